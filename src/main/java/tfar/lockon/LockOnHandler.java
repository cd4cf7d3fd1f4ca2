package tfar.lockon;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.Camera;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

import tfar.lockon.LockOnNeoforge.ClientConfig;
import tfar.lockon.compat.shouldersurfing.ShoulderSurfingCompat;

/**
 * The lock itself: the keys, which entity is taken, keeping, switching and dropping it each client
 * tick, turning the player, the field of view and the cues. Client state is static, like the
 * renderers', and only touched from the client thread.
 */
public final class LockOnHandler {

    private static final String KEY_CATEGORY = "key.categories." + LockOn.MOD_ID;
    private static final KeyMapping LOCK_ON = new KeyMapping("key." + LockOn.MOD_ID + ".lock_on",
            InputConstants.KEY_R, KEY_CATEGORY);
    private static final KeyMapping SWITCH_TARGET = new KeyMapping("key." + LockOn.MOD_ID + ".switch_target",
            InputConstants.KEY_TAB, KEY_CATEGORY);

    /** Arrows and tridents fall by this many blocks per tick, every tick. */
    private static final double PROJECTILE_GRAVITY = 0.05D;

    private static LivingEntity target;
    private static LivingEntity preview;
    private static long lockedAtNanos;
    /** 0 means no cue has played yet. */
    private static long lastCueNanos;
    /** The yaw the player had when the lock last set it; mouse turns are measured from here. */
    private static float lockYaw;
    private static float aimBlend;
    private static long aimBlendNanos;
    private static double dynamicZoom = 1D;
    private static long dynamicZoomNanos;

    private LockOnHandler() {
    }

    public static void keyBind(RegisterKeyMappingsEvent event) {
        event.register(LOCK_ON);
        event.register(SWITCH_TARGET);
    }

    /** Leaving the world forgets everything without a cue, since there is nobody left to hear it. */
    public static void logOff(ClientPlayerNetworkEvent.LoggingOut event) {
        target = null;
        preview = null;
        lastCueNanos = 0L;
        aimBlend = 0F;
        aimBlendNanos = 0L;
        dynamicZoom = 1D;
        dynamicZoomNanos = 0L;
    }

    public static void tick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        ClientConfig config = ClientConfig.CLIENT;
        LocalPlayer player = minecraft.player;
        if (!lockAllowed(minecraft, config)) {
            // Presses made while the lock is not allowed are dropped, not kept for later.
            while (LOCK_ON.consumeClick()) {
            }
            while (SWITCH_TARGET.consumeClick()) {
            }
            if (target != null) {
                release();
            }
            preview = null;
            return;
        }

        if (config.lockMode.get() == LockMode.HOLD) {
            // Only whether the key is down counts, so presses are thrown away.
            while (LOCK_ON.consumeClick()) {
            }
            if (!LOCK_ON.isDown()) {
                if (target != null) {
                    release();
                }
            } else if (target == null) {
                lock(player, best(player, null));
            }
        } else {
            while (LOCK_ON.consumeClick()) {
                if (target != null) {
                    release();
                } else {
                    lock(player, best(player, null));
                }
            }
        }

        if (target != null && lost(player, target)) {
            LivingEntity next = config.retargetOnLoss.get() ? best(player, target) : null;
            if (next != null) {
                switchTo(next);
            } else {
                release();
            }
        }

        while (SWITCH_TARGET.consumeClick()) {
            if (target != null) {
                LivingEntity next = nextOnSide(player, true, true);
                if (next != null) {
                    switchTo(next);
                }
            }
        }

        if (target != null && turnsPlayer()) {
            float flick = Mth.wrapDegrees(player.getYRot() - lockYaw);
            if (Math.abs(flick) >= config.targetSwitchSensitivity.get()) {
                LivingEntity next = nextOnSide(player, flick > 0, false);
                if (next != null) {
                    switchTo(next);
                }
            }
            face(player, target);
        }
        lockYaw = player.getYRot();

