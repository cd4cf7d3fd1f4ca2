/*
 * Drives a fresh game through scripted commands and reads the letterbox bars from the last drawn
 * frame. The tests check that the bars grow and fade on a smoothstep over the set duration as a
 * lock starts and ends, hold their size while paused, and are not drawn with default settings.
 */
package tfar.lockon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static tfar.lockon.Games.play;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Game;

/** The screen is 240 high, so a full bar at the default 0.12 is 29 rows. */
class BarsTest {

    /**
     * A frame is run first, so the bars read come from the current state and not from a frame
     * drawn before the last commands.
     */
    private static List<GuiGraphics.Fill> bars(Game game) {
        game.run("frame");
        return game.lastFrame.bars();
    }

    @Test
    void barsSlideAndFadeInOnASmoothstepAndOutAfterTheLock(@TempDir Path dir) throws Exception {
        Game game = Games.start(dir, false, "camera.cinematic_bars.enabled = true", "camera.cinematic_bars.duration = 0.2");
        // One tick after the lock is 0.05 s, a quarter of the 0.2 s duration; 0.15625 of the 29
        // full rows is about 4.5, drawn as 5, and of full alpha about 40.
        play(game, "spawn zombie 0 0 5", "frame", "press R", "tick");
        // A quarter of the way in, smoothstep gives 0.15625 of the height and the opacity.
        assertEquals(List.of(new GuiGraphics.Fill(0, 0, 427, 5, 40 << 24), new GuiGraphics.Fill(0, 235, 427, 240, 40 << 24)), bars(game));

        // Five more ticks fill the bars; one tick after the release the share is 1 - 0.15625 =
        // 0.84375, so about 24 of 29 rows and alpha 215.
        play(game, "tick 5", "frame", "press R", "tick");
        assertEquals(new GuiGraphics.Fill(0, 0, 427, 24, 215 << 24), bars(game).get(0));

        // Five more ticks run past the 0.2 s fade, so nothing is left to draw.
        play(game, "tick 5");
        assertEquals(List.of(), bars(game));
    }

    @Test
    void barsHoldStillWhilePaused(@TempDir Path dir) throws Exception {
        Game game = Games.start(dir, false, "camera.cinematic_bars.enabled = true", "camera.cinematic_bars.duration = 0.2");
        // The 5 rows from the first tick stay after five paused ticks.
        play(game, "spawn zombie 0 0 5", "frame", "press R", "tick", "frame", "pause on", "tick 5");
        assertEquals(5, bars(game).get(0).y2());
    }

    @Test
    void disabledBarsAreNeverDrawn(@TempDir Path dir) throws Exception {
        // No settings are given here, so the bars keep their default, which draws none.
        Game game = Games.start(dir, false);
        play(game, "spawn zombie 0 0 5", "frame", "press R", "tick");
        assertEquals(List.of(), bars(game));
        play(game, "tick 10");
        assertEquals(List.of(), bars(game));
    }
}
