package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for Minecraft's registry: ids to values, and a codec that writes a value as its id. */
public class Registry<T> {
    private final String name;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new LinkedHashMap<>();

    public Registry(String name) {
        this.name = name;
    }

    public <V extends T> V register(ResourceLocation id, V value) {
        // A repeated id just replaces its value here, where the game's registry throws on a
        // duplicate key.
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    public T get(ResourceLocation id) {
        return byId.get(id);
    }

    public ResourceLocation getKey(T value) {
        return byValue.get(value);
    }

    public Codec<T> byNameCodec() {
        return new Codec<>() {
            @Override
            @SuppressWarnings("unchecked")
            public <O> DataResult<O> encodeStart(DynamicOps<O> ops, T value) {
                ResourceLocation id = getKey(value);
                return id == null ? DataResult.error(() -> "Unknown registry element in " + name + ": " + value)
                        : DataResult.success((O) id.toString());
            }

            @Override
            public <O> DataResult<T> parse(DynamicOps<O> ops, O input) {
                ResourceLocation id = input instanceof String s ? ResourceLocation.tryParse(s) : null;
                T value = id == null ? null : get(id);
                return value == null ? DataResult.error(() -> "Unknown registry key in " + name + ": " + input)
                        : DataResult.success(value);
            }
        };
    }
}
