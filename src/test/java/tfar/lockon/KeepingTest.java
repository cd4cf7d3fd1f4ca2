/*
 * Checks when an existing lock ends or moves on: a target that dies or vanishes, one that walks
 * past the break distance, a switch to first person, letting go of the key in hold mode, and
 * leaving the world. Each scenario starts a fresh game through Games.start, scripts it with
 * commands, then reads LockOnHandler.getTarget and the list of played sound ids.
 */
package tfar.lockon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static tfar.lockon.Games.play;
import static tfar.lockon.Games.sounds;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Game;

class KeepingTest {
    private static final String SWITCH_CUE = "sound.switch.sound = \"minecraft:cue.switch\"";
    private static final String RELEASE_CUE = "sound.release.sound = \"minecraft:cue.release\"";

    @Test
    void aDeadTargetPassesTheLockOnOrReleasesIt(@TempDir Path dir) throws Exception {
        Game game = Games.start(dir, false, SWITCH_CUE);
        // The lock's default click is the first sound, so index 1 holds the cue for the lost
        // target; tick 4 spaces it from the lock, because SoundTest shows a cue one tick after
        // another is held back.
        play(game, "spawn zombie 0 0 5 first", "spawn skeleton 2 0 7 second", "press R", "tick", "tick 4", "kill first", "tick");
        assertSame(game.entity("second"), LockOnHandler.getTarget());
        assertEquals("minecraft:cue.switch", sounds().get(1));

        // With retargeting off, a removed target is released rather than passed on, and the
        // release cue takes index 1.
        game = Games.start(dir, false, RELEASE_CUE, "targeting.retarget_on_loss = false");
        play(game, "spawn zombie 0 0 5 first", "spawn skeleton 2 0 7 second", "press R", "tick", "tick 4", "remove first", "tick");
        assertNull(LockOnHandler.getTarget());
        assertEquals("minecraft:cue.release", sounds().get(1));
    }

    @Test
    void theLockHoldsUntilTheBreakDistance(@TempDir Path dir) throws Exception {
        Game game = Games.start(dir, false);
        play(game, "spawn zombie 0 0 10 zombie", "press R", "tick", "move zombie 0 0 23", "tick");
        assertSame(game.entity("zombie"), LockOnHandler.getTarget());

        // The lock held at 23 blocks and breaks at 25, so the break distance lies between the two.
        play(game, "move zombie 0 0 25", "tick");
        assertNull(LockOnHandler.getTarget());
    }

    @Test
    void firstPersonDropsTheLockOnlyWhenThirdPersonIsRequired(@TempDir Path dir) throws Exception {
        Game game = Games.start(dir, false);
        play(game, "spawn zombie 0 0 5", "press R", "tick", "camera first", "tick");
        assertNull(LockOnHandler.getTarget());

        game = Games.start(dir, false, "targeting.third_person_only = false");
        play(game, "spawn zombie 0 0 5 zombie", "press R", "tick", "camera first", "tick");
        assertSame(game.entity("zombie"), LockOnHandler.getTarget());
    }

    @Test
    void holdModeLocksWhileTheKeyIsDown(@TempDir Path dir) throws Exception {
        Game game = Games.start(dir, false, "targeting.lock_mode = \"HOLD\"");
        // Held before anyone is there, it keeps trying.
        play(game, "hold R", "tick", "spawn zombie 0 0 5 zombie", "tick");
        assertSame(game.entity("zombie"), LockOnHandler.getTarget());

        play(game, "release R", "tick");
        assertNull(LockOnHandler.getTarget());
    }

    @Test
    void leavingTheWorldClearsTheLockSilently(@TempDir Path dir) throws Exception {
        Game game = Games.start(dir, false);
        // The tick 4 would let a release cue past the minimum interval, so hearing only the lock
        // click after leave shows the clear makes no sound, not that a cue was held back.
        play(game, "spawn zombie 0 0 5", "press R", "tick", "tick 4", "leave");
        assertNull(LockOnHandler.getTarget());
        assertEquals(List.of("minecraft:ui.button.click"), sounds());
    }
}
