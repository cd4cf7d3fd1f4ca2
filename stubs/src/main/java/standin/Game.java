package standin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.github.exopandora.shouldersurfing.api.client.event.ComputeCameraCouplingEvent;
import com.github.exopandora.shouldersurfing.api.client.event.ComputeTargetCameraOffsetEvent;
import com.github.exopandora.shouldersurfing.api.client.event.SetupCameraRotationEvent;
import com.github.exopandora.shouldersurfing.api.client.event.handler.ComputeCameraCouplingEventHandler;
import com.github.exopandora.shouldersurfing.api.client.event.handler.ComputeTargetCameraOffsetEventHandler;
import com.github.exopandora.shouldersurfing.api.client.event.handler.SetupCameraRotationEventHandler;
import com.github.exopandora.shouldersurfing.api.math.Vec2f;
import com.github.exopandora.shouldersurfing.client.ShoulderSurfingImpl;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.Util;
import net.minecraft.client.CameraType;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * The stand-in game: it does the host's part of Minecraft, NeoForge and Shoulder Surfing so that a mod
 * runs as a player would use it. It loads the mods on the class path as the loader does, keeps a flat
 * world with boxes and entities, and reads one command a line, printing what the player would see.
 */
public final class Game {
    private static final double BASE_FOV = 70D;
    private static final Vec3 SHOULDER_OFFSET = new Vec3(-0.75D, 0.25D, 4D);
    private static final int GUI_WIDTH = 427;
    private static final int GUI_HEIGHT = 240;

    /** What one rendered frame showed; the Shoulder Surfing parts are null without it. */
    public record Frame(double fov, List<MultiBufferSource.Batch> markers, List<GuiGraphics.Fill> bars,
                        Vec2f cameraRotation, Boolean coupled, Vec3 cameraOffset) {
    }

    private final Path gameDir;
    private final boolean shoulderSurfing;
    private final Minecraft minecraft = Minecraft.restart();
    private final IEventBus modBus = BusBuilder.builder().build();
    private final Map<String, KeyMapping> keys = new LinkedHashMap<>();
    private final Map<String, Entity> named = new LinkedHashMap<>();
    private final StringBuilder out = new StringBuilder();
    private float shownYaw = Float.NaN;
    private float shownPitch = Float.NaN;
    private int soundsShown;
    private Vec2f cameraRotation;
    public Frame lastFrame;

    private Game(Path gameDir, boolean shoulderSurfing) {
        this.gameDir = gameDir;
        this.shoulderSurfing = shoulderSurfing;
    }

    /** Loads the mods, their client configs and key mappings, then joins the world "world" in third person. */
    public static Game start(Path gameDir, boolean shoulderSurfing) throws Exception {
        Game game = new Game(gameDir, shoulderSurfing);
        game.load();
        return game;
    }

