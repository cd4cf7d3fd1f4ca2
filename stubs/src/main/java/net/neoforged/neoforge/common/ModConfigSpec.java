package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for NeoForge's config spec: each value under its pushed path, with its comment, default and
 * rule. A value read before its spec is loaded throws, as NeoForge's does.
 */
public class ModConfigSpec {
    private static final Logger LOG = LoggerFactory.getLogger("ModConfigSpec");

    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> groupComments;
    private boolean loaded;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> groupComments) {
        this.values = values;
        this.groupComments = groupComments;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Fills a fresh file's contents: every default, with the comments. */
    public void writeDefaults(CommentedConfig config) {
        for (ConfigValue<?> value : values) {
            config.set(value.path, value.writtenDefault());
            if (value.comment != null) {
                config.setComment(value.path, value.comment);
            }
        }
        groupComments.forEach(config::setComment);
    }

    /** Takes the values a file holds; a missing one gets its default, a wrong one is logged and gets its default. */
    public void acceptConfig(UnmodifiableConfig config, String fileName) {
        // Unlike NeoForge, which corrects the file and saves it, missing or wrong values are only
        // fixed in memory here and the file stays as it was.
        for (ConfigValue<?> value : values) {
            value.accept(config.get(value.path), fileName);
        }
        loaded = true;
    }

    public void unload() {
        loaded = false;
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> groupComments = new LinkedHashMap<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            path.add(name);
            if (comment != null) {
                groupComments.put(List.copyOf(path), comment);
                comment = null;
            }
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            Class<?> kind = defaultValue instanceof List ? List.class : defaultValue.getClass();
            return add(new ConfigValue<>(name, defaultValue, raw -> kind.isInstance(raw) ? cast(raw) : null, "a " + kind.getSimpleName()));
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(name, defaultValue));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String name, V defaultValue) {
            return add(new EnumValue<>(name, defaultValue));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(name, defaultValue, min, max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(name, defaultValue, min, max));
        }

        public <T> Pair<T, ModConfigSpec> configure(Function<Builder, T> consumer) {
            T instance = consumer.apply(this);
            return Pair.of(instance, build());
        }

        public ModConfigSpec build() {
            ModConfigSpec spec = new ModConfigSpec(List.copyOf(values), groupComments);
            values.forEach(value -> value.spec = spec);
            return spec;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            value.path = new ArrayList<>(path);
            value.path.add(value.name);
            value.comment = comment;
            comment = null;
            values.add(value);
            return value;
        }

        @SuppressWarnings("unchecked")
        private static <T> T cast(Object raw) {
            return (T) raw;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final String name;
        private final T defaultValue;
        private final Function<Object, T> reader;
        private final String rule;
        List<String> path;
        String comment;
        ModConfigSpec spec;
        private T value;

        ConfigValue(String name, T defaultValue, Function<Object, T> reader, String rule) {
            this.name = name;
            this.defaultValue = defaultValue;
            this.reader = reader;
            this.rule = rule;
        }

        @Override
        public T get() {
            if (spec == null || !spec.loaded) {
                throw new IllegalStateException("Cannot get config value before config is loaded: " + getPath());
            }
            return value;
        }

        /** The dotted key in the file, such as targeting.blacklist. */
        public String getPath() {
            // A dotted string here; NeoForge's getPath returns the path as a list of names.
            return String.join(".", path);
        }

        Object writtenDefault() {
            return write(defaultValue);
        }

        Object write(T value) {
            return value;
        }

        void accept(Object raw, String fileName) {
            T read = raw == null ? null : reader.apply(raw);
            if (raw != null && read == null) {
                LOG.warn("Incorrect value {} for {} in {}: expected {}; using the default {}",
                        raw, getPath(), fileName, rule, write(defaultValue));
            }
            value = read == null ? defaultValue : read;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String name, boolean defaultValue) {
            // Only a TOML boolean passes here; NeoForge's also accepts the strings true and false.
            super(name, defaultValue, raw -> raw instanceof Boolean b ? b : null, "true or false");
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String name, int defaultValue, int min, int max) {
            // An out-of-range number gets the default here; NeoForge's range check clamps it to
            // the nearer bound.
            super(name, defaultValue, raw -> (raw instanceof Integer || raw instanceof Long)
                    && ((Number) raw).longValue() >= min && ((Number) raw).longValue() <= max
                    ? ((Number) raw).intValue() : null, "a whole number from " + min + " to " + max);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String name, double defaultValue, double min, double max) {
            // As with IntValue, out-of-range numbers get the default here, where NeoForge clamps
            // them to min or max.
            super(name, defaultValue, raw -> raw instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max
                    ? n.doubleValue() : null, "a number from " + min + " to " + max);
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        EnumValue(String name, T defaultValue) {
            super(name, defaultValue, raw -> Arrays.stream(defaultValue.getDeclaringClass().getEnumConstants())
                    .filter(constant -> constant.name().equalsIgnoreCase(String.valueOf(raw)))
                    .findFirst().orElse(null), "one of " + Arrays.toString(defaultValue.getDeclaringClass().getEnumConstants()));
        }

        @Override
        Object write(T value) {
            return value.name();
        }
    }
}
