/*
 * Reads the field of view each drawn frame settles on, with Shoulder Surfing on, as a multiple of
 * the base 70. It covers the widening with the target's distance, the dynamic zoom easing between
 * its near and far values and back to 1 on release, its pace per twentieth of a second, and the
 * zoom while a bow is drawn.
 */
package tfar.lockon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static tfar.lockon.Games.play;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Game;

/** With Shoulder Surfing, which the aiming zoom needs. The base field of view is 70. */
class FovTest {

    /**
     * Runs a frame so the field of view is computed for the current state before it is read.
     */
    private static double fov(Game game) {
        game.run("frame");
        return game.lastFrame.fov();
    }

    @Test
    void fovWidensWithTheTargetsDistance(@TempDir Path dir) throws Exception {
        // FACE_TARGET keeps the dynamic zoom at 1, so only the distance widening shows.
        Game game = Games.start(dir, true, "camera.focus_mode = \"FACE_TARGET\"", "camera.fov.enabled = true");
        play(game, "spawn zombie 0 0 8", "press R", "tick");
        // Half of the 16 block range reaches half of the 1.15 multiplier.
        assertEquals(70 * 1.075, fov(game), 1e-4);
    }

    @Test
    void dynamicZoomEasesFromNearToFarAndBack(@TempDir Path dir) throws Exception {
        // A switch speed of 1 makes each ease land on its goal at once.
        Game game = Games.start(dir, true, "camera.dynamic.switch_speed = 1.0");
        play(game, "spawn zombie 0 0 4 zombie", "press R", "tick", "frame", "tick");
        // At 4 of 16 blocks the ratio is 0.25, a quarter of the way from the near zoom to the far.
        assertEquals(70 * 0.755, fov(game), 1e-4);

        play(game, "move zombie 0 0 16", "tick");
        // At 16 blocks the ratio is 1, so the far zoom alone applies.
        assertEquals(70 * 0.68, fov(game), 1e-4);

        play(game, "press R", "tick");
        // Releasing the lock sets the goal back to 1, reached at once at speed 1.
        assertEquals(70, fov(game), 1e-4);
    }

    @Test
    void dynamicZoomCoversItsSpeedEachTwentiethOfASecond(@TempDir Path dir) throws Exception {
        Game game = Games.start(dir, true);
        play(game, "spawn zombie 0 0 4 zombie", "press R", "tick", "frame", "tick");
        // The first frame has no earlier reading and does not move; a tick later the default speed
        // has covered 0.18 of the way from 1 toward 0.755.
        assertEquals(70 * (1 - 0.18 * (1 - 0.755)), fov(game), 1e-4);
    }

    @Test
    void drawingABowZoomsIn(@TempDir Path dir) throws Exception {
        Game game = Games.start(dir, true, "camera.shoulder_surfing.aiming.speed = 1.0");
        // With no target, distance and dynamic zoom stay at 1, so at speed 1 the aiming multiplier
        // of 0.78 applies alone.
        play(game, "use bow", "frame", "tick");
        assertEquals(70 * 0.78, fov(game), 1e-4);
    }
}
