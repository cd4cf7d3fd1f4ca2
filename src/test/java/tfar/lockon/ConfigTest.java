/*
 * Starts games with settings written into the client config and checks they take effect: a shorter
 * range stops a lock, a blacklist with an unknown id keeps its known entries and logs the bad one,
 * and an opacity outside its allowed range gives the default opacity.
 */
package tfar.lockon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static tfar.lockon.Games.play;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Game;

class ConfigTest {

    @Test
    void theRangeIsReadFromTheClientFile(@TempDir Path dir) throws Exception {
        // With a range of 6, the zombie at 10 blocks is out of reach and nothing locks.
        Game game = Games.start(dir, false, "targeting.range = 6");
        play(game, "spawn zombie 0 0 10", "press R", "tick");
        assertNull(LockOnHandler.getTarget());

        play(game, "spawn zombie 0 0 5 near", "press R", "tick");
        assertSame(game.entity("near"), LockOnHandler.getTarget());
    }

    @Test
    void anUnknownIdIsDroppedWithAWarningAndTheRestOfTheListKept(@TempDir Path dir) throws Exception {
        // Standard error is captured to read the warning, and restored in the finally block so a
        // failed assertion does not leave it redirected.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            Game game = Games.start(dir, false, "targeting.blacklist = [\"minecraft:zombie\", \"minecraft:nope\"]");
            // The zombie is nearer and hostile, so taking the skeleton shows the zombie entry
            // stayed in the blacklist after the unknown id was dropped.
            play(game, "spawn zombie 0 0 3", "spawn skeleton 0 0 6 skeleton", "press R", "tick");
            assertSame(game.entity("skeleton"), LockOnHandler.getTarget());
        } finally {
            System.setErr(err);
        }
        // Checked after standard error is restored, so a failure message prints normally.
        assertTrue(log.toString().contains("minecraft:nope"), log.toString());
    }

    @Test
    void aValueOutOfItsRangeFallsBackToItsDefault(@TempDir Path dir) throws Exception {
        // An opacity of 7 is outside the allowed range; the marker's first vertex then carries the
        // default alpha of 0.9.
        Game game = Games.start(dir, false, "indicator.marker.opacity = 7", "indicator.outline.enabled = false");
        play(game, "spawn zombie 0 0 6", "press R", "tick 10", "frame");
        assertEquals(0.9F, game.lastFrame.markers().get(0).vertices().get(0).a(), 1e-6);
    }
}
