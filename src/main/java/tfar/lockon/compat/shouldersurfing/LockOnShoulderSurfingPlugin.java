/*
 * Steers the Shoulder Surfing camera while a lock-on target is held, using three handlers
 * registered on that mod's event bus. The rotation handler turns the camera toward the target. Its
 * smoothing is scaled to frame time and each frame's turn is capped. The coupling handler decides
 * whether the camera follows the player. The offset handler adds a distance-based pull-back, a
 * dynamic shoulder side and an aiming offset. All state is static and carried between frames: the
 * shoulder fields are rebuilt after any frame where dynamic mode is off, and lastFrameNanos is
 * zeroed whenever lock-on is inactive.
 */
package tfar.lockon.compat.shouldersurfing;

import com.github.exopandora.shouldersurfing.api.client.event.ComputeCameraCouplingEvent;
import com.github.exopandora.shouldersurfing.api.client.event.ComputeTargetCameraOffsetEvent;
import com.github.exopandora.shouldersurfing.api.client.event.SetupCameraRotationEvent;
import com.github.exopandora.shouldersurfing.api.client.event.handler.ComputeCameraCouplingEventHandler;
import com.github.exopandora.shouldersurfing.api.client.event.handler.ComputeTargetCameraOffsetEventHandler;
import com.github.exopandora.shouldersurfing.api.client.event.handler.SetupCameraRotationEventHandler;
import com.github.exopandora.shouldersurfing.api.event.IEventBus;
import com.github.exopandora.shouldersurfing.api.math.Vec2f;
import com.github.exopandora.shouldersurfing.api.plugin.IShoulderSurfingPlugin;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

import tfar.lockon.FocusMode;
import tfar.lockon.LockOnHandler;
import tfar.lockon.LockOnNeoforge;
import tfar.lockon.LockOnNeoforge.ClientConfig;

public class LockOnShoulderSurfingPlugin implements IShoulderSurfingPlugin {

    private static final int PRIORITY = 1500;
    /**
     * Shoulder state carried across frames: side is the destination side (-1 or 1) and blend
     * slides from its current value toward it. Pending and its start time debounce a switch driven
     * by movement.
     */
    private static double dynamicShoulderBlend;
    private static double dynamicShoulderSide;
    private static boolean dynamicShoulderInitialized;
    private static int pendingShoulderSide;
    private static long pendingShoulderSinceNanos;
    private static long shoulderFrameNanos;
    private static boolean dynamicFramingWasLocked;

    private static final long SHOULDER_SWITCH_DELAY_NANOS = 350_000_000L;
    private static final double LATERAL_SPEED_THRESHOLD = 0.02D;

    @Override
    public void register(IEventBus eventBus) {
        eventBus.register(PRIORITY, (SetupCameraRotationEventHandler) LockOnShoulderSurfingPlugin::onSetupCameraRotation);
        eventBus.register(PRIORITY, (ComputeCameraCouplingEventHandler) LockOnShoulderSurfingPlugin::onComputeCameraCoupling);
        eventBus.register(5000, (ComputeTargetCameraOffsetEventHandler) LockOnShoulderSurfingPlugin::onComputeTargetCameraOffset);
    }

