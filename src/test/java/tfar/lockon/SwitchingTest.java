/*
 * Checks moving a lock along a row of three zombies, first with the switch key and then by
 * flicking the mouse, with the player at the origin facing the middle one.
 */
package tfar.lockon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static tfar.lockon.Games.play;
import static tfar.lockon.Games.player;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Game;

/** Yaw grows to the right, so from the player at the origin looking to +z, -x is on the right. */
class SwitchingTest {
    private static final String[] ROW = {"spawn zombie 0 0 8 middle", "spawn zombie -3 0 8 right", "spawn zombie 3 0 8 left"};

    @Test
    void switchKeyMovesRightAndWrapsRound(@TempDir Path dir) throws Exception {
        Game game = Games.start(dir, false);
        play(game, ROW);
        play(game, "press R", "tick");
        assertSame(game.entity("middle"), LockOnHandler.getTarget());

        // TAB steps to the right, then wraps round from the rightmost to the far left.
        play(game, "press TAB", "tick");
        assertSame(game.entity("right"), LockOnHandler.getTarget());
        play(game, "press TAB", "tick");
        assertSame(game.entity("left"), LockOnHandler.getTarget());
        play(game, "press TAB", "tick");
        assertSame(game.entity("middle"), LockOnHandler.getTarget());
    }

    @Test
    void aFlickPastTheSensitivitySwitchesToThatSideAndASmallOneIsTurnedBack(@TempDir Path dir) throws Exception {
        Game game = Games.start(dir, false);
        play(game, ROW);
        play(game, "press R", "tick");

        // 140 counts are 21 degrees, past the default 20.
        play(game, "turn 140", "tick");
        assertSame(game.entity("right"), LockOnHandler.getTarget());

        float facing = player().getYRot();
        // 120 counts are 18 degrees, short of 20, so the target stays and the view is turned back
        // to where it faced.
        play(game, "turn -120", "tick");
        assertSame(game.entity("right"), LockOnHandler.getTarget());
        assertEquals(facing, player().getYRot(), 1e-3);

        // 140 counts to the left cross the threshold and move the lock back to the middle.
        play(game, "turn -140", "tick");
        assertSame(game.entity("middle"), LockOnHandler.getTarget());
    }
}
