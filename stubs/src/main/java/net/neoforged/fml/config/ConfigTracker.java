package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Stand-in for NeoForge's config loader: reads each registered config of a kind from its TOML file in a
 * folder, writing the defaults with their comments first where the file is missing.
 */
public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();

    private final List<ModConfig> configs = new ArrayList<>();

    public void trackConfig(ModConfig config) {
        configs.add(config);
    }

    public void loadConfigs(ModConfig.Type type, Path folder) {
        for (ModConfig config : configs) {
            if (config.getType() != type) {
                continue;
            }
            Path file = folder.resolve(config.getFileName());
            try {
                if (Files.notExists(file)) {
                    CommentedConfig defaults = TomlFormat.newConfig(LinkedHashMap::new);
                    config.getSpec().writeDefaults(defaults);
                    Files.createDirectories(folder);
                    new TomlWriter().write(defaults, file, WritingMode.REPLACE);
                }
                try (Reader reader = Files.newBufferedReader(file)) {
                    config.getSpec().acceptConfig(new TomlParser().parse(reader), file.toString());
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public void unloadConfigs(ModConfig.Type type) {
        configs.stream().filter(config -> config.getType() == type).forEach(config -> config.getSpec().unload());
    }

    /** Forgets every config, for a new start of the game in the same process. */
    public void clear() {
        configs.forEach(config -> config.getSpec().unload());
        configs.clear();
    }
}