    /**
     * Builds the offset in three stages on top of the event's existing result: lock-on pull-back,
     * dynamic shoulder x, then an aiming blend. For example, distance ratio 0.5 and aim 0.2 give
     * adaptiveBlend 0.4, so a max-back of 2 adds 0.8 to z; rising aim fades the pull-back out.
     */
    private static void onComputeTargetCameraOffset(ComputeTargetCameraOffsetEvent event) {
        ClientConfig config = ClientConfig.CLIENT;
        Vec3 offset = event.getResult();
        float aim = LockOnHandler.aimBlend();

        if (isActive()) {
            float distance = LockOnHandler.targetDistanceRatio();
            if (config.dynamicCamera.get()) {
                float adaptiveBlend = distance * (1.0F - aim);
                double vertical = isDynamic()
                        ? config.dynamicCameraVerticalOffset.get()
                        : config.classicCameraMaxUp.get();
                offset = offset.add(
                        0.0D,
                        vertical * adaptiveBlend,
                        config.dynamicCameraMaxBack.get() * adaptiveBlend
                );
            }

            if (isDynamic()) {
                offset = new Vec3(dynamicShoulderX(event, offset.x, aim, config), offset.y, offset.z);
            } else {
                // Any frame outside dynamic lock-on clears the shoulder state, so the next dynamic
                // frame picks its side afresh.
                resetDynamicShoulder();
            }
        } else {
            resetDynamicShoulder();
        }

        // Aim 1 moves x fully to aimingOffsetX, adds the whole aimingOffsetUp, and scales z by one
        // minus the closer fraction; a fraction of 0.3 leaves 70%.
        if (aim > 0.0F) {
            offset = new Vec3(
                    Mth.lerp(aim, offset.x, aimingOffsetX(event, offset.x, config)),
                    offset.y + config.aimingOffsetUp.get() * aim,
                    offset.z * (1.0D - config.aimingCloserFraction.get() * aim)
            );
        }

        event.setResult(offset);
    }

    private static double dynamicShoulderX(ComputeTargetCameraOffsetEvent event, double current, float aim,
                                           ClientConfig config) {
        Minecraft minecraft = Minecraft.getInstance();
        long now = Util.getNanos();
        // First call after a reset: side comes from the default offset's sign, else from the
        // incoming x, else -1. Blend starts at that side so nothing swings, and the clock starts
        // now, so the first smoothing factor is 0.
        if (!dynamicShoulderInitialized) {
            double reference = Math.abs(event.getDefaultOffset().x()) > 0.001D
                    ? event.getDefaultOffset().x()
                    : current;
            dynamicShoulderSide = Math.abs(reference) < 0.001D ? -1.0D : Math.signum(reference);
            dynamicShoulderBlend = dynamicShoulderSide;
            dynamicShoulderInitialized = true;
            shoulderFrameNanos = now;
        }

        boolean framingLocked = aim > 0.01F || LockOnHandler.isDefending();
        // On the frame that aiming or defending starts, side is pinned to wherever the blend sits
        // (or to the incoming x when the blend is near centre) and any pending switch is dropped.
        // While locked, movement cannot move it.
        if (framingLocked && !dynamicFramingWasLocked) {
            double reference = Math.abs(dynamicShoulderBlend) > 0.05D ? dynamicShoulderBlend : current;
            dynamicShoulderSide = Math.abs(reference) < 0.001D ? -1.0D : Math.signum(reference);
            pendingShoulderSide = 0;
        }
        dynamicFramingWasLocked = framingLocked;

        if (!config.reduceMotion.get()) {
            if (!framingLocked) {
                updateDesiredShoulder(minecraft, now);
            }
            // Smoothing runs at a 20-per-second rate, with the step capped at 0.1 s: speed 0.3
            // over a 50 ms frame gives exponent 1 and factor 0.3.
            float seconds = Math.min((now - shoulderFrameNanos) / 1_000_000_000.0F, 0.1F);
            float factor = 1.0F - (float) Math.pow(1.0D - config.dynamicShoulderSwitchSpeed.get(), seconds * 20.0F);
            dynamicShoulderBlend = Mth.lerp(factor, dynamicShoulderBlend, dynamicShoulderSide);
        } else {
            // With reduced motion the blend is not advanced and no switch is queued.
            pendingShoulderSide = 0;
        }
        shoulderFrameNanos = now;

        float distance = LockOnHandler.targetDistanceRatio();
        // Magnitude grows from the near to the far setting with the distance ratio, gains 12% for
        // bosses, and never drops below the incoming x size. closeFraming halves it at ratio 0 and
        // reaches full strength from 0.2; blend supplies the sign and the slide across.
        double configuredMagnitude = Mth.lerp(
                distance,
                config.dynamicShoulderNearOffset.get(),
                config.dynamicShoulderFarOffset.get()
        );
        Entity target = LockOnHandler.getTarget();
        if (target instanceof LivingEntity living && LockOnHandler.isBoss(living)) configuredMagnitude *= 1.12D;

        double magnitude = Math.max(Math.abs(current), configuredMagnitude);
        double closeFraming = Mth.clamp(0.5D + distance * 2.5D, 0.5D, 1.0D);
        return magnitude * closeFraming * dynamicShoulderBlend;
    }

