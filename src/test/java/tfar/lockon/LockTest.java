/*
 * Covers the lock key on its own: which candidate it takes, turning the player to face it, letting
 * go on a second press, doing nothing when nothing is in reach, and facing the target in free
 * rotation mode. CUES gives each event its own sound id, so the played list shows which events
 * happened.
 */
package tfar.lockon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static tfar.lockon.Games.play;
import static tfar.lockon.Games.player;
import static tfar.lockon.Games.sounds;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Game;

class LockTest {
    private static final String[] CUES = {
            "sound.lock.sound = \"minecraft:cue.lock\"",
            "sound.switch.sound = \"minecraft:cue.switch\"",
            "sound.release.sound = \"minecraft:cue.release\""};

    @Test
    void lockKeyTakesTheBestCandidateFacesItAndLetsGoOnTheNextPress(@TempDir Path dir) throws Exception {
        Game game = Games.start(dir, false, CUES);
        // The pig is nearer and straight ahead, yet the zombie is the one expected to be chosen.
        play(game, "spawn pig 0 0 3", "spawn zombie 3 0 6 zombie", "press R", "tick");

        assertSame(game.entity("zombie"), LockOnHandler.getTarget());
        assertEquals(LockOnHandler.rotationTowards(player().getEyePosition(), game.entity("zombie")).y, player().getYRot(), 1e-3);
        assertEquals(List.of("minecraft:cue.lock"), sounds());

        play(game, "tick 4", "press R", "tick");
        assertNull(LockOnHandler.getTarget());
        assertEquals(List.of("minecraft:cue.lock", "minecraft:cue.release"), sounds());
    }

    @Test
    void withNothingInReachTheKeyDoesNothing(@TempDir Path dir) throws Exception {
        Game game = Games.start(dir, false, CUES);
        // Thirty blocks out is beyond reach, so there is no lock and no sound.
        play(game, "spawn zombie 0 0 30", "press R", "tick");

        assertNull(LockOnHandler.getTarget());
        assertEquals(List.of(), sounds());
    }

    @Test
    void freeRotationWithoutShoulderSurfingStillFacesTheTarget(@TempDir Path dir) throws Exception {
        Game game = Games.start(dir, false, "camera.focus_mode = \"FREE_ROTATION\"");
        play(game, "spawn zombie -4 0 4", "press R", "tick");

        // The zombie at x -4, z 4 sits 45 degrees to the right, as yaw is atan2(-x, z) in degrees.
        assertEquals(45F, player().getYRot(), 1e-3);
    }
}
