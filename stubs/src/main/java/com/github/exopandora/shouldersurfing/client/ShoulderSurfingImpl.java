package com.github.exopandora.shouldersurfing.client;

import com.github.exopandora.shouldersurfing.api.client.IShoulderSurfing;
import com.github.exopandora.shouldersurfing.api.event.IEventBus;
import com.github.exopandora.shouldersurfing.api.plugin.IShoulderSurfingPlugin;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;

/**
 * Stand-in for Shoulder Surfing Reloaded's client: it is shoulder surfing in third person back, its camera
 * is decoupled from the player unless set otherwise, and it loads the plugins named in every
 * shouldersurfing_plugin.json on the class path and posts their events.
 */
public final class ShoulderSurfingImpl implements IShoulderSurfing, IEventBus {
    public static final ShoulderSurfingImpl INSTANCE = new ShoulderSurfingImpl();

    private record Registration(int priority, Object handler) {
    }

    private final List<Registration> handlers = new ArrayList<>();
    private boolean decoupled = true;

    @Override
    public boolean isShoulderSurfing() {
        return Minecraft.getInstance().options.getCameraType() == CameraType.THIRD_PERSON_BACK;
    }

    @Override
    public boolean isCameraDecoupled() {
        return decoupled;
    }

    public void setCameraDecoupled(boolean decoupled) {
        this.decoupled = decoupled;
    }

    @Override
    public <T> void register(int priority, T handler) {
        handlers.add(new Registration(priority, handler));
        handlers.sort(Comparator.comparingInt(Registration::priority));
    }

    /** Runs every handler of the given type, lowest priority first. */
    public <H> void post(Class<H> type, Consumer<H> call) {
        handlers.stream().filter(r -> type.isInstance(r.handler())).forEach(r -> call.accept(type.cast(r.handler())));
    }

    /** Constructs each plugin entry point found on the class path and lets it register. */
    public void loadPlugins(ClassLoader loader) throws IOException, ReflectiveOperationException {
        handlers.clear();
        for (URL url : Collections.list(loader.getResources("shouldersurfing_plugin.json"))) {
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                for (var entry : json.getAsJsonArray("entrypoints")) {
                    Class<?> type = Class.forName(entry.getAsString(), true, loader);
                    ((IShoulderSurfingPlugin) type.getDeclaredConstructor().newInstance()).register(this);
                }
            }
        }
    }
}