    /**
     * Debounces a switch: lateral movement toward the other side must persist for
     * SHOULDER_SWITCH_DELAY_NANOS before side flips. Stopping or moving toward the current side
     * cancels it, and reversing direction restarts the timer.
     */
    private static void updateDesiredShoulder(Minecraft minecraft, long now) {
        int movingSide = lateralMovementSide(minecraft);
        if (movingSide == 0 || movingSide == (int) dynamicShoulderSide) {
            pendingShoulderSide = 0;
            return;
        }

        if (pendingShoulderSide != movingSide) {
            pendingShoulderSide = movingSide;
            pendingShoulderSinceNanos = now;
            return;
        }

        if (now - pendingShoulderSinceNanos >= SHOULDER_SWITCH_DELAY_NANOS) {
            dynamicShoulderSide = movingSide;
            pendingShoulderSide = 0;
        }
    }

    private static int lateralMovementSide(Minecraft minecraft) {
        if (minecraft.player == null) return 0;
        Vec3 movement = minecraft.player.getDeltaMovement();
        double yaw = Math.toRadians(minecraft.gameRenderer.getMainCamera().getYRot());
        // Projects the player's velocity onto the horizontal axis perpendicular to the camera yaw.
        // Above 0.02 returns -1, below -0.02 returns 1, and anything between counts as no lateral
        // movement.
        double lateralSpeed = movement.x * -Math.cos(yaw) + movement.z * -Math.sin(yaw);
        return lateralSpeed > LATERAL_SPEED_THRESHOLD ? -1 : (lateralSpeed < -LATERAL_SPEED_THRESHOLD ? 1 : 0);
    }

    /**
     * Clears only flags and timers; side and blend are overwritten by the next initialisation in
     * dynamicShoulderX.
     */
    private static void resetDynamicShoulder() {
        dynamicShoulderInitialized = false;
        pendingShoulderSide = 0;
        shoulderFrameNanos = 0L;
        dynamicFramingWasLocked = false;
    }

    private static double aimingOffsetX(ComputeTargetCameraOffsetEvent event, double current, ClientConfig config) {
        double sign =
                switch (config.aimingSide.get()) {
                    case LEFT -> -1.0D;
                    case RIGHT -> 1.0D;
                    // AUTO follows the dynamic side, which is the destination rather than the
                    // in-between blend, when one exists. Otherwise it uses the same default
                    // offset, incoming x, then -1 fallback as initialisation.
                    case AUTO -> {
                        if (isDynamic() && dynamicShoulderInitialized) {
                            yield dynamicShoulderSide;
                        }
                        double reference = event.getDefaultOffset().x();
                        if (Math.abs(reference) < 0.001D) reference = current;
                        yield Math.abs(reference) < 0.001D ? -1.0D : Math.signum(reference);
                    }
                };
        // Pushes x out by aimingSideExtra but to at least aimingSideMinimum; current 0.4, extra
        // 0.3 and minimum 1.0 give 1.0.
        double magnitude = Math.max(Math.abs(current) + config.aimingSideExtra.get(), config.aimingSideMinimum.get());
        return sign * magnitude;
    }

    /**
     * Aiming forces the camera decoupled. Otherwise any focus mode except free rotation forces it
     * coupled, and free rotation leaves the result unchanged.
     */
    private static void onComputeCameraCoupling(ComputeCameraCouplingEvent event) {
        if (!isActive()) return;
        if (LockOnHandler.isAiming()) {
            event.setResult(false);
        } else if (LockOnNeoforge.effectiveFocusMode() != FocusMode.FREE_ROTATION) {
            event.setResult(true);
        }
    }

