/*
 * Checks how a lock turns the player's body with Shoulder Surfing on. Under the default focus mode
 * the yaw follows a moving target each tick; under FREE_ROTATION the body stays still until an
 * attack turns it, and only while facing on attack is enabled.
 */
package tfar.lockon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static tfar.lockon.Games.play;
import static tfar.lockon.Games.player;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Game;

/** With Shoulder Surfing, whose camera is decoupled from the player by default. */
class CameraTest {

    @Test
    void thePlayerKeepsFacingAMovingTarget(@TempDir Path dir) throws Exception {
        Game game = Games.start(dir, true);
        play(game, "spawn zombie 4 0 4 zombie", "press R", "tick");
        // From the origin to (4, 4) the yaw is atan2(4, 4) = 45 degrees less 90, so -45; at (-4,
        // 4) it is 135 less 90, so 45.
        assertEquals(-45F, player().getYRot(), 1e-3);

        play(game, "move zombie -4 0 4", "tick");
        assertEquals(45F, player().getYRot(), 1e-3);
    }

    @Test
    void freeRotationLeavesTheBodyFreeUntilAnAttackSnapsItOnto(@TempDir Path dir) throws Exception {
        Game game = Games.start(dir, true, "camera.focus_mode = \"FREE_ROTATION\"");
        play(game, "spawn zombie 4 0 4", "press R", "tick", "tick");
        // Two ticks of a FREE_ROTATION lock leave the starting yaw of 0 untouched.
        assertEquals(0F, player().getYRot(), 1e-3);

        play(game, "attack");
        assertEquals(-45F, player().getYRot(), 1e-3);

        // A second game in the same folder, with turning on attack switched off.
        game = Games.start(dir, true, "camera.focus_mode = \"FREE_ROTATION\"", "targeting.face_target_on_attack = false");
        play(game, "spawn zombie 4 0 4", "press R", "tick", "attack");
        assertEquals(0F, player().getYRot(), 1e-3);
    }
}
