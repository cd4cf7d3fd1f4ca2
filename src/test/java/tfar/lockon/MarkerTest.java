/*
 * Checks the marker drawn over a locked target and the preview dot over the next one, by reading
 * the quads the last frame recorded. drawn picks the vertices of the batches that use one image,
 * and centre averages them and adds the camera position to get a world point. LOCKED spawns a
 * zombie straight ahead, locks it and runs ten ticks before recording a frame.
 */
package tfar.lockon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static tfar.lockon.Games.play;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Game;

class MarkerTest {
    private static final String[] LOCKED = {"spawn zombie 0 0 6", "press R", "tick 10", "frame"};

    /** The quads drawn with one image, in the order they were drawn. */
    private static List<MultiBufferSource.Vertex> drawn(Game game, String image) {
        // Batches are matched by texture id, so outline and shadow layers drawn with the same
        // image come back here as well.
        return game.lastFrame.markers().stream()
                .filter(batch -> batch.type().texture().toString().equals("combat_focus:images/" + image))
                .flatMap(batch -> batch.vertices().stream()).toList();
    }

    private static Vec3 centre(List<MultiBufferSource.Vertex> vertices) {
        Vec3 camera = net.minecraft.client.Minecraft.getInstance().gameRenderer.getMainCamera().getPosition();
        double x = vertices.stream().mapToDouble(MultiBufferSource.Vertex::x).average().orElseThrow();
        double y = vertices.stream().mapToDouble(MultiBufferSource.Vertex::y).average().orElseThrow();
        double z = vertices.stream().mapToDouble(MultiBufferSource.Vertex::z).average().orElseThrow();
        return camera.add(x, y, z);
    }

    @Test
    void targetDrawsFourQuartersAtTheMiddleInTheConfiguredColour(@TempDir Path dir) throws Exception {
        Game game = Games.start(dir, false, "indicator.marker.color = \"#FF3030\"", "indicator.outline.enabled = false");
        play(game, LOCKED);

        List<MultiBufferSource.Vertex> target = drawn(game, "target.png");
        assertEquals(16, target.size());
        Vec3 middle = centre(target);
        // 0.975 is half of a zombie's 1.95 block height, so the marker sits at the middle of the
        // body.
        assertEquals(0.975, middle.y, 1e-3);
        assertEquals(6, middle.z, 1e-3);
        MultiBufferSource.Vertex vertex = target.get(0);
        assertEquals(List.of(1F, 0x30 / 255F, 0x30 / 255F, 0.9F), List.of(vertex.r(), vertex.g(), vertex.b(), vertex.a()));
    }

    @Test
    void theMarkerSpinsSmoothlyAfterDaysOfUptime(@TempDir Path dir) throws Exception {
        // Five days is 432,000 seconds, added to the clock before the game starts so the spin is
        // worked out from a large time value.
        Util.advanceNanos(5L * 24 * 3600 * 1_000_000_000L);
        Game game = Games.start(dir, false, "indicator.outline.enabled = false");
        play(game, LOCKED);
        // The first quad's centre taken from the whole marker's centre points along one quarter;
        // comparing that direction across one tick gives how far the marker turned.
        Vec3 before = centre(drawn(game, "target.png").subList(0, 4)).subtract(centre(drawn(game, "target.png")));
        play(game, "tick", "frame");
        Vec3 after = centre(drawn(game, "target.png").subList(0, 4)).subtract(centre(drawn(game, "target.png")));
        // One tick at the default 25 degrees a second.
        double turned = Math.toDegrees(Math.acos(before.dot(after) / before.length() / after.length()));
        // 25 degrees a second times a 0.05 second tick is 1.25 degrees, with 0.02 of slack for
        // rounding.
        assertEquals(1.25, turned, 0.02);
    }

    @Test
    void noneDrawsNothingWhileTheLockStillHolds(@TempDir Path dir) throws Exception {
        Game game = Games.start(dir, false, "indicator.marker.type = \"NONE\"");
        play(game, LOCKED);
        // The lock is still set; only the drawing is switched off.
        assertNotNull(LockOnHandler.getTarget());
        assertEquals(List.of(), game.lastFrame.markers());
    }

    @Test
    void outlineAndShadowAddTheirLayersBehind(@TempDir Path dir) throws Exception {
        Game game = Games.start(dir, false);
        play(game, LOCKED);
        List<MultiBufferSource.Vertex> target = drawn(game, "target.png");
        // The outline doubles the four quarters to eight quads, 32 vertices, and is drawn first,
        // so vertex 0 is black at a quarter alpha.
        assertEquals(8 * 4, target.size());
        assertEquals(List.of(0F, 0F, 0F, 0.25F), List.of(target.get(0).r(), target.get(0).g(), target.get(0).b(), target.get(0).a()));

        game = Games.start(dir, false, "indicator.shadow.enabled = true");
        // Five layers of four quads, plus the eight quads of outline and marker, make 28 quads.
        play(game, LOCKED);
        // Five shadow layers under the outline and the marker.
        assertEquals(28 * 4, drawn(game, "target.png").size());
    }

    @Test
    void aMalformedColourFallsBackToWhite(@TempDir Path dir) throws Exception {
        // "red" is a name rather than a hex code, and "#12345G" has a letter that is not a hex
        // digit; both should give white.
        for (String colour : List.of("\"red\"", "\"#12345G\"")) {
            Game game = Games.start(dir, false, "indicator.marker.color = " + colour, "indicator.outline.enabled = false");
            play(game, LOCKED);
            MultiBufferSource.Vertex vertex = drawn(game, "target.png").get(0);
            assertEquals(List.of(1F, 1F, 1F), List.of(vertex.r(), vertex.g(), vertex.b()), colour);
        }
    }

    @Test
    void thePreviewMarksTheNextTargetOnlyWhenConfigured(@TempDir Path dir) throws Exception {
        Game game = Games.start(dir, false);
        play(game, "spawn zombie 0 0 6", "tick", "frame");
        List<MultiBufferSource.Vertex> preview = drawn(game, "dot_indicator.png");
        // A single quad: the preview dot over the only mob, before any lock.
        assertEquals(4, preview.size());
        // 1.95 is the zombie's height, so the dot must be higher than that.
        assertTrue(centre(preview).y > 1.95, "above the head");

        play(game, "spawn skeleton 3 0 6 next", "press R", "tick", "frame");
        // By default the preview disappears once a lock is held.
        assertEquals(List.of(), drawn(game, "dot_indicator.png"));

        game = Games.start(dir, false, "indicator.preview.while_locked = true");
        play(game, "spawn zombie 0 0 6", "spawn skeleton 3 0 6 next", "press R", "tick", "frame");
        preview = drawn(game, "dot_indicator.png");
        // With previews kept while locked, the dot moves to the skeleton at x 3, the next target,
        // drawn with red at 0xAA/255.
        assertEquals(3, centre(preview).x, 1e-3);
        assertEquals(0xAA / 255F, preview.get(0).r(), 1e-6);

        game = Games.start(dir, false, "indicator.preview.enabled = false");
        play(game, "spawn zombie 0 0 6", "tick", "frame");
        assertEquals(List.of(), game.lastFrame.markers());
    }
}