    private static void onSetupCameraRotation(SetupCameraRotationEvent event) {
        if (!isActive()) {
            // Zeroing the clock makes the first frame after the lock resumes use a fixed 1/60 s
            // step instead of the whole idle gap.
            lastFrameNanos = 0L;
            return;
        }

        Entity target = LockOnHandler.getTarget();
        ClientConfig config = ClientConfig.CLIENT;
        Vec2f from = event.getCameraRotO();
        Vec3 origin = Minecraft.getInstance().gameRenderer.getMainCamera().getPosition();
        // Aim is measured from the camera position, not the player's eyes, and the correction is
        // added to both axes; x is pitch and y is yaw.
        Vec2 aim = LockOnHandler.rotationTowards(origin, target);
        Vec2 correction = LockOnHandler.aimAdjustment();
        float pitch = preventInvertedPitch(aim.x, target) + correction.x;
        float yaw = Mth.wrapDegrees(aim.y + correction.y);
        if (isDynamic()) {
            // In dynamic mode yaw only partly follows the target: authority 0 keeps the previous
            // yaw and 1 takes the target yaw.
            yaw = Mth.rotLerp(dynamicYawAuthority(target), from.y(), yaw);
        }
        float xRot = (float) Mth.clamp(
                pitch + config.pitchOffset.get(),
                config.minPitch.get(),
                config.maxPitch.get()
        );

        float deltaSeconds = deltaSeconds();
        // Smoothing is normalised to 60 frames per second, then capped per axis. Turn speed 0.2 at
        // 1/60 s gives factor 0.2, and a max turn speed of 360 allows at most 6 degrees that
        // frame.
        float factor = 1.0F - (float) Math.pow(1.0D - config.cameraTurnSpeed.get(), deltaSeconds * 60.0F);
        float maxStep = config.cameraMaxTurnSpeed.get().floatValue() * deltaSeconds;
        event.setResult(new Vec2f(
                Mth.approachDegrees(from.x(), Mth.rotLerp(factor, from.x(), xRot), maxStep),
                Mth.approachDegrees(from.y(), Mth.rotLerp(factor, from.y(), yaw), maxStep)
        ));
    }

    /**
     * Smoothstep over the horizontal distance to the aim point, between radii scaled by target
     * width. Width 0.6 gives inner 0.2 and outer 1, so 0.6 blocks maps to linear 0.5 and authority
     * 0.5; at or inside inner, yaw stops following the target.
     */
    private static float dynamicYawAuthority(Entity target) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null) return 1.0F;

        Vec3 delta = LockOnHandler.aimPoint(target).subtract(minecraft.player.getEyePosition());
        double horizontal = delta.horizontalDistance();
        double inner = Math.max(0.2D, target.getBbWidth() * 0.2D);
        double outer = Math.max(1.0D, target.getBbWidth() * 0.75D);
        float linear = Mth.clamp((float) ((horizontal - inner) / (outer - inner)), 0.0F, 1.0F);
        return linear * linear * (3.0F - 2.0F * linear);
    }

    private static float preventInvertedPitch(float cameraPitch, Entity target) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null) return cameraPitch;
        float playerPitch = LockOnHandler.rotationTowards(minecraft.player.getEyePosition(), target).x;
        // When the camera and the player's eyes see the target on opposite sides of level, so
        // their pitch signs differ, pitch is flattened to 0.
        return cameraPitch * playerPitch < 0.0F ? 0.0F : cameraPitch;
    }

    private static long lastFrameNanos;

    /**
     * Returns seconds since the previous call: 1/60 on the first call after a reset, and at most
     * 0.25 so a stall cannot cause one large jump. Each call advances the shared clock.
     */
    private static float deltaSeconds() {
        long now = Util.getNanos();
        long previous = lastFrameNanos;
        lastFrameNanos = now;
        if (previous == 0L) return 1.0F / 60.0F;
        return Math.min((now - previous) / 1_000_000_000.0F, 0.25F);
    }

    private static boolean isActive() {
        return LockOnHandler.isLockedOn() && ShoulderSurfingCompat.isHandlingCamera();
    }

    private static boolean isDynamic() {
        return isActive() && LockOnNeoforge.effectiveFocusMode() == FocusMode.DYNAMIC;
    }
}
