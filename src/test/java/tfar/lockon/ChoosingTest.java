/*
 * Builds small worlds and checks which entity one press of the lock key takes. Each case changes a
 * single setting against the defaults to show one rule: hostiles first, bosses and minibosses
 * reached and preferred from further away, players placed first or last, excluded kinds never
 * taken, walls hiding candidates, and the cone beating distance unless it is empty.
 */
package tfar.lockon;

import static org.junit.jupiter.api.Assertions.assertSame;
import static tfar.lockon.Games.play;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Game;

class ChoosingTest {

    /** With the settings, builds the world, presses the lock key and checks whom it took, by name, or nobody. */
    private static void assertLocks(Path dir, String expected, String[] world, String... settings) throws Exception {
        // Each call starts a new game in the same folder, so only the given settings apply.
        Game game = Games.start(dir, false, settings);
        play(game, world);
        play(game, "press R", "tick");
        // assertSame checks identity, so the lock must hold the very entity spawned under that
        // name.
        assertSame(expected == null ? null : game.entity(expected), LockOnHandler.getTarget());
    }

    @Test
    void hostilesComeFirstOnlyUnderAHostilePriority(@TempDir Path dir) throws Exception {
        // The pig is straight ahead and nearer, the zombie about 27 degrees off; by default the
        // hostile zombie still wins, while under AIM the pig's smaller angle does.
        String[] world = {"spawn pig 0 0 3 pig", "spawn zombie 3 0 6 zombie"};
        assertLocks(dir, "zombie", world);
        assertLocks(dir, "pig", world, "targeting.priority = \"AIM\"");
    }

    @Test
    void bossesAndMinibossesWinFromFurtherAwayWithBossPriorityFirst(@TempDir Path dir) throws Exception {
        // The wither at 40 blocks is beyond the plain 16 block range and is reached only as a
        // boss; NORMAL drops its precedence, so the nearer zombie wins.
        String[] world = {"spawn zombie 0 0 5 zombie", "spawn wither 0 0 40 wither"};
        assertLocks(dir, "wither", world);
        assertLocks(dir, "zombie", world, "targeting.boss_priority = \"NORMAL\"");
        // A ravager's health makes it a miniboss, reached at 16 * 1.75 = 28 blocks.
        assertLocks(dir, "ravager", new String[] {"spawn ravager 0 0 25 ravager"});
    }

    @Test
    void playerPriorityPutsPlayersFirstOrLast(@TempDir Path dir) throws Exception {
        // The further player wins by default; with LAST the nearer player loses to the zombie
        // behind it.
        assertLocks(dir, "steve", new String[] {"spawn zombie 0 0 4 zombie", "spawn player 2 0 8 steve"});
        assertLocks(dir, "zombie", new String[] {"spawn player 0 0 4 steve", "spawn zombie 2 0 8 zombie"},
                "targeting.player_priority = \"LAST\"");
    }

    @Test
    void blacklistTeamMatesSpectatorsAndCreativePlayersAreNeverTaken(@TempDir Path dir) throws Exception {
        // The allay, the team mate zombie, the creative player and the spectator are each refused,
        // so nobody is locked; allowing creative players frees only that one.
        String[] world = {"team red", "spawn allay 0 0 2", "spawn zombie 0 0 3 team=red",
                "spawn player 0 0 4 creative mode=creative", "spawn player 0 0 5 mode=spectator"};
        assertLocks(dir, null, world);
        assertLocks(dir, "creative", world, "targeting.creative_players = true");
    }

    @Test
    void aWallHidesACandidateUnlessSightIsNotRequired(@TempDir Path dir) throws Exception {
        // The wall spans x from -2 to 2 just in front of the hidden zombie; the line to the
        // skeleton crosses z 4 at about x 2.7, past the wall's end.
        String[] world = {"wall -2 0 4 2 3 4.5", "spawn zombie 0 0 6 hidden", "spawn skeleton 4 0 6 seen"};
        assertLocks(dir, "seen", world);
        assertLocks(dir, "hidden", world, "targeting.require_line_of_sight = false");
    }

    @Test
    void theConeWinsOverDistanceAndTheClosestIsTakenWhenItIsEmpty(@TempDir Path dir) throws Exception {
        // Both zombies are behind, outside the cone, so the nearer one is taken; a skeleton ahead,
        // in the cone, wins though it is further than both.
        String[] behind = {"spawn zombie 0 0 -6 near", "spawn zombie 0 0 -10 far"};
        assertLocks(dir, "near", behind);
        assertLocks(dir, "ahead", new String[] {behind[0], behind[1], "spawn skeleton 0 0 12 ahead"});
    }
}
