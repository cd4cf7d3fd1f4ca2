/*
 * Checks when a sound cue is played or held back: a cue too close to the previous one, and ids
 * that are empty, malformed, or silenced by sound.enabled.
 */
package tfar.lockon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static tfar.lockon.Games.play;
import static tfar.lockon.Games.sounds;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Game;

class SoundTest {
    private static final String[] LOCK_THEN_RELEASE = {"spawn zombie 0 0 5", "press R", "tick", "press R", "tick"};

    @Test
    void aCueTooSoonAfterTheLastIsHeldBack(@TempDir Path dir) throws Exception {
        Game game = Games.start(dir, false, "sound.release.sound = \"minecraft:cue.release\"");
        play(game, LOCK_THEN_RELEASE);
        // Lock and release come one tick apart, so the default minimum interval holds the release
        // back and only the lock click plays.
        assertEquals(List.of("minecraft:ui.button.click"), sounds());

        game = Games.start(dir, false, "sound.release.sound = \"minecraft:cue.release\"", "sound.min_interval = 0.0");
        play(game, LOCK_THEN_RELEASE);
        assertEquals(List.of("minecraft:ui.button.click", "minecraft:cue.release"), sounds());
    }

    @Test
    void anEmptyOrMalformedIdOrTheMasterSwitchPlaysNothing(@TempDir Path dir) throws Exception {
        // "Not An Id!" breaks resource id rules with its capitals, spaces and "!".
        for (String setting : List.of("sound.lock.sound = \"\"", "sound.lock.sound = \"Not An Id!\"", "sound.enabled = false")) {
            Game game = Games.start(dir, false, setting);
            play(game, "spawn zombie 0 0 5", "press R", "tick");
            assertEquals(List.of(), sounds(), setting);
        }
    }
}
