package tfar.lockon;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;

import standin.Game;

/**
 * Starts the stand-in game in a fresh folder whose config files hold the given settings, written as
 * "table.key = value" in TOML, the way a player edits them.
 */
final class Games {
    private static Game current;

    private Games() {
    }

    static Game start(Path dir, boolean shoulderSurfing, String... clientSettings) throws Exception {
        return start(dir, shoulderSurfing, List.of(clientSettings), List.of());
    }

    /** The previous game's world is left first, as a new start of the game forgets it. */
    static Game start(Path dir, boolean shoulderSurfing, List<String> client, List<String> server) throws Exception {
        if (current != null) {
            current.run("leave");
        }
        write(dir.resolve("config/combat_focus-client.toml"), client);
        write(dir.resolve("saves/world/serverconfig/combat_focus-server.toml"), server);
        current = Game.start(dir, shoulderSurfing);
        return current;
    }

    /** Runs each command in turn. */
    static void play(Game game, String... commands) {
        for (String command : commands) {
            game.run(command);
        }
    }

    static LocalPlayer player() {
        return Minecraft.getInstance().player;
    }

    static List<String> sounds() {
        return Minecraft.getInstance().getSoundManager().played.stream()
                .map(SimpleSoundInstance::getLocation).map(Object::toString).toList();
    }

    private static void write(Path file, List<String> settings) throws Exception {
        Map<String, List<String>> tables = new LinkedHashMap<>();
        for (String setting : settings) {
            String key = setting.substring(0, setting.indexOf('=')).trim();
            int dot = key.lastIndexOf('.');
            tables.computeIfAbsent(key.substring(0, dot), table -> new ArrayList<>())
                    .add(key.substring(dot + 1) + " " + setting.substring(setting.indexOf('=')));
        }
        StringBuilder toml = new StringBuilder();
        tables.forEach((table, lines) -> toml.append('[').append(table).append("]\n").append(String.join("\n", lines)).append('\n'));
        Files.createDirectories(file.getParent());
        Files.writeString(file, toml);
    }
}