    public static void main(String[] args) throws Exception {
        boolean shoulderSurfing = false;
        Path gameDir = Paths.get("run");
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--shouldersurfing")) {
                shoulderSurfing = true;
            } else if (args[i].equals("--gameDir") && i + 1 < args.length) {
                gameDir = Paths.get(args[++i]);
            }
        }
        Game game = start(gameDir, shoulderSurfing);
        System.out.print(game.flush());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("quit"); line = in.readLine()) {
            if (!line.isBlank() && !line.trim().startsWith("#")) {
                System.out.println("> " + line.trim());
                System.out.print(game.run(line));
            }
        }
    }

    private void load() throws Exception {
        NeoForge.EVENT_BUS = BusBuilder.builder().build();
        ConfigTracker.INSTANCE.clear();
        Set<String> mods = new HashSet<>(Set.of("minecraft", "neoforge"));
        if (shoulderSurfing) {
            mods.add("shouldersurfing");
        }
        ClassLoader loader = Game.class.getClassLoader();
        Map<String, URL> found = new LinkedHashMap<>();
        for (URL url : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                for (Config mod : new TomlParser().parse(reader).<List<Config>>get("mods")) {
                    found.put(mod.get("modId"), url);
                }
            }
        }
        mods.addAll(found.keySet());
        ModList.set(mods);
        for (Map.Entry<String, URL> mod : found.entrySet()) {
            Class<?> main = findModClass(mod.getValue(), mod.getKey(), loader);
            main.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, new ModContainer(mod.getKey()));
            say("loaded mod " + mod.getKey() + " (" + main.getName() + ")");
        }
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.CLIENT, gameDir.resolve("config"));
        for (KeyMapping mapping : modBus.post(new RegisterKeyMappingsEvent()).getMappings()) {
            keys.put(keyName(mapping.getDefaultKey()), mapping);
            say("key " + keyName(mapping.getDefaultKey()) + ": " + mapping.getName());
        }
        modBus.post(new FMLClientSetupEvent());
        if (shoulderSurfing) {
            ShoulderSurfingImpl.INSTANCE.loadPlugins(loader);
            say("shoulder surfing loaded its plugins");
        }
        join("world");
    }

    /** The class in the same jar or folder as the mods file whose @Mod names the mod. */
    private static Class<?> findModClass(URL modsToml, String modId, ClassLoader loader) throws Exception {
        List<String> names = new ArrayList<>();
        if (modsToml.getProtocol().equals("jar")) {
            try (JarFile jar = new JarFile(Paths.get(((JarURLConnection) modsToml.openConnection()).getJarFileURL().toURI()).toFile())) {
                jar.stream().map(entry -> entry.getName()).forEach(names::add);
            }
        } else {
            Path root = Paths.get(modsToml.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                files.map(file -> root.relativize(file).toString().replace('\\', '/')).forEach(names::add);
            }
        }
        for (String name : names) {
            if (name.endsWith(".class")) {
                Class<?> type = Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, loader);
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId)) {
                    return type;
                }
            }
        }
        throw new IllegalStateException("No @Mod(\"" + modId + "\") class beside " + modsToml);
    }

    private static String keyName(int key) {
        return key == InputConstants.KEY_R ? "R" : key == InputConstants.KEY_TAB ? "TAB" : String.valueOf(key);
    }

    /** Runs one command and returns what the player saw change. */
    public String run(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            command(words);
        } catch (RuntimeException e) {
            say("could not do that: " + e);
        }
        return flush();
    }

    private void command(String[] w) {
        LocalPlayer player = minecraft.player;
        switch (w[0]) {
            case "help" -> say(String.join("\n",
                    "spawn <type> <x> <y> <z> [name] [team=<team>] [mode=creative|spectator]",
                    "wall <x1> <y1> <z1> <x2> <y2> <z2>   a solid box",
                    "move <entity> <x> <y> <z> | kill <entity> | remove <entity>   (entity: name or #id)",
                    "tp <x> <y> <z> | look <yaw> <pitch> | turn <counts> [counts]   (mouse: 0.15 degrees a count)",
                    "walk <dx> <dz>   the player's velocity in blocks a tick, from the next tick on; walk 0 0 stops",
                    "press|hold|release <R|TAB> | attack",
                    "camera first|third | use bow|crossbow|trident|shield|nothing",
                    "mode survival|creative|spectator | team <name|none> | pause on|off",
                    "join [world] | leave | tick [n] | frame | quit"));
            case "spawn" -> spawn(w);
            case "wall" -> minecraft.level.addWall(new AABB(d(w[1]), d(w[2]), d(w[3]), d(w[4]), d(w[5]), d(w[6])));
            case "move" -> entity(w[1]).setPos(d(w[2]), d(w[3]), d(w[4]));
            case "kill" -> ((LivingEntity) entity(w[1])).setHealth(0F);
            case "remove" -> entity(w[1]).discard();
            case "tp" -> player.setPos(d(w[1]), d(w[2]), d(w[3]));
            case "look" -> {
                player.setYRot((float) d(w[1]));
                player.setXRot((float) d(w[2]));
            }
            case "turn" -> player.turn(d(w[1]), w.length > 2 ? d(w[2]) : 0D);
            case "walk" -> player.setDeltaMovement(new Vec3(d(w[1]), 0D, d(w[2])));
            case "press", "hold", "release" -> {
                KeyMapping key = keys.get(w[1].toUpperCase(Locale.ROOT));
                if (key == null) {
                    say("no key mapping on " + w[1]);
                    return;
                }
                key.setDown(!w[0].equals("release"));
                if (w[0].equals("press")) {
                    key.setDown(false);
                }
            }
            case "attack" -> NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(0, null));
            case "camera" -> minecraft.options.setCameraType(w[1].equals("first") ? CameraType.FIRST_PERSON : CameraType.THIRD_PERSON_BACK);
            case "use" -> player.startUsingItem(switch (w[1]) {
                case "bow" -> new ItemStack(Items.BOW);
                case "crossbow" -> new ItemStack(Items.CROSSBOW);
                case "trident" -> new ItemStack(Items.TRIDENT);
                case "shield" -> new ItemStack(Items.SHIELD);
                default -> ItemStack.EMPTY;
            });
            case "mode" -> player.setGameMode(GameType.valueOf(w[1].toUpperCase(Locale.ROOT)));
            case "team" -> player.setTeam(w[1].equals("none") ? null : w[1]);
            case "pause" -> minecraft.pause = w[1].equals("on");
            case "join" -> join(w.length > 1 ? w[1] : "world");
            case "leave" -> leave();
            case "tick" -> tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
            case "frame" -> frame();
            default -> say("unknown command: " + w[0] + " (try help)");
        }
    }

    private void spawn(String[] w) {
        ResourceLocation id = ResourceLocation.tryParse(w[1]);
        EntityType<?> type = id == null ? null : BuiltInRegistries.ENTITY_TYPE.get(id);
        if (type == null) {
            say("no entity type " + w[1]);
            return;
        }
        Entity entity = type.create();
        entity.setPos(d(w[2]), d(w[3]), d(w[4]));
        entity.setOldPosAndRot();
        for (int i = 5; i < w.length; i++) {
            if (w[i].startsWith("team=")) {
                entity.setTeam(w[i].substring(5));
            } else if (w[i].startsWith("mode=") && entity instanceof Player other) {
                other.setGameMode(GameType.valueOf(w[i].substring(5).toUpperCase(Locale.ROOT)));
            } else {
                named.put(w[i], entity);
            }
        }
        minecraft.level.addEntity(entity);
        say("spawned " + type + " #" + entity.getId() + " at " + entity.position());
    }

    /** An entity by the name it was spawned with, or by #id. */
    public Entity entity(String ref) {
        Entity entity = named.get(ref);
        if (entity == null && ref.startsWith("#")) {
            for (Entity candidate : minecraft.level.entitiesForRendering()) {
                if (ref.equals("#" + candidate.getId())) {
                    entity = candidate;
                }
            }
        }
        if (entity == null) {
            throw new IllegalArgumentException("no entity " + ref);
        }
        return entity;
    }

    private void join(String world) {
        if (minecraft.level != null) {
            leave();
        }
        minecraft.level = new ClientLevel();
        minecraft.player = new LocalPlayer();
        minecraft.level.addEntity(minecraft.player);
        named.clear();
        cameraRotation = null;
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.SERVER, gameDir.resolve("saves").resolve(world).resolve("serverconfig"));
        say("joined " + world);
    }

    private void leave() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        ConfigTracker.INSTANCE.unloadConfigs(ModConfig.Type.SERVER);
        minecraft.level = null;
        minecraft.player = null;
        say("left the world");
    }

    private void tick(int count) {
        for (int i = 0; i < count; i++) {
            Util.advanceNanos(50_000_000L);
            if (minecraft.level != null) {
                minecraft.level.entitiesForRendering().forEach(Entity::setOldPosAndRot);
                // The player walks by its velocity, as the game moves it each tick.
                Vec3 to = minecraft.player.position().add(minecraft.player.getDeltaMovement());
                // In the game the player's velocity also loses speed to friction and drag, gains
                // gravity and is stopped by blocks every tick; here it is added unchanged, so a
                // walk keeps its full speed until "walk 0 0" and passes through walls. Only the
                // player moves this way; other entities stay where they were put.
                minecraft.player.setPos(to.x, to.y, to.z);
            }
            // In NeoForge the Pre event fires at the start of the client tick, before the level
            // moves any entity, and Post fires after it. Here positions have already moved when
            // Pre is posted, so a Pre handler sees this tick's new position rather than the
            // previous one.
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        }
    }

    private void frame() {
        LocalPlayer player = minecraft.player;
        if (player == null) {
            say("no world: nothing rendered");
            return;
        }
        float xRot = player.getXRot();
        float yRot = player.getYRot();
        Vec3 eye = player.getEyePosition();
        Vec3 position;
        Boolean coupled = null;
        Vec3 offset = null;
        ShoulderSurfingImpl shoulder = ShoulderSurfingImpl.INSTANCE;
        if (minecraft.options.getCameraType().isFirstPerson()) {
            position = eye;
        } else if (shoulderSurfing && shoulder.isShoulderSurfing()) {
            Vec2f from = cameraRotation == null ? new Vec2f(xRot, yRot) : cameraRotation;
            SetupCameraRotationEvent rotation = new SetupCameraRotationEvent(from, new Vec2f(xRot, yRot));
            shoulder.post(SetupCameraRotationEventHandler.class, handler -> handler.handle(rotation));
            cameraRotation = rotation.getResult();
            ComputeCameraCouplingEvent coupling = new ComputeCameraCouplingEvent(!shoulder.isCameraDecoupled());
            shoulder.post(ComputeCameraCouplingEventHandler.class, handler -> handler.handle(coupling));
            coupled = coupling.getResult();
            ComputeTargetCameraOffsetEvent target = new ComputeTargetCameraOffsetEvent(SHOULDER_OFFSET);
            shoulder.post(ComputeTargetCameraOffsetEventHandler.class, handler -> handler.handle(target));
            offset = target.getResult();
            xRot = cameraRotation.x();
            yRot = cameraRotation.y();
            // x is to the player's left, y up, z back along the view.
            position = eye.add(Vec3.directionFromRotation(0F, yRot - 90F).scale(offset.x)).add(0D, offset.y, 0D)
                    .subtract(Vec3.directionFromRotation(xRot, yRot).scale(offset.z));
        } else {
            // Vanilla third person pulls the camera back 4 blocks but shortens that distance with
            // a ray test against blocks, so it stops at a wall. This pull-back and the shoulder
            // position above do no such test, so the camera can end up inside a box.
            position = eye.subtract(Vec3.directionFromRotation(xRot, yRot).scale(4D));
        }
        minecraft.gameRenderer.getMainCamera().setup(position, xRot, yRot);

        double fov = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFov(minecraft.gameRenderer.getMainCamera(), BASE_FOV)).getFOV();
        MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
        buffers.drawn.clear();
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_PARTICLES, new PoseStack(),
                DeltaTracker.ONE, minecraft.gameRenderer.getMainCamera()));
        GuiGraphics gui = new GuiGraphics(GUI_WIDTH, GUI_HEIGHT);
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Pre(gui));
        lastFrame = new Frame(fov, List.copyOf(buffers.drawn), List.copyOf(gui.fills),
                coupled == null ? null : cameraRotation, coupled, offset);

        say(String.format(Locale.ROOT, "fov %.2f", fov));
        for (MultiBufferSource.Batch batch : lastFrame.markers()) {
            say(describe(batch, position));
        }
        for (GuiGraphics.Fill bar : lastFrame.bars()) {
            say(String.format(Locale.ROOT, "bar (%d, %d)-(%d, %d) colour #%08X", bar.x1(), bar.y1(), bar.x2(), bar.y2(), bar.color()));
        }
        if (coupled != null) {
            say(String.format(Locale.ROOT, "shoulder camera pitch %.1f yaw %.1f, %s, offset %s",
                    cameraRotation.x(), cameraRotation.y(), coupled ? "coupled" : "decoupled", offset));
        }
    }

    /** A marker's centre in the world, and the colour of its top layer, which is drawn last. */
    private static String describe(MultiBufferSource.Batch batch, Vec3 camera) {
        List<MultiBufferSource.Vertex> vertices = batch.vertices();
        double x = 0, y = 0, z = 0;
        for (MultiBufferSource.Vertex vertex : vertices) {
            x += vertex.x() / vertices.size();
            y += vertex.y() / vertices.size();
            z += vertex.z() / vertices.size();
        }
        MultiBufferSource.Vertex top = vertices.get(vertices.size() - 1);
        return String.format(Locale.ROOT, "marker %s (%s%s): %d quads at %s, colour #%02X%02X%02X alpha %.2f",
                batch.type().texture(), batch.type(), batch.depthTest() ? "" : ", through walls", vertices.size() / 4,
                camera.add(x, y, z), Math.round(top.r() * 255), Math.round(top.g() * 255), Math.round(top.b() * 255), top.a());
    }

    private void say(String line) {
        out.append(line).append('\n');
    }

    /** Everything said since the last flush, then the player's rotation and the sounds, if they changed. */
    private String flush() {
        LocalPlayer player = minecraft.player;
        if (player != null && (player.getYRot() != shownYaw || player.getXRot() != shownPitch)) {
            shownYaw = player.getYRot();
            shownPitch = player.getXRot();
            say(String.format(Locale.ROOT, "player yaw %.1f pitch %.1f", shownYaw, shownPitch));
        }
        List<SimpleSoundInstance> played = minecraft.getSoundManager().played;
        for (; soundsShown < played.size(); soundsShown++) {
            SimpleSoundInstance sound = played.get(soundsShown);
            say(String.format(Locale.ROOT, "sound %s volume %.2f pitch %.2f", sound.getLocation(), sound.getVolume(), sound.getPitch()));
        }
        String text = out.toString();
        out.setLength(0);
        return text;
    }

    private static double d(String number) {
        return Double.parseDouble(number);
    }
}
