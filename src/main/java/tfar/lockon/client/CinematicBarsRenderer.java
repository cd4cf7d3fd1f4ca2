/*
 * Draws black bars across the top and bottom of the GUI while lock-on is active and the bars are
 * enabled. Each GUI frame, onRenderGui calls advance to move a shared progress value toward 0 or
 * 1. The elapsed time comes from lastFrameNanos. The eased progress then sets bar height, opacity
 * or both, depending on the animation setting.
 */
package tfar.lockon.client;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

import tfar.lockon.CinematicBarsAnimation;
import tfar.lockon.LockOnHandler;
import tfar.lockon.LockOnNeoforge;

/**
 * Draws lock-on letterbox bars, faded in and out with a smoothstep curve. The animation
 * runs off the system clock and holds still while the game is paused.
 */
public final class CinematicBarsRenderer {

    /**
     * Animation position, from 0 (hidden) to 1 (fully shown). It persists between frames.
     */
    private static float progress;
    /**
     * Zero until the first frame, so that frame jumps straight to the target.
     */
    private static long lastFrameNanos;

    private CinematicBarsRenderer() {
    }

    public static void onRenderGui(RenderGuiEvent.Pre event) {
        LockOnNeoforge.ClientConfig config = LockOnNeoforge.ClientConfig.CLIENT;
        boolean active = config.cinematicBarsEnabled.get() && LockOnHandler.isLockedOn();
        CinematicBarsAnimation animation = config.cinematicBarsAnimation.get();
        progress = advance(progress, active, animation, config.cinematicBarsDuration.get(),
                config.reduceMotion.get());
        if (progress <= 0f) {
            return;
        }

        GuiGraphics graphics = event.getGuiGraphics();
        int screenWidth = graphics.guiWidth();
        int screenHeight = graphics.guiHeight();
        // The height is a fraction of screen height, capped at half so the bars never overlap. For
        // example, 0.1 on a 240-pixel screen gives 24.
        int fullHeight = Mth.clamp((int) Math.round(screenHeight * config.cinematicBarsHeight.get()),
                0, screenHeight / 2);

        float eased = progress * progress * (3f - 2f * progress); // smoothstep
        boolean slides = animation == CinematicBarsAnimation.SLIDE
                || animation == CinematicBarsAnimation.SLIDE_FADE;
        boolean fades = animation == CinematicBarsAnimation.FADE
                || animation == CinematicBarsAnimation.SLIDE_FADE;

        // Example: progress 0.25 eases to 0.25*0.25*2.5 = 0.15625. With SLIDE and a full height of
        // 24, that rounds to 4.
        int height = slides ? Math.round(fullHeight * eased) : fullHeight;
        int alpha = Mth.clamp(Math.round(255f * config.cinematicBarsOpacity.get().floatValue()
                * (fades ? eased : 1f)), 0, 255);
        // Rounding can leave nothing visible, so drawing is skipped in that case.
        if (height <= 0 || alpha <= 0) {
            return;
        }

        // Alpha goes in the top byte and RGB stays zero, which gives black.
        int color = alpha << 24;
        graphics.fill(0, 0, screenWidth, height, color);
        graphics.fill(0, screenHeight - height, screenWidth, screenHeight, color);
    }

    private static float advance(float current, boolean active, CinematicBarsAnimation animation,
                                 double duration, boolean reduceMotion) {
        long now = Util.getNanos();
        long previous = lastFrameNanos;
        // The timestamp also updates while paused, so after resuming only the last frame's gap
        // counts, not the whole pause.
        lastFrameNanos = now;

        float target = active ? 1f : 0f;
        if (Minecraft.getInstance().isPaused()) {
            return current; // bars ride out the freeze instead of snapping or animating
        }
        // Disabled animation, reduced motion, a non-positive duration or the first frame snaps
        // straight to the target.
        if (animation == CinematicBarsAnimation.NONE || reduceMotion || duration <= 0.0 || previous == 0L) {
            return target;
        }

        // Real elapsed time, clamped so long frame gaps don't lurch the bars.
        float deltaSeconds = Math.min((now - previous) / 1_000_000_000f, 0.25f);
        // The duration is in seconds for a full sweep. For example, a 0.5 s duration and a 16 ms
        // frame step about 0.032 toward the target.
        return Mth.clamp(Mth.approach(current, target, (float) (deltaSeconds / duration)), 0f, 1f);
    }
}
