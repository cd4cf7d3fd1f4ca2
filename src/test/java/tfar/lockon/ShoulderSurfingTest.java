/*
 * Runs the game with shoulder surfing switched on and checks what the mod's plugin does to the
 * camera: the rotation it sets while locked, whether the player is coupled to the camera, the
 * offset while a bow is drawn, the lift when aiming at a target, and the dynamic shoulder side.
 * Each check reads the last recorded frame's camera rotation, offset or coupling.
 */
package tfar.lockon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static tfar.lockon.Games.play;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Game;

/** The plugin is found through shouldersurfing_plugin.json, as Shoulder Surfing loads it. */
class ShoulderSurfingTest {
    /**
     * With turn and aiming speeds this high, the tests expect the camera to reach its goal within
     * the one or two frames each renders.
     */
    private static final String[] SNAPPY = {"camera.focus_mode = \"FACE_TARGET\"",
            "camera.shoulder_surfing.tracking.turn_speed = 1.0", "camera.shoulder_surfing.tracking.max_turn_speed = 3600.0",
            "camera.shoulder_surfing.aiming.speed = 1.0"};

    @Test
    void whileLockedTheCameraTurnsToTheTarget(@TempDir Path dir) throws Exception {
        Game game = Games.start(dir, true, SNAPPY);
        play(game, "spawn zombie 4 0 4 zombie", "frame");
        // Before any lock, the camera yaw is still 0, facing +z.
        assertEquals(0F, game.lastFrame.cameraRotation().y());
        Vec3 camera = Minecraft.getInstance().gameRenderer.getMainCamera().getPosition();

        play(game, "press R", "tick", "frame");
        // The yaw is compared with a rotation aimed from the camera's own position, not from the
        // player's eyes.
        assertEquals(LockOnHandler.rotationTowards(camera, game.entity("zombie")).y, game.lastFrame.cameraRotation().y(), 1e-3);
    }

    @Test
    void couplingFollowsTheFocusModeAndLetsGoWhileAiming(@TempDir Path dir) throws Exception {
        Game game = Games.start(dir, true, SNAPPY);
        play(game, "spawn zombie 4 0 4", "frame");
        assertFalse(game.lastFrame.coupled());
        play(game, "press R", "tick", "frame");
        assertTrue(game.lastFrame.coupled());
        // Using a bow lets go of the coupling even though the lock still holds.
        play(game, "use bow", "frame");
        assertFalse(game.lastFrame.coupled());

        game = Games.start(dir, true, "camera.focus_mode = \"FREE_ROTATION\"");
        play(game, "spawn zombie 4 0 4", "press R", "tick", "frame");
        // Free rotation leaves the player decoupled even while locked.
        assertFalse(game.lastFrame.coupled());
    }

    @Test
    void drawingABowMovesTheCameraAsideAndCloser(@TempDir Path dir) throws Exception {
        Game game = Games.start(dir, true, SNAPPY);
        play(game, "use bow", "frame", "tick", "frame");
        // With x to the side, y up and z back, the camera sits 1.1 to the side, 0.3 up and 2.6
        // behind the eyes.
        Vec3 offset = game.lastFrame.cameraOffset();
        assertEquals(-1.1, offset.x, 1e-6);
        assertEquals(0.3, offset.y, 1e-6);
        assertEquals(2.6, offset.z, 1e-6);
    }

    @Test
    void aimingAtALockedTargetLiftsTheCameraForTheArrowsArc(@TempDir Path dir) throws Exception {
        // Without the framing that pulls the camera back for far targets, aiming moves it only a little.
        Game game = Games.start(dir, true, SNAPPY[0], SNAPPY[1], SNAPPY[2], SNAPPY[3], "camera.dynamic.adaptive_framing = false");
        play(game, "spawn zombie 0 0 15", "press R", "tick", "frame", "tick", "frame");
        float straight = game.lastFrame.cameraRotation().x();

        // A lower pitch looks further up, so the pitch must fall by more than 1.5 degrees.
        play(game, "use bow", "frame", "tick", "frame");
        // About 2.4 degrees of lift at 15 blocks, against a few tenths down from the camera moving in.
        assertTrue(game.lastFrame.cameraRotation().x() < straight - 1.5F, game.lastFrame.cameraRotation() + " vs " + straight);
    }

    @Test
    void walkingSidewaysMovesTheDynamicShoulderOnlyAfterTheDelayAndNotWhileDefending(@TempDir Path dir) throws Exception {
        Game game = Games.start(dir, true);
        // Walking to the left for 300 ms keeps the right shoulder; at 350 ms it starts over to the left.
        play(game, "spawn zombie 0 0 8", "press R", "tick", "frame", "walk 0.15 0", "frame", "tick 6", "frame");
        assertTrue(game.lastFrame.cameraOffset().x < -1.8, game.lastFrame.cameraOffset().toString());
        // The next tick passes 350 ms, and the further ticks and frames let the offset cross to
        // the other side, x above 0.
        play(game, "tick", "frame", "tick", "frame", "tick", "frame", "tick", "frame");
        assertTrue(game.lastFrame.cameraOffset().x > 0, game.lastFrame.cameraOffset().toString());

        // A raised shield holds the framing, however long the player walks back.
        play(game, "use shield", "walk -0.15 0", "frame", "tick 10", "frame");
        assertTrue(game.lastFrame.cameraOffset().x > 0.5, game.lastFrame.cameraOffset().toString());
    }
}
