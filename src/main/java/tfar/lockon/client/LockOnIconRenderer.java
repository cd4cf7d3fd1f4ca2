package tfar.lockon.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

import tfar.lockon.IconType;
import tfar.lockon.LockOn;
import tfar.lockon.LockOnHandler;
import tfar.lockon.LockOnNeoforge;
import tfar.lockon.ModRenderType;

/**
 * Renders the 3D lock-on icon in the world. Hooked to
 * {@link RenderLevelStageEvent} at {@code AFTER_PARTICLES}, drawing with
 * billboarded quads on the {@link ModRenderType}.
 *
 * <p>The visuals are driven by client config options: type, colour,
 * opacity, size, spin, pop, shadow and outline.
 */
public final class LockOnIconRenderer {

    /** Discrete layers in the soft drop shadow. */
    private static final int SHADOW_LAYERS = 5;

    /** Concentric waves of the pulse ripple. */
    private static final int RIPPLES = 2;

    /**
     * Number of corner pieces in the TARGET reticle.
     */
    private static final int QUARTERS = 4;

    private LockOnIconRenderer() {
    }

    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }

        Entity target = LockOnHandler.getTarget();
        Entity preview = LockOnHandler.getPreviewTarget();
        if (target == null && preview == null) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        // Interpolates entity positions between ticks so the icon follows smoothly.
        float partialTicks = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource bufferSource = minecraft.renderBuffers().bufferSource();
        Quaternionf cameraOrientation = minecraft.getEntityRenderDispatcher().cameraOrientation();
        Vec3 cameraPos = event.getCamera().getPosition();

        if (target != null) {
            poseStack.pushPose();
            // Level poses at this stage are camera-relative, so world positions are offset by the
            // camera position.
            Vec3 pos = target.getPosition(partialTicks).subtract(cameraPos);
            poseStack.translate(pos.x, pos.y, pos.z);
            render(target, poseStack, bufferSource, cameraOrientation);
            poseStack.popPose();
        }

        // The soft-lock preview indicator is drawn separately, above the previewed
        // entity - it does not replace the lock indicator.
        if (preview != null && preview != target) {
            poseStack.pushPose();
            Vec3 previewPos = preview.getPosition(partialTicks).subtract(cameraPos);
            poseStack.translate(previewPos.x, previewPos.y, previewPos.z);
            renderPreview(preview, poseStack, bufferSource, cameraOrientation, target != null);
            poseStack.popPose();
        }

        // Flushes every quad queued this frame so the icons are drawn at this stage.
        bufferSource.endBatch();
    }

    /** Resource location of the "dot indicator" used for the preview marker. */
    private static final ResourceLocation PREVIEW_TEXTURE =
            ResourceLocation.fromNamespaceAndPath(LockOn.MOD_ID, "images/dot_indicator.png");

    /**
     * Draws the soft-lock preview indicator: a square styled from the preview
     * settings, sat above the entity's head. When nothing is locked it uses the
     * indicator.preview settings; once something is locked it uses the
     * indicator.preview.locked settings. This is independent of whether the real
     * lock-on icon is enabled.
     */
    private static void renderPreview(Entity preview, PoseStack poseStack, MultiBufferSource bufferSource,
                                      Quaternionf cameraOrientation, boolean locked) {
        LockOnNeoforge.ClientConfig config = LockOnNeoforge.ClientConfig.CLIENT;

        // Resolve the active set of preview settings. The locked set is an override
        // that only takes effect while something is actually locked.
        float size = iconScale(preview, config) * (float) (double) config.previewSize.get();
        float opacity = (float) (double) config.previewOpacity.get();
        float blinkSpeed = (float) (double) config.previewBlinkSpeed.get();
        int colour = parseColour(config.previewColor.get(), 0xFFFFFF);

        if (locked) {
            // The locked size multiplies the preview size, while opacity, blink speed and colour
            // replace theirs outright.
            size *= (float) (double) config.previewLockedSize.get();
            opacity = (float) (double) config.previewLockedOpacity.get();
            blinkSpeed = (float) (double) config.previewLockedBlinkSpeed.get();
            colour = parseColour(config.previewLockedColor.get(), 0xAAAAAA);
        }

        // Blinking uses a sine; honour reduce-motion by holding it solid.
        if (!config.reduceMotion.get()) {
            // flicker runs 0..1 and blinkSpeed is in cycles per second; the phase is cut to one cycle
            // in double, since a float of a large clock reading moves in steps. The lerp keeps the marker
            // between 35% and 100% of its opacity, so it never fully vanishes.
            float flicker = (Mth.sin((float) (seconds() * blinkSpeed % 1D) * (Mth.PI * 2F)) + 1F) / 2F;
            opacity = opacity * Mth.lerp(flicker, 0.35F, 1F);
        }
        if (opacity <= 0) {
            return;
        }

        VertexConsumer consumer = bufferSource.getBuffer(ModRenderType.of(PREVIEW_TEXTURE, config.iconThroughWalls.get()));

        poseStack.pushPose();
        // Above the head, raised further as the marker grows.
        poseStack.translate(0, headHeight(preview, config) + 0.55F * size, 0);
        poseStack.mulPose(cameraOrientation);

        float half = 0.45F * size;
        // The UVs span the whole dot image.
        Matrix4f matrix = poseStack.last().pose();
        quad(consumer, matrix, 0, 0, half, half, 0f, 0f, 1f, 1f,
                red(colour), green(colour), blue(colour), opacity);
        poseStack.popPose();
    }

    // ---- Rendering ----

    public static void render(Entity target, PoseStack poseStack, MultiBufferSource bufferSource,
                              Quaternionf cameraOrientation) {
        // Only the current target carries the in-world icon; a distant candidate does not.
        if (LockOnHandler.getTarget() != target) {
            return;
        }

        LockOnNeoforge.ClientConfig config = LockOnNeoforge.ClientConfig.CLIENT;
        IconType iconType = config.iconType.get();
        if (iconType == IconType.NONE || iconType.texture() == null) {
            return;
        }

        boolean reduceMotion = config.reduceMotion.get();
        boolean highContrast = config.highContrast.get();
        // lock scales opacity of every layer and drives the entrance animations.
        float lock = easeOut(LockOnHandler.lockProgress()); // fades/scales the icon in on a new lock

        int color = parseColour(config.color.get(), 0xFFFFFF);
        float opacity = (float) (double) config.iconOpacity.get() * lock;
        if (opacity <= 0) {
            return;
        }

        float size = iconScale(target, config);
        VertexConsumer consumer = bufferSource.getBuffer(ModRenderType.of(iconType.texture(), config.iconThroughWalls.get()));

        // Order matters: shadow, then outline, then icon are queued into the same buffer, so each
        // layer is emitted after the one it sits on.
        if (config.shadow.get()) {
            shadow(target, poseStack, consumer, cameraOrientation, config, iconType, reduceMotion, lock, size);
        }

        // High-contrast always draws the outline backing, twice as wide.
        boolean outline = highContrast || config.outline.get();
        if (outline) {
            int outlineColor = parseColour(config.outlineColor.get(), 0x000000);
            // The outline is a scaled-up copy drawn behind the icon. outlineWidth 0.15 gives scale
            // 1.15, or 1.3 under high contrast.
            float width = 1f + (float) (double) config.outlineWidth.get() * (highContrast ? 2 : 1);
            float outlineOpacity = (float) (double) config.outlineOpacity.get() * lock;
            draw(target, poseStack, consumer, cameraOrientation, config, iconType, reduceMotion, lock, size,
                    width, 0, 0, red(outlineColor), green(outlineColor), blue(outlineColor), outlineOpacity);
        }

        draw(target, poseStack, consumer, cameraOrientation, config, iconType, reduceMotion, lock, size,
                1f, 0, 0, red(color), green(color), blue(color), opacity);
    }

    /** Dispatches to the per-style renderer under a fresh, self-contained pose. */
    private static void draw(Entity target, PoseStack poseStack, VertexConsumer consumer,
                             Quaternionf cameraOrientation, LockOnNeoforge.ClientConfig config, IconType type,
                             boolean reduceMotion, float lock, float size, float scale,
                             float dx, float dy, float r, float g, float b, float alpha) {
        // Each layer pushes its own pose, so translations and rotations from one layer never carry
        // into the next.
        poseStack.pushPose();
        switch (type) {
            case ARROW -> renderArrow(target, poseStack, consumer, cameraOrientation, config,
                    reduceMotion, lock, size, scale, dx, dy, r, g, b, alpha);
            case DOT -> renderDot(target, poseStack, consumer, cameraOrientation, config,
                    reduceMotion, lock, size, scale, dx, dy, r, g, b, alpha);
            case TARGET -> renderTarget(target, poseStack, consumer, cameraOrientation, config,
                    reduceMotion, lock, size, scale, dx, dy, r, g, b, alpha);
            // Any other type draws nothing.
            default -> {
            }
        }
        poseStack.popPose();
    }

    /**
     * Renders the soft drop shadow. Several translucent copies of equal opacity
     * are stacked, each one smaller, so the overlap darkens toward the icon and
     * fades out at the rim.
     */
    private static void shadow(Entity target, PoseStack poseStack, VertexConsumer consumer,
                               Quaternionf cameraOrientation, LockOnNeoforge.ClientConfig config, IconType type,
                               boolean reduceMotion, float lock, float size) {
        int shadowColor = parseColour(config.shadowColor.get(), 0x000000);
        float sr = red(shadowColor), sg = green(shadowColor), sb = blue(shadowColor);
        float opacity = (float) (double) config.shadowOpacity.get() * lock;
        float offset = (float) (double) config.shadowOffset.get() * size;
        float blur = (float) (double) config.shadowBlur.get();

        if (blur <= 0) {
            // No feathering: just a single hard drop shadow.
            draw(target, poseStack, consumer, cameraOrientation, config, type, reduceMotion, lock, size,
                    1f, offset, -offset, sr, sg, sb, opacity);
            return;
        }

        // Distribute the total opacity across the layers so a wider blur stays as
        // dark near the icon - it grows and fades outward rather than tinting flat.
        float layerAlpha = opacity / SHADOW_LAYERS;
        for (int i = 0; i < SHADOW_LAYERS; i++) {
            // Outer layers are larger so they poke out around the icon to feather it.
            float scale = 1f + blur * (SHADOW_LAYERS - i) / (float) SHADOW_LAYERS;
            draw(target, poseStack, consumer, cameraOrientation, config, type, reduceMotion, lock, size,
                    scale, offset, -offset, sr, sg, sb, layerAlpha);
        }
    }

    private static void renderArrow(Entity target, PoseStack poseStack, VertexConsumer consumer,
                                    Quaternionf cameraOrientation, LockOnNeoforge.ClientConfig config,
                                    boolean reduceMotion, float lock, float size, float scale,
                                    float dx, float dy, float r, float g, float b, float alpha) {
        float pulse = reduceMotion ? 0 : pop(config);
        // With lock at 0, easeOutBack returns 0, so the arrow starts 2.6 × size above its rest
        // height and falls in. The overshoot past 1 briefly makes yDrop negative, dipping the
        // arrow below rest before it settles.
        float yDrop = reduceMotion ? 0 : (1f - easeOutBack(lock)) * 2.6F * size;

        // Base height + the on-lock drop, dipped by the periodic pop.
        // Keeps the arrow overhead and upright (unlike a rotating reticle).
        poseStack.translate(0, headHeight(target, config) + 0.55F * size + yDrop - pulse * 0.75F * size, 0);
        poseStack.mulPose(cameraOrientation);
        // Applied after the camera rotation, so the shadow offset lies in the billboard plane.
        poseStack.translate(dx, dy, 0);

        float s = 0.45F * size * scale;
        quad(consumer, poseStack.last().pose(), 0, 0, s, s, 0f, 0f, 1f, 1f, r, g, b, alpha);
    }

    private static void renderDot(Entity target, PoseStack poseStack, VertexConsumer consumer,
                                  Quaternionf cameraOrientation, LockOnNeoforge.ClientConfig config,
                                  boolean reduceMotion, float lock, float size, float scale,
                                  float dx, float dy, float r, float g, float b, float alpha) {
        // Sits at mob center mass, slowly spinning, with the periodic pulse plus
        // the on-lock entrance.
        poseStack.translate(0, middleHeight(target, config), 0);
        poseStack.mulPose(cameraOrientation);
        // Before the spin, so the shadow stays down-right instead of orbiting.
        poseStack.translate(dx, dy, 0);
        // A new lock adds up to 220° of extra rotation that unwinds to 0 as lock reaches 1.
        poseStack.mulPose(Axis.ZP.rotationDegrees(spin(config, reduceMotion)
                + (reduceMotion ? 0 : (1f - lock) * 220F)));

        float pulse = reduceMotion ? 0 : pop(config);
        // easeOutBack(0) is 0, so the dot grows from nothing and overshoots. Reduce-motion pins
        // the factor at 1.
        float pop = (reduceMotion ? 1f : easeOutBack(lock)) * (1f + pulse * 0.85F);
        float s = 0.30F * size * scale * pop;
        Matrix4f matrix = poseStack.last().pose();

        // Pulse ripple: expanding, fading waves around the dot while a pulse is active.
        if (pulse > 0.001F && RIPPLES > 0) {
            for (int i = 0; i < RIPPLES; i++) {
                // With pulse 0.5 the waves reach 2.1× and 3.2× the dot. Their alpha is 0.25 × alpha
                // and 0.125 × alpha, so the outer wave is fainter.
                float grow = 1f + pulse * 2.2F * (i + 1);
                float wave = alpha * pulse * 0.5F / (i + 1);
                quad(consumer, matrix, 0, 0, s * grow, s * grow, 0f, 0f, 1f, 1f, r, g, b, wave);
            }
        }
        quad(consumer, matrix, 0, 0, s, s, 0f, 0f, 1f, 1f, r, g, b, alpha);
    }

    private static void renderTarget(Entity target, PoseStack poseStack, VertexConsumer consumer,
                                     Quaternionf cameraOrientation, LockOnNeoforge.ClientConfig config,
                                     boolean reduceMotion, float lock, float size, float scale,
                                     float dx, float dy, float r, float g, float b, float alpha) {
        // Sits at mob center mass and spins; its corners fly in on a new lock and
        // spread apart on each pulse.
        poseStack.translate(0, middleHeight(target, config), 0);
        poseStack.mulPose(cameraOrientation);
        poseStack.translate(dx, dy, 0);
        poseStack.mulPose(Axis.ZP.rotationDegrees(spin(config, reduceMotion)
                + (reduceMotion ? 0 : (1f - lock) * 160F)));

        float pulse = reduceMotion ? 0 : pop(config);
        float base = 0.55F * size * scale * (1f + pulse * 0.3F);
        // At lock 0 the corners start 3.2 × base out from their resting place. A pulse adds up to
        // 1.5 × base × pulse on top of that.
        float miss = base * (reduceMotion ? 0 : (1f - lock) * 3.2F + pulse * 1.5F);
        Matrix4f matrix = poseStack.last().pose();

        // Four quarters, each showing its quarter of the texture, split diagonally away from the center.
        for (int i = 0; i < QUARTERS; i++) {
            float qx = (i == 0 || i == 3) ? -1 : 1;
            float qy = (i <= 1) ? 1 : -1;
            float u0 = (qx < 0) ? 0f : 0.5f;
            float v0 = (qy > 0) ? 0f : 0.5f;
            quad(consumer, matrix, qx * base / 2 + qx * miss, qy * base / 2 + qy * miss,
                    base / 2, base / 2, u0, v0, u0 + 0.5F, v0 + 0.5F, r, g, b, alpha);
        }
    }

    // ---- Animation helpers ----

    /**
     * Periodic pulse after locking: every {@code popInterval} seconds a decaying
     * sine bump lasting {@code popDuration} seconds, scaled by {@code popStrength}.
     * Returns 0 between pulses or when the interval or duration is not positive.
     */
    private static float pop(LockOnNeoforge.ClientConfig config) {
        double every = config.popInterval.get();
        double duration = config.popDuration.get();
        if (every <= 0 || duration <= 0) {
            return 0;
        }
        // The pulse phase repeats every popInterval seconds from the moment of locking. If
        // duration is at least the interval, the pulse never rests at 0.
        double elapsed = LockOnHandler.secondsSinceLock() % every;
        if (elapsed > duration) {
            return 0;
        }
        float t = (float) (elapsed / duration);
        // The pulse is 0 at t=0 and t=1. At t=0.5 it gives 1.0 × popStrength.
        return Mth.sin(t * Mth.PI) * (1f - t) * 2f
                * (float) (double) config.popStrength.get();
    }

    private static float spin(LockOnNeoforge.ClientConfig config, boolean reduceMotion) {
        // rotationDegrees takes degrees, so iconSpinSpeed is degrees per second; 90 gives a
        // quarter turn each second. The angle is cut to one turn in double, since a float of a
        // large clock reading moves in steps.
        return reduceMotion ? 0 : (float) (-seconds() * config.iconSpinSpeed.get() % 360D);
    }

    private static float middleHeight(Entity target, LockOnNeoforge.ClientConfig config) {
        return target.getBbHeight() / 2F + (float) (double) config.iconHeightOffset.get();
    }

    private static float headHeight(Entity target, LockOnNeoforge.ClientConfig config) {
        return target.getBbHeight() + (float) (double) config.iconHeightOffset.get();
    }

    private static float iconScale(Entity target, LockOnNeoforge.ClientConfig config) {
        float size = (float) (double) config.iconSize.get();
        if (config.iconScaleWithEntity.get()) {
            // A 0.6 × 1.8 entity gives reference 1.26 and a factor of about 1.12. Factors are
            // clamped, so tiny entities get 0.75 and anything with reference above 3.61 gets 1.9.
            float reference = Math.max(target.getBbWidth(), target.getBbHeight() * 0.7F);
            size *= Mth.clamp(Mth.sqrt(reference), 0.75F, 1.9F);
        }
        return size;
    }

    /**
     * Emits one quad centered at (cx, cy) in the current pose, spanning
     * the given UV sub-rect and drawn at vertex color {@code (r, g, b, a)}. The quad
     * faces the camera via the caller's billboard transform.
     */
    private static void quad(VertexConsumer consumer, Matrix4f matrix, float cx, float cy,
                             float halfWidth, float halfHeight, float u0, float v0, float u1, float v1,
                             float r, float g, float b, float a) {
        // v1 is mapped to the bottom edge and v0 to the top, so textures appear upright.
        consumer.addVertex(matrix, cx - halfWidth, cy - halfHeight, 0).setUv(u0, v1).setColor(r, g, b, a);
        consumer.addVertex(matrix, cx + halfWidth, cy - halfHeight, 0).setUv(u1, v1).setColor(r, g, b, a);
        consumer.addVertex(matrix, cx + halfWidth, cy + halfHeight, 0).setUv(u1, v0).setColor(r, g, b, a);
        consumer.addVertex(matrix, cx - halfWidth, cy + halfHeight, 0).setUv(u0, v0).setColor(r, g, b, a);
    }

    /** Parses a {@code "#RRGGBB"} / {@code "0xRRGGBB"} / {@code "RRGGBB"} hex string, falling back to
     *  {@code fallback} on anything malformed (a config typo must not crash a frame). */
    private static int parseColour(String hex, int fallback) {
        if (hex == null) {
            return fallback;
        }
        String s = hex.trim();
        if (s.startsWith("#")) {
            s = s.substring(1);
        } else if (s.startsWith("0x") || s.startsWith("0X")) {
            s = s.substring(2);
        }
        try {
            // Parsed as a long so eight-digit input does not overflow int. The mask keeps only the
            // low 24 bits, so "FF112233" yields 0x112233. Any input parseLong rejects returns
            // fallback.
            return (int) (Long.parseLong(s, 16) & 0xFFFFFF);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static float red(int rgb) {
        return ((rgb >> 16) & 0xFF) / 255f;
    }

    private static float green(int rgb) {
        return ((rgb >> 8) & 0xFF) / 255f;
    }

    private static float blue(int rgb) {
        return (rgb & 0xFF) / 255f;
    }

    /** Cubic ease-out for the lock-on scale-in. */
    private static float easeOut(float t) {
        // The curve runs from 0 at t=0 to 1 at t=1. At t=0.5 it gives 0.875, so most of the
        // fade-in happens early.
        float inverse = 1f - t;
        return 1f - inverse * inverse * inverse;
    }

    /** Ease-out-back: overshoots past 1 before settling, for a lock-on pop. */
    private static float easeOutBack(float t) {
        // The curve runs from 0 at t=0 to 1 at t=1. At t=0.8 it gives about 1.053, which is the
        // overshoot.
        float c1 = 1.9F;
        float c3 = c1 + 1f;
        float inverse = t - 1f;
        return 1f + c3 * inverse * inverse * inverse + c1 * inverse * inverse;
    }

    /** Monotonic clock in seconds; drives all icon animation. */
    private static double seconds() {
        // The nano clock has an arbitrary origin, so only rates of change are meaningful. A double,
        // as after days of uptime a float has too few bits left for a frame's worth of time.
        return Util.getNanos() / 1_000_000_000D;
    }
}