        if (!config.previewEnabled.get()) {
            preview = null;
        } else if (target == null) {
            preview = best(player, null);
        } else {
            preview = config.previewWhileLocked.get() ? best(player, target) : null;
        }
    }

    public static void onAttackInput(InputEvent.InteractionKeyMappingTriggered event) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (event.isAttack() && target != null && player != null && ClientConfig.CLIENT.faceTargetOnAttack.get()) {
            face(player, target);
        }
    }

    /** The three changes multiply, so a widening for distance and an aiming zoom can both apply. */
    public static void onComputeFov(ViewportEvent.ComputeFov event) {
        ClientConfig config = ClientConfig.CLIENT;
        float ratio = targetDistanceRatio();
        double fov = event.getFOV();
        if (target != null && config.dynamicFov.get()) {
            fov *= Mth.lerp(ratio, 1D, config.dynamicFovMaxMultiplier.get());
        }

        long now = Util.getNanos();
        float seconds = secondsSince(dynamicZoomNanos, now);
        dynamicZoomNanos = now;
        // Outside a DYNAMIC lock the zoom eases back to 1 instead of snapping.
        double zoom = target != null && LockOnNeoforge.effectiveFocusMode() == FocusMode.DYNAMIC
                ? Mth.lerp(ratio, config.dynamicNearZoom.get(), config.dynamicFarZoom.get())
                : 1D;
        dynamicZoom = ease(dynamicZoom, zoom, config.dynamicShoulderSwitchSpeed.get(), seconds);
        fov *= dynamicZoom;

        fov *= Mth.lerp(aimBlend(), 1D, config.aimingFov.get());
        event.setFOV(fov);
    }

    public static boolean isLockedOn() {
        return target != null;
    }

    public static LivingEntity getTarget() {
        return target;
    }

    public static LivingEntity getPreviewTarget() {
        return preview;
    }

    public static float secondsSinceLock() {
        return (Util.getNanos() - lockedAtNanos) / 1_000_000_000F;
    }

    public static float lockProgress() {
        double duration = ClientConfig.CLIENT.iconAppearDuration.get();
        return duration <= 0 ? 1F : (float) Math.min(1D, secondsSinceLock() / duration);
    }

    /** Follows the weapon in real time, so the view pulls in at the same pace at any frame rate. */
    public static float aimBlend() {
        ClientConfig config = ClientConfig.CLIENT;
        long now = Util.getNanos();
        float seconds = secondsSince(aimBlendNanos, now);
        aimBlendNanos = now;
        if (!config.aimingEnabled.get() || !ShoulderSurfingCompat.isHandlingCamera()) {
            aimBlend = 0F;
        } else {
            aimBlend = (float) ease(aimBlend, isAiming() ? 1D : 0D, config.aimingSpeed.get(), seconds);
        }
        return aimBlend;
    }

    public static boolean isAiming() {
        LocalPlayer player = Minecraft.getInstance().player;
        return player != null && player.isUsingItem() && launchSpeed(player.getUseItem()) > 0;
    }

    public static boolean isDefending() {
        LocalPlayer player = Minecraft.getInstance().player;
        return player != null && player.isBlocking();
    }

    /** 0 at the player, 1 at the edge of the target's reach and beyond. */
    public static float targetDistanceRatio() {
        LocalPlayer player = Minecraft.getInstance().player;
        if (target == null || player == null) {
            return 0F;
        }
        return (float) Mth.clamp(player.distanceTo(target) / reach(target), 0D, 1D);
    }

    public static boolean isBoss(LivingEntity entity) {
        ClientConfig config = ClientConfig.CLIENT;
        return config.bosses.get().contains(entity.getType())
                || config.detectBossesByHealth.get() && entity.getMaxHealth() >= config.bossHealthThreshold.get();
    }

    public static Vec3 aimPoint(Entity entity) {
        return entity.position().add(0D, entity.getBbHeight() / 2D, 0D);
    }

    /** Pitch and yaw that look from the point at the entity's aim point, in the game's signs. */
    public static Vec2 rotationTowards(Vec3 from, Entity entity) {
        Vec3 delta = aimPoint(entity).subtract(from);
        float yaw = (float) Math.toDegrees(Math.atan2(delta.z, delta.x)) - 90F;
        float pitch = (float) -Math.toDegrees(Math.atan2(delta.y, delta.horizontalDistance()));
        return new Vec2(pitch, Mth.wrapDegrees(yaw));
    }

    /**
     * The extra pitch that makes the drawn weapon's shot arc onto the target: the lower of the two
     * arcs that reach it, less the straight line. Negative pitch looks up.
     */
    public static Vec2 aimAdjustment() {
        LocalPlayer player = Minecraft.getInstance().player;
        float blend = aimBlend();
        if (target == null || player == null || !isAiming()) {
            return Vec2.ZERO;
        }
        Vec3 delta = aimPoint(target).subtract(player.getEyePosition());
        double distance = delta.horizontalDistance();
        double speed = launchSpeed(player.getUseItem());
        double speedSquared = speed * speed;
        double root = speedSquared * speedSquared
                - PROJECTILE_GRAVITY * (PROJECTILE_GRAVITY * distance * distance + 2 * delta.y * speedSquared);
        if (root < 0 || distance < 1.0E-4) {
            return Vec2.ZERO;
        }
        double arc = Math.atan2(speedSquared - Math.sqrt(root), PROJECTILE_GRAVITY * distance);
        double straight = Math.atan2(delta.y, distance);
        return new Vec2((float) -Math.toDegrees(arc - straight) * blend, 0F);
    }

    // ---- Choosing ----

    private static boolean lockAllowed(Minecraft minecraft, ClientConfig config) {
        LocalPlayer player = minecraft.player;
        return player != null && minecraft.level != null
                && !(config.thirdPersonOnly.get() && minecraft.options.getCameraType().isFirstPerson())
                && (!player.isSpectator() || config.whileSpectating.get());
    }

    /** The candidate the lock key would take, leaving out one entity; null when there is none. */
    private static LivingEntity best(LocalPlayer player, LivingEntity except) {
        Vec3 origin = viewOrigin(player);
        Vec3 look = viewDirection(player);
        return inView(player, except, origin, look).stream().min(priority(player, origin, look)).orElse(null);
    }

    /**
     * Every permitted candidate in reach and in sight inside the cone; with nobody in the cone, the
     * closest one in reach alone.
     */
    private static List<LivingEntity> inView(LocalPlayer player, LivingEntity except, Vec3 origin, Vec3 look) {
        ClientConfig config = ClientConfig.CLIENT;
        List<LivingEntity> inReach = new ArrayList<>();
        List<LivingEntity> inCone = new ArrayList<>();
        for (Entity entity : Minecraft.getInstance().level.entitiesForRendering()) {
            if (entity instanceof LivingEntity living && living != except && permitted(player, living)
                    && player.distanceTo(living) <= reach(living) && visible(player, living)) {
                inReach.add(living);
                if (angle(origin, look, living) <= config.maxLockAngle.get()
                        || player.distanceTo(living) <= config.pointBlankRange.get()) {
                    inCone.add(living);
                }
            }
        }
        if (inCone.isEmpty() && !inReach.isEmpty()) {
            inCone.add(inReach.stream().min(Comparator.comparingDouble(player::distanceTo)).get());
        }
        return inCone;
    }

    private static boolean permitted(LocalPlayer player, LivingEntity entity) {
        ClientConfig config = ClientConfig.CLIENT;
        if (entity == player || !entity.isAlive() || entity.isRemoved()
                || config.blacklist.get().contains(entity.getType()) || player.isAlliedTo(entity)) {
            return false;
        }
        return !(entity instanceof Player other) || config.targetPlayers.get() && !other.isSpectator()
                && (!other.isCreative() || config.targetCreativePlayers.get());
    }

    private static boolean visible(LocalPlayer player, LivingEntity entity) {
        return !ClientConfig.CLIENT.requireLineOfSight.get() || Minecraft.getInstance().level.clip(new ClipContext(
                player.getEyePosition(), aimPoint(entity), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player))
                .getType() == HitResult.Type.MISS;
    }

    /** false sorts first, so each step puts the entities it favours ahead of the rest. */
    private static Comparator<LivingEntity> priority(LocalPlayer player, Vec3 origin, Vec3 look) {
        ClientConfig config = ClientConfig.CLIENT;
        TargetPriority base = config.targetPriority.get();
        Comparator<LivingEntity> order = Comparator.comparing(entity -> false);
        if (config.bossPriority.get() == BossPriority.FIRST) {
            order = order.thenComparing(entity -> !isBoss(entity) && !isMiniBoss(entity));
        }
        if (config.playerPriority.get() == PlayerPriority.FIRST) {
            order = order.thenComparing(entity -> !(entity instanceof Player));
        } else if (config.playerPriority.get() == PlayerPriority.LAST) {
            order = order.thenComparing(entity -> entity instanceof Player);
        }
        if (base == TargetPriority.HOSTILE_THEN_AIM || base == TargetPriority.HOSTILE_THEN_DISTANCE) {
            order = order.thenComparing(entity -> !isHostile(entity));
        }
        boolean byAim = base == TargetPriority.HOSTILE_THEN_AIM || base == TargetPriority.AIM;
        double bias = config.aimDistanceBias.get();
        return order.thenComparingDouble(entity -> byAim
                ? angle(origin, look, entity) + bias * player.distanceTo(entity)
                : player.distanceTo(entity));
    }

    /**
     * The nearest candidate on one side of the current target, turning from it; with wrap, when
     * nothing is on that side, the one furthest round on the other.
     */
    private static LivingEntity nextOnSide(LocalPlayer player, boolean right, boolean wrap) {
        Vec3 origin = viewOrigin(player);
        float from = rotationTowards(origin, target).y;
        LivingEntity next = null;
        float nearest = Float.MAX_VALUE;
        for (LivingEntity candidate : inView(player, target, origin, viewDirection(player))) {
            float turn = Mth.wrapDegrees(rotationTowards(origin, candidate).y - from) * (right ? 1 : -1);
            if (turn <= 0 && wrap) {
                turn += 360F;
            }
            if (turn > 0 && turn < nearest) {
                nearest = turn;
                next = candidate;
            }
        }
        return next;
    }

    private static boolean isHostile(LivingEntity entity) {
        return entity instanceof Enemy || entity instanceof Player;
    }

    private static boolean isMiniBoss(LivingEntity entity) {
        ClientConfig config = ClientConfig.CLIENT;
        return !isBoss(entity) && isHostile(entity) && config.detectBossesByHealth.get()
                && entity.getMaxHealth() >= config.miniBossHealthThreshold.get();
    }

    private static double reach(LivingEntity entity) {
        ClientConfig config = ClientConfig.CLIENT;
        double multiplier = isBoss(entity) ? config.bossRangeMultiplier.get()
                : isMiniBoss(entity) ? config.miniBossRangeMultiplier.get() : 1D;
        return config.range.get() * multiplier;
    }

    private static boolean lost(LocalPlayer player, LivingEntity entity) {
        return !entity.isAlive() || entity.isRemoved()
                || player.distanceTo(entity) > reach(entity) * ClientConfig.CLIENT.breakDistanceMultiplier.get();
    }

    /** Over the shoulder the camera sees what the player sees, so the cone is measured from it. */
    private static Vec3 viewOrigin(LocalPlayer player) {
        return ShoulderSurfingCompat.isHandlingCamera()
                ? Minecraft.getInstance().gameRenderer.getMainCamera().getPosition()
                : player.getEyePosition();
    }

    private static Vec3 viewDirection(LocalPlayer player) {
        Camera camera = Minecraft.getInstance().gameRenderer.getMainCamera();
        return ShoulderSurfingCompat.isHandlingCamera()
                ? Vec3.directionFromRotation(camera.getXRot(), camera.getYRot())
                : player.getViewVector(1F);
    }

    private static double angle(Vec3 origin, Vec3 look, Entity entity) {
        Vec3 direction = aimPoint(entity).subtract(origin).normalize();
        return Math.toDegrees(Math.acos(Mth.clamp(look.dot(direction), -1D, 1D)));
    }

    // ---- Changing the lock ----

    private static void lock(LocalPlayer player, LivingEntity entity) {
        if (entity == null) {
            return;
        }
        target = entity;
        lockedAtNanos = Util.getNanos();
        lockYaw = player.getYRot();
        cue(ClientConfig.CLIENT.lockSound);
    }

    private static void switchTo(LivingEntity entity) {
        target = entity;
        lockedAtNanos = Util.getNanos();
        cue(ClientConfig.CLIENT.switchSound);
    }

    private static void release() {
        target = null;
        cue(ClientConfig.CLIENT.releaseSound);
    }

    /** In FREE_ROTATION a decoupled Shoulder Surfing camera does the looking, and the body stays free. */
    private static boolean turnsPlayer() {
        return !(LockOnNeoforge.effectiveFocusMode() == FocusMode.FREE_ROTATION
                && ShoulderSurfingCompat.isHandlingCamera() && ShoulderSurfingCompat.isCameraDecoupled());
    }

    /** Turns the short way round, so the yaw never jumps by a whole turn. */
    private static void face(LocalPlayer player, LivingEntity entity) {
        Vec2 rotation = rotationTowards(player.getEyePosition(), entity);
        player.setYRot(player.getYRot() + Mth.wrapDegrees(rotation.y - player.getYRot()));
        player.setXRot(rotation.x);
        lockYaw = player.getYRot();
    }

    private static void cue(ClientConfig.SoundConfig sound) {
        ClientConfig config = ClientConfig.CLIENT;
        String id = sound.id.get();
        ResourceLocation location = id.isBlank() ? null : ResourceLocation.tryParse(id.trim());
        long now = Util.getNanos();
        if (!config.soundEnabled.get() || location == null
                || lastCueNanos != 0L && now - lastCueNanos < config.soundMinInterval.get() * 1_000_000_000D) {
            return;
        }
        lastCueNanos = now;
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(
                SoundEvent.createVariableRangeEvent(location), sound.pitch.get().floatValue(),
                sound.volume.get().floatValue()));
    }

    // ---- Timing ----

    private static float launchSpeed(ItemStack stack) {
        return stack.is(Items.BOW) ? 3.0F : stack.is(Items.CROSSBOW) ? 3.15F : stack.is(Items.TRIDENT) ? 2.5F : 0F;
    }

    /** Seconds since an earlier clock reading, 0 for none, capped so a stall does not lurch. */
    private static float secondsSince(long previous, long now) {
        return previous == 0L ? 0F : Math.min((now - previous) / 1_000_000_000F, 0.25F);
    }

    /** Speed is the share of the way covered per 1/20 s, so 1 arrives at once. */
    private static double ease(double current, double goal, double speed, float seconds) {
        return Mth.lerp(1D - Math.pow(1D - speed, seconds * 20D), current, goal);
    }
}
