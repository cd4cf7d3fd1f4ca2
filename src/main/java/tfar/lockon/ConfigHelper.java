package tfar.lockon;

import com.mojang.serialization.Codec;
import com.mojang.serialization.JavaOps;

import java.util.function.Supplier;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Config entries whose value goes through a codec, such as a list of entity types, which the file holds
 * as their ids.
 */
public final class ConfigHelper {

    private ConfigHelper() {
    }

    /**
     * The entry is defined in the codec's plain form, so the file shows the default as plain values and
     * the player edits those.
     */
    public static <T> ConfigObject<T> defineObject(ModConfigSpec.Builder builder, String name, Codec<T> codec,
                                                   T defaultValue) {
        Object encoded = codec.encodeStart(JavaOps.INSTANCE, defaultValue).getOrThrow();
        return new ConfigObject<>(builder.define(name, encoded), codec, defaultValue);
    }

    public static final class ConfigObject<T> implements Supplier<T> {
        private final ModConfigSpec.ConfigValue<Object> value;
        private final Codec<T> codec;
        private final T defaultValue;
        // A reload hands over a new raw value, so comparing by identity decodes each loaded value once.
        private Object decodedFrom;
        private T decoded;

        private ConfigObject(ModConfigSpec.ConfigValue<Object> value, Codec<T> codec, T defaultValue) {
            this.value = value;
            this.codec = codec;
            this.defaultValue = defaultValue;
        }

        /**
         * Whatever part of the value decodes is kept, so one unknown id drops that id, with a warning,
         * and not the whole list.
         */
        @Override
        public T get() {
            Object raw = value.get();
            if (raw != decodedFrom) {
                decoded = codec.parse(JavaOps.INSTANCE, raw)
                        .resultOrPartial(error -> LockOn.LOG.warn("Config entry {}: {}", value.getPath(), error))
                        .orElse(defaultValue);
                decodedFrom = raw;
            }
            return decoded;
        }
    }
}
