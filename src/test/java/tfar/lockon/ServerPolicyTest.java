/*
 * Checks that the server file's focus mode replaces the client's only when enforce_focus_mode is
 * on and the player is in that world: leaving falls back to the client's DYNAMIC, and joining
 * again brings back the server's mode.
 */
package tfar.lockon;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Game;

class ServerPolicyTest {

    @Test
    void anEnforcingServerOverridesTheClientsModeOnlyWhileJoined(@TempDir Path dir) throws Exception {
        Game game = Games.start(dir, false, List.of("camera.focus_mode = \"DYNAMIC\""),
                List.of("rotation.enforce_focus_mode = true", "rotation.focus_mode = \"FREE_ROTATION\""));
        assertEquals(FocusMode.FREE_ROTATION, LockOnNeoforge.effectiveFocusMode());

        game.run("leave");
        assertEquals(FocusMode.DYNAMIC, LockOnNeoforge.effectiveFocusMode());
        game.run("join");
        assertEquals(FocusMode.FREE_ROTATION, LockOnNeoforge.effectiveFocusMode());

        // Without the enforce flag, the server's mode is ignored.
        Games.start(dir, false, List.of(), List.of("rotation.focus_mode = \"FREE_ROTATION\""));
        assertEquals(FocusMode.DYNAMIC, LockOnNeoforge.effectiveFocusMode());
    }
}
