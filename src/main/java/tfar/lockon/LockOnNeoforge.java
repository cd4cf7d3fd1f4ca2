/*
 * Declares the mod's entry point and two settings holders: a small server policy spec and a large
 * client spec covering targeting, the marker drawn on targets, its animation, sound cues,
 * accessibility and camera behaviour. The constructor registers the server spec in every
 * environment. On the client distribution it also registers the client spec and runs client setup,
 * and shared setup runs last. Each spec is built once, in a static initializer, by passing a
 * ModConfigSpec.Builder to the holder's constructor, which opens and closes nested sections and
 * keeps the returned value handles in final fields. effectiveFocusMode reads both holders, letting
 * an enforced server choice override the player's own rotation mode.
 */
package tfar.lockon;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

/**
 * The loader builds this class as the mod entry; the id matches the assets/combat_focus namespace
 * that the marker option's comment points resource packs at.
 */
@Mod("combat_focus")
public class LockOnNeoforge {

    /**
     * The loader passes in the mod event bus and container. Only the client branch uses the bus;
     * the container is used to register both specs.
     */
    public LockOnNeoforge(IEventBus bus, ModContainer container) {
        // Server config first; a dedicated server only loads this one.
        container.registerConfig(ModConfig.Type.SERVER, ServerConfig.SERVER_SPEC);
        // LockOnNeoforgeClient is referenced only inside this branch, so a dedicated server never
        // registers the client spec or runs client setup.
        if (FMLEnvironment.dist.isClient()) {
            container.registerConfig(ModConfig.Type.CLIENT, ClientConfig.CLIENT_SPEC);
            LockOnNeoforgeClient.init(bus);
        }
        // Runs after the specs are registered, on both distributions, so shared setup always sees
        // registered configs.
        LockOn.init();
    }

    /// the rotation mode this client should actually run, with the server's say included.
    ///
    /// When the server config is loaded and enforces a mode, that mode wins; otherwise
    /// the player's own client setting is used.
    public static FocusMode effectiveFocusMode() {
        // isLoaded is tested first so the && short-circuits and enforceFocusMode is never read
        // before the server spec has values. Example: enforce true, server FREE_ROTATION, client
        // DYNAMIC gives FREE_ROTATION.
        if (ServerConfig.SERVER_SPEC.isLoaded() && ServerConfig.SERVER.enforceFocusMode.get()) {
            return ServerConfig.SERVER.focusMode.get();
        }
        // Reached when the server spec is not loaded or does not enforce; the client default here
        // is DYNAMIC, unlike the server default of FACE_TARGET.
        return ClientConfig.CLIENT.focusMode.get();
    }

    /// Gameplay policy shared by the server with connected clients.
    public static class ServerConfig {
        /**
         * Holds the live value handles; it is set exactly once by the static block below.
         */
        public static final ServerConfig SERVER;
        /**
         * The built spec; this is the object registered as the SERVER config in the mod
         * constructor.
         */
        public static final ModConfigSpec SERVER_SPEC;

        static {
            // configure calls the constructor with a fresh builder, then builds the spec from what
            // that constructor defined, returning the instance on the left and the spec on the
            // right.
            var pair = new ModConfigSpec.Builder()
                .configure(ServerConfig::new);
            SERVER = pair.getLeft();
            SERVER_SPEC = pair.getRight();
        }

        /**
         * Defaults to false, so without a server override every player's client setting applies.
         */
        public final ModConfigSpec.BooleanValue enforceFocusMode;
        public final ModConfigSpec.EnumValue<FocusMode> focusMode;

        /**
         * Only called through configure. Both values sit inside the rotation section, so their
         * keys in the file are rotation.enforce_focus_mode and rotation.focus_mode.
         */
        ServerConfig(ModConfigSpec.Builder builder) {
            builder.comment("Optional gameplay policy shared with Combat Focus clients").push("rotation");
            enforceFocusMode = builder
                .comment("false: every player chooses their own camera rotation mode",
                    "true: all Combat Focus clients use the focus_mode selected below while connected")
                .define("enforce_focus_mode", false);
            focusMode = builder
                .comment("Rotation mode shared when enforce_focus_mode is true",
                    "FACE_TARGET: player and camera face the locked entity",
                    "FREE_ROTATION: camera remains freely controlled",
                    "DYNAMIC: cinematic face-target camera with dynamic shoulder and zoom")
                .defineEnum("focus_mode", FocusMode.FACE_TARGET);
            // Closes the rotation section; pushes and pops must balance before the spec is built.
            builder.pop();
        }
    }

    /**
     * Per-player preferences, loaded only on the client. Fields are grouped by the section they
     * are defined in, though the order of the define calls in the constructor, not the order here,
     * sets where each key is placed.
     */
    public static class ClientConfig {
        /**
         * Assigned once in the static block below and then only read.
         */
        public static ClientConfig CLIENT;
        public static ModConfigSpec CLIENT_SPEC;

        public final ModConfigSpec.EnumValue<LockMode> lockMode;
        public final ModConfigSpec.BooleanValue retargetOnLoss;
        public final ModConfigSpec.DoubleValue aimDistanceBias;
        public final ModConfigSpec.DoubleValue pointBlankRange;
        public final ModConfigSpec.IntValue range;
        public final ModConfigSpec.DoubleValue maxLockAngle;
        public final ModConfigSpec.BooleanValue requireLineOfSight;
        public final ModConfigSpec.DoubleValue breakDistanceMultiplier;
        public final ModConfigSpec.BooleanValue faceTargetOnAttack;
        public final ModConfigSpec.DoubleValue targetSwitchSensitivity;
        public final ModConfigSpec.EnumValue<TargetPriority> targetPriority;
        public final ModConfigSpec.EnumValue<BossPriority> bossPriority;
        /**
         * Stored through ConfigHelper rather than a plain value, because the list holds entity
         * types encoded by their registry names.
         */
        public final ConfigHelper.ConfigObject<List<EntityType<?>>> bosses;
        public final ModConfigSpec.BooleanValue detectBossesByHealth;
        public final ModConfigSpec.DoubleValue bossHealthThreshold;
        public final ModConfigSpec.DoubleValue bossRangeMultiplier;
        public final ModConfigSpec.DoubleValue miniBossHealthThreshold;
        public final ModConfigSpec.DoubleValue miniBossRangeMultiplier;
        public final ModConfigSpec.BooleanValue targetPlayers;
        public final ModConfigSpec.EnumValue<PlayerPriority> playerPriority;
        public final ModConfigSpec.BooleanValue targetCreativePlayers;
        public final ModConfigSpec.BooleanValue whileSpectating;
        public final ModConfigSpec.BooleanValue thirdPersonOnly;
        /**
         * Same encoding as bosses; entries are entity types, not strings.
         */
        public final ConfigHelper.ConfigObject<List<EntityType<?>>> blacklist;

        public final ModConfigSpec.EnumValue<IconType> iconType;
        /**
         * A plain string; this spec applies no hex check, so any string value passes and the text
         * is interpreted wherever it is read.
         */
        public final ModConfigSpec.ConfigValue<? extends String> color;
        public final ModConfigSpec.DoubleValue iconSize;
        public final ModConfigSpec.BooleanValue iconScaleWithEntity;
        public final ModConfigSpec.DoubleValue iconHeightOffset;
        public final ModConfigSpec.BooleanValue iconThroughWalls;
        public final ModConfigSpec.DoubleValue iconOpacity;

        public final ModConfigSpec.BooleanValue outline;
        public final ModConfigSpec.ConfigValue<? extends String> outlineColor;
        public final ModConfigSpec.DoubleValue outlineOpacity;
        public final ModConfigSpec.DoubleValue outlineWidth;

        public final ModConfigSpec.BooleanValue shadow;
        public final ModConfigSpec.ConfigValue<? extends String> shadowColor;
        public final ModConfigSpec.DoubleValue shadowOpacity;
        public final ModConfigSpec.DoubleValue shadowOffset;
        public final ModConfigSpec.DoubleValue shadowBlur;

        public final ModConfigSpec.BooleanValue previewEnabled;
        public final ModConfigSpec.BooleanValue previewWhileLocked;
        public final ModConfigSpec.ConfigValue<String> previewColor;
        public final ModConfigSpec.DoubleValue previewSize;
        public final ModConfigSpec.DoubleValue previewBlinkSpeed;
        public final ModConfigSpec.DoubleValue previewOpacity;
        public final ModConfigSpec.ConfigValue<String> previewLockedColor;
        public final ModConfigSpec.DoubleValue previewLockedSize;
        public final ModConfigSpec.DoubleValue previewLockedBlinkSpeed;
        public final ModConfigSpec.DoubleValue previewLockedOpacity;

        public final ModConfigSpec.DoubleValue iconAppearDuration;
        public final ModConfigSpec.DoubleValue iconSpinSpeed;
        public final ModConfigSpec.DoubleValue bobStrength;
        public final ModConfigSpec.DoubleValue popInterval;
        public final ModConfigSpec.DoubleValue popStrength;
        public final ModConfigSpec.DoubleValue popDuration;

        public final ModConfigSpec.BooleanValue soundEnabled;
        public final ModConfigSpec.DoubleValue soundMinInterval;
        /**
         * Each of the three cues gets its own subsection with the same three keys.
         */
        public final SoundConfig lockSound;
        public final SoundConfig switchSound;
        public final SoundConfig releaseSound;

        public final ModConfigSpec.BooleanValue reduceMotion;
        public final ModConfigSpec.BooleanValue highContrast;
        public final ModConfigSpec.EnumValue<FocusMode> focusMode;
        public final ModConfigSpec.BooleanValue cinematicBarsEnabled;
        public final ModConfigSpec.DoubleValue cinematicBarsHeight;
        public final ModConfigSpec.DoubleValue cinematicBarsOpacity;
        public final ModConfigSpec.EnumValue<CinematicBarsAnimation> cinematicBarsAnimation;
        public final ModConfigSpec.DoubleValue cinematicBarsDuration;
        public final ModConfigSpec.BooleanValue dynamicFov;
        public final ModConfigSpec.DoubleValue dynamicFovMaxMultiplier;
        public final ModConfigSpec.BooleanValue aimingEnabled;
        public final ModConfigSpec.DoubleValue aimingFov;
        public final ModConfigSpec.DoubleValue aimingSpeed;
        public final ModConfigSpec.EnumValue<AimSide> aimingSide;
        public final ModConfigSpec.DoubleValue aimingSideMinimum;
        public final ModConfigSpec.DoubleValue aimingSideExtra;
        public final ModConfigSpec.DoubleValue aimingCloserFraction;
        public final ModConfigSpec.DoubleValue aimingOffsetUp;
        public final ModConfigSpec.BooleanValue shoulderSurfingCompat;
        public final ModConfigSpec.DoubleValue cameraTurnSpeed;
        public final ModConfigSpec.DoubleValue cameraMaxTurnSpeed;
        public final ModConfigSpec.DoubleValue pitchOffset;
        public final ModConfigSpec.DoubleValue minPitch;
        public final ModConfigSpec.DoubleValue maxPitch;
        public final ModConfigSpec.DoubleValue dynamicCameraMaxBack;
        public final ModConfigSpec.DoubleValue classicCameraMaxUp;
        public final ModConfigSpec.DoubleValue dynamicCameraVerticalOffset;
        public final ModConfigSpec.BooleanValue dynamicCamera;
        public final ModConfigSpec.DoubleValue dynamicShoulderNearOffset;
        public final ModConfigSpec.DoubleValue dynamicShoulderFarOffset;
        public final ModConfigSpec.DoubleValue dynamicNearZoom;
        public final ModConfigSpec.DoubleValue dynamicFarZoom;
        public final ModConfigSpec.DoubleValue dynamicShoulderSwitchSpeed;

        static {
            // The same configure pattern as the server holder, run once when the class is first
            // used.
            Pair<ClientConfig, ModConfigSpec> specPair = new ModConfigSpec.Builder().configure(ClientConfig::new);
            CLIENT_SPEC = specPair.getRight();
            CLIENT = specPair.getLeft();
        }

        /**
         * Sections nest as targeting, indicator (with marker, outline, shadow, preview holding
         * locked, and animation), sound, accessibility, and camera (with cinematic_bars, fov,
         * dynamic, and shoulder_surfing holding tracking and aiming). Repeated key names such as
         * enabled, color or opacity stay distinct because each sits under a different section
         * path.
         */
        public ClientConfig(ModConfigSpec.Builder builder) {
            builder.comment(
                "",
                "Which enemies can be locked on to, and how the game decides which one",
                ""
            ).push("targeting");

            // Default TOGGLE; this only records the choice, and the key handling that reads it
            // lives elsewhere.
            lockMode = builder.comment(
                    "What the lock on key does",
                    "TOGGLE: press once to lock, press again to let go",
                    "HOLD:   the lock lasts exactly as long as you hold the key down"
            ).defineEnum("lock_mode", LockMode.TOGGLE);

            // Default true, so losing a target moves the lock to another candidate when one
            // exists.
            retargetOnLoss = builder.comment(
                    "When the target dies or gets too far away, lock the next best enemy instead of letting go",
                    "The lock is only dropped when there is nothing left to move to"
            ).define("retarget_on_loss", true);

            // An integer from 0 to 128 with default 16. Values outside the range are corrected
            // when the file loads. Other options scale this: at default settings the break
            // distance is 16 × 1.5 = 24 blocks, boss range is 16 × 3 = 48 and miniboss range is 16
            // × 1.75 = 28.
            range = builder.comment("How far away an enemy may be to get locked, in blocks")
                    .defineInRange("range", 16, 0, 128);

            // Range 0 to 180; at 180 the half angle covers every direction, so the cone excludes
            // nothing.
            maxLockAngle = builder.comment(
                    "Half angle of the cone in front of the camera used to pick a target, in degrees",
                    "With nothing inside the cone it falls back to the closest enemy in range"
            ).defineInRange("max_lock_angle", 70D, 0, 180);

            // Default true.
            requireLineOfSight = builder.comment(
                    "Only allow locking on to enemies you can actually see"
            ).define("require_line_of_sight", true);

            // The minimum of 1.0 keeps the break distance at or beyond the lock range. Example:
            // range 20 with 2.0 releases beyond 40 blocks.
            breakDistanceMultiplier = builder.comment(
                    "The lock is released once the target is further away than range * this multiplier"
            ).defineInRange("break_distance_multiplier", 1.5, 1.0, 4.0);

            // Default true.
            faceTargetOnAttack = builder.comment(
                    "Snap the player rotation exactly onto the target when attacking",
                    "Makes sure combat mods that use the player look direction, such as Better Combat, hit the locked target"
            ).define("face_target_on_attack", true);

            // Range 0 to 30 degrees per block with default 2.5; 0 leaves distance out of the aim
            // choice entirely.
            aimDistanceBias = builder.comment(
                    "How much distance counts when aiming decides the target, in degrees charged per block",
                    "0 picks purely by what is closest to the middle of the screen, which lets a far enemy",
                    "dead centre beat one at arm's length. Higher pulls the choice towards whatever is near you"
            ).defineInRange("aim_distance_bias", 2.5D, 0, 30);

            // Range 0 to 32 blocks with default 4; 0 turns the safety net off.
            pointBlankRange = builder.comment(
                    "Enemies this close always count as being in front of you, in blocks",
                    "A safety net for the times the cone is measured from your eyes, where someone standing",
                    "beside you sits near ninety degrees and would be thrown out of it. Over the shoulder the",
                    "cone is measured from the camera instead, which already sees them, so it rarely matters there"
            ).defineInRange("point_blank_range", 4D, 0, 32);

            // Default true, so a fresh install allows the lock only in third person.
            thirdPersonOnly = builder.comment(
                    "Only allow the lock in third person",
                    "The marker, the camera work and the aim view are all built around seeing your own character,",
                    "so in first person the lock gives up most of what it is for. Switching to first person while",
                    "locked drops the lock rather than leaving it running out of sight"
            ).define("third_person_only", true);

            // Range 1 to 180 degrees. Because the threshold is compared against camera turn, a
            // player with doubled mouse sensitivity reaches it with half the hand movement.
            targetSwitchSensitivity = builder.comment(
                    "How far the mouse has to be flicked sideways to switch to the next target, in degrees",
                    "Measured against how far the camera would have turned, so it scales with your mouse sensitivity",
                    "Lower switches more eagerly"
            ).defineInRange("target_switch_sensitivity", 20.0, 1, 180);

            // The key is priority, not target_priority, so edits in the file must use that name.
            targetPriority = builder.comment(
                    "Which candidate wins the lock when several are in range",
                    "HOSTILE_THEN_AIM:      hostiles first, then whichever is closest to the middle of the screen",
                    "HOSTILE_THEN_DISTANCE: hostiles first, then whichever is nearest",
                    "AIM:                   closest to the middle of the screen, hostile or not",
                    "DISTANCE:              nearest, hostile or not",
                    "Hostile means anything the game marks as a monster, plus other players. Whether a",
                    "neutral mob is currently angry lives on the server, so the client cannot see it"
            ).defineEnum("priority", TargetPriority.HOSTILE_THEN_AIM);

            // Default FIRST; per its description, this ranking does not limit manual switching.
            bossPriority = builder.comment(
                    "Where bosses and automatically detected minibosses rank against every other candidate",
                    "FIRST: major threats win initial acquisition and automatic retargeting",
                    "Manual Tab/mouse switching always remains free to select every permitted target",
                    "NORMAL: they use the regular hostile, aim and distance rules"
            ).defineEnum("boss_priority", BossPriority.FIRST);

            // The builder is passed with its comment already attached, and the codec turns each
            // registry name in the file into an entity type. The default list comes from
            // bossDefaults.
            bosses = ConfigHelper.defineObject(builder.comment(
                    "Optional overrides: entity types that are always recognized as full bosses",
                    "Automatic health detection handles normal cases; use this only for exceptions"
            ), "bosses", BuiltInRegistries.ENTITY_TYPE.byNameCodec().listOf(), bossDefaults());

            // Default true, which turns on the two health thresholds below.
            detectBossesByHealth = builder
                    .comment("Automatically recognize bosses and hostile minibosses by maximum health")
                    .define("detect_bosses_by_health", true);

            // Default 150 maximum health, allowed from 1 to 1,000,000; the explicit list bypasses
            // it.
            bossHealthThreshold = builder.comment(
                            "Minimum maximum health for automatic boss recognition",
                            "The explicit bosses list is always recognized regardless of this value")
                    .defineInRange("boss_health_threshold", 150D, 1, 1_000_000);

            // Range 1 to 16, so a boss's range is never smaller than the ordinary range.
            bossRangeMultiplier = builder.comment(
                            "Boss acquisition and lock-retention range multiplier",
                            "Large or flying bosses can remain usable beyond the ordinary mob range")
                    .defineInRange("boss_range_multiplier", 3D, 1, 16);

            // Default 60, below the boss threshold of 150, so a mob with 100 maximum health falls
            // in the miniboss band at default settings.
            miniBossHealthThreshold = builder.comment(
                            "Minimum maximum health for automatic hostile miniboss recognition",
                            "Covers threats such as ravagers and elder guardians without maintaining a type list")
                    .defineInRange("miniboss_health_threshold", 60D, 1, 1_000_000);

            // Range 1 to 16 with default 1.75; with the default range of 16 that is 28 blocks.
            miniBossRangeMultiplier = builder.comment(
                            "Acquisition and lock-retention range multiplier for detected minibosses")
                    .defineInRange("miniboss_range_multiplier", 1.75D, 1, 16);

            // The key is players, which sits under targeting.
            targetPlayers = builder.comment(
                    "Allow locking on to other players",
                    "Team mates are never targeted whatever this says: the scoreboard team comes from the",
                    "server and vanilla targeting drops allies before any setting here is consulted"
            ).define("players", true);

            // Default FIRST.
            playerPriority = builder.comment(
                    "Where other players rank against everything else",
                    "FIRST:  a player always beats a mob, however well placed the mob is. For fighting people",
                    "NORMAL: ranked like any other hostile, on aim and distance alone",
                    "LAST:   only picked when nothing else is around. For fighting mobs next to friends"
            ).defineEnum("player_priority", PlayerPriority.FIRST);

            // Default false.
            targetCreativePlayers = builder.comment(
                    "Allow locking on to players in creative mode, usually staff and builders",
                    "Read from the player list, which the server keeps up to date, so it is reliable",
                    "Spectators are never targeted at all, that one is vanilla and not a setting here"
            ).define("creative_players", false);

            // Default false.
            whileSpectating = builder.comment(
                    "Allow using the lock while you yourself are in spectator mode",
                    "Nothing can be attacked from there, so this is purely a camera: turned on, the lock",
                    "becomes a way to follow a player or a mob around a fight hands free"
            ).define("while_spectating", false);

            // The default list comes from blacklistDefaults and holds a single entry. Emptying the
            // list in the file removes every exclusion.
            blacklist = ConfigHelper.defineObject(builder.comment(
                    "Entity types that can never be targeted",
                    "Everything else is fair game, so this is the list to grow, not a list to pick from",
                    "Empty it out to allow absolutely everything"
            ), "blacklist", BuiltInRegistries.ENTITY_TYPE.byNameCodec().listOf(), blacklistDefaults());

            // Closes targeting; the following sections start again from the top level.
            builder.pop();

            builder.comment(
                    "",
                    "Everything drawn over lock candidates and locked targets",
                    ""
            ).push("indicator");

            builder.comment(
                    "",
                    "The main marker drawn on the locked target",
                    ""
            ).push("marker");

            // The key is type under indicator.marker, and the default is TARGET.
            iconType = builder.comment(
                    "Marker drawn on the locked target",
                    "NONE:   nothing, the lock still works",
                    "ARROW:  an arrow just above the head that dips toward the target on every pulse",
                    "DOT:    a small ring on its middle that spins up and rings out on every pulse",
                    "TARGET: a reticle whose four quarters fly in and lock together, then split and snap back",
                    "Each one is a white 16x16 image in assets/combat_focus/images, so a resource pack can replace it"
            ).defineEnum("type", IconType.TARGET);

            // The opacity is kept out of the color on purpose, so the value is six hex digits with
            // no alpha pair.
            color = builder.comment(
                    "Color of the marker, plain six digit hex, the same thing any color picker hands you",
                    "Examples: #FFFFFF white, #FF3030 red, #FFFF00 yellow, #30FF90 green",
                    "How see through it is lives in the opacity option below, not in the color"
            ).define("color", "#FFFFFF");

            // Range 0.1 to 5.0; 2.0 draws the marker at twice its normal size.
            iconSize = builder.comment("Overall size multiplier of the marker")
                    .defineInRange("size", 1.0, 0.1, 5.0);

            iconScaleWithEntity = builder.comment(
                    "Grow the marker with the target, so a warden gets a bigger one than a silverfish",
                    "The growth tapers off on purpose, a huge mob does not get a marker that fills the screen"
            ).define("scale_with_entity", true);

            // Range −5 to 5 blocks; a negative value moves the marker down.
            iconHeightOffset = builder.comment("Moves the marker up or down on the target, in blocks")
                    .defineInRange("height_offset", 0.0, -5.0, 5.0);

            // Default true.
            iconThroughWalls = builder.comment(
                    "Draw the marker on top of everything, so nothing can ever hide it",
                    "Turning this off lets the world and the mob itself cover it up"
            ).define("draw_through_walls", true);

            // The lower limit of 0.05 keeps the marker from ever going fully transparent; to hide
            // it, the type option offers NONE.
            iconOpacity = builder.comment("How solid the marker is. 1 is fully opaque, 0.5 is half see through")
                    .defineInRange("opacity", 0.9, 0.05, 1);

            // Closes marker; indicator remains open.
            builder.pop();

            builder.comment(
                    "",
                    "Dark edge around the main marker",
                    ""
            ).push("outline");

            outline = builder.comment(
                    "Draw a dark edge behind the marker",
                    "Off by default. Turn it on if the marker gets lost against a bright or busy mob texture"
            ).define("enabled", true);
            // Default black.
            outlineColor = builder.comment("Color of that edge, six digit hex")
                    .define("color", "#000000");
            // Range 0 to 1 with default 0.25.
            outlineOpacity = builder.comment("How solid the edge is")
                    .defineInRange("opacity", 0.25, 0.0, 1.0);
            // Range 0.01 to 1.0; at 0.12 a marker of size 1 gets a dark copy drawn 1.12 times as
            // large behind it.
            outlineWidth = builder.comment("How much larger the dark copy behind the marker is drawn, as a fraction of its size")
                    .defineInRange("width", 0.12, 0.01, 1.0);

            // Closes outline.
            builder.pop();

            builder.comment(
                    "",
                    "Soft shadow or glow behind the main marker",
                    ""
            ).push("shadow");

            // Default false, so the shadow is off unless enabled.
            shadow = builder.comment(
                    "Drop a soft shadow behind the marker",
                    "Cheap depth cue that lifts the marker off the mob without ringing it in black",
                    "With the default offset of 0 it sits centred, reading as a glow rather than a cast shadow"
            ).define("enabled", false);
            // Default is a dark red rather than black.
            shadowColor = builder.comment("Color of that shadow, six digit hex")
                    .define("color", "#6B1616");
            shadowOpacity = builder.comment("How solid the shadow is at its core")
                    .defineInRange("opacity", 0.35, 0.0, 1.0);
            // Range 0 to 1; at the default 0 the shadow sits directly behind the marker.
            shadowOffset = builder.comment("How far the shadow is offset, as a fraction of the marker size")
                    .defineInRange("offset", 0.0, 0.0, 1.0);
            // Range 0 to 2 with default 0.35.
            shadowBlur = builder.comment(
                    "How much wider the softest shadow layer spreads, as a fraction of the marker size",
                    "0 gives a hard duplicate, which reads as a second outline rather than a shadow",
                    "Higher spreads it into a soft fade"
            ).defineInRange("blur", 0.35, 0.0, 2.0);

            // Closes shadow.
            builder.pop();

            builder.comment(
                    "",
                    "Small triangle that previews the target the lock would choose",
                    ""
            ).push("preview");

            previewEnabled = builder.comment(
                    "Show a small triangle over wherever the lock is headed next",
                    "With nothing locked that is whoever the key would take, so you see it before you commit"
            ).define("enabled", true);
            // Default false; the locked subsection below only matters when this is on.
            previewWhileLocked = builder.comment(
                    "Keep showing the preview triangle after an entity is already locked",
                    "Then it points at whoever would inherit the lock next. Off by default so the locked",
                    "target is the only entity carrying an indicator during combat"
            ).define("while_locked", false);
            // Default white.
            previewColor = builder.comment(
                    "Color of that preview triangle, separate from the marker color on purpose",
                    "It is only a suggestion, so it reads better in a different color than the real lock"
            ).define("color", "#FFFFFF");
            // Range 0.05 to 2.0; the default 0.45 draws the triangle at a bit under half the
            // marker's size.
            previewSize = builder.comment("Size of that preview triangle, as a fraction of the normal marker")
                    .defineInRange("size", 0.45, 0.05, 2.0);
            // At the default 0.8 blinks per second, one full blink takes 1.25 seconds.
            previewBlinkSpeed = builder.comment(
                    "How fast the preview triangle pulses, in full blinks per second. 0 holds it steady"
            ).defineInRange("blink_speed", 0.8, 0.0, 5.0);
            // Range 0.05 to 1.0 with default 0.7.
            previewOpacity = builder.comment("How solid the preview triangle gets at the top of its blink")
                    .defineInRange("opacity", 0.7, 0.05, 1.0);

            // Nested inside preview, so these keys read as indicator.preview.locked.color and so
            // on.
            builder.comment(
                    "",
                    "Appearance used when the next-target preview remains visible during a lock",
                    ""
            ).push("locked");
            // Default is a grey, dimmer than the white used with nothing locked.
            previewLockedColor = builder.comment("Color used while an entity is locked")
                    .define("color", "#AAAAAA");
            // Multiplies the preview size rather than the marker size. At defaults the triangle is
            // 0.75 × 0.45 = 0.3375 of the normal marker.
            previewLockedSize = builder.comment("Size while locked, as a fraction of indicator.preview.size")
                    .defineInRange("size", 0.75, 0.1, 2.0);
            // At 0.35 blinks per second one blink lasts about 2.86 seconds, against 1.25 seconds
            // without a lock.
            previewLockedBlinkSpeed = builder.comment(
                    "Blink speed while locked, in full blinks per second. 0 holds it steady",
                    "Slower than the free one on purpose: a fast blink pulls the eye away from the fight"
            ).defineInRange("blink_speed", 0.35, 0.0, 5.0);
            // Range 0.05 to 1.0 with default 0.4, lower than the 0.7 used without a lock.
            previewLockedOpacity = builder.comment("How solid it gets at the top of its blink while locked")
                    .defineInRange("opacity", 0.4, 0.05, 1.0);
            // Closes locked.
            builder.pop();

            // Closes preview; indicator is still open for the animation section that follows.
            builder.pop();

            builder.comment(
                    "",
                    "How the marker moves. All of it is skipped when accessibility.reduce_motion is on",
                    ""
            ).push("animation");

            // Range 0 to 3 seconds with default 0.3.
            iconAppearDuration = builder.comment(
                    "How long the marker takes to sweep in and settle when a target is acquired, in seconds",
                    "0 makes it appear instantly"
            ).defineInRange("appear_duration", 0.3, 0.0, 3.0);

            // Range 0 to 720 degrees per second. The default 25 means a full turn takes 14.4
            // seconds.
            iconSpinSpeed = builder.comment(
                    "How fast the marker turns while held, in degrees per second. 0 keeps it still"
            ).defineInRange("spin_speed", 25.0, 0.0, 720.0);

            // Range 0 to 1 with default 0.06; a size-1 marker drifts by 0.06 of its own size.
            bobStrength = builder.comment(
                    "How far the marker drifts up and down while idle, as a fraction of its size. 0 keeps it steady"
            ).defineInRange("bob_strength", 0.06, 0.0, 1.0);

            // Range 0 to 30 seconds with default 2.4.
            popInterval = builder.comment(
                    "Seconds between each here I am pulse the marker does while a target is held",
                    "0 disables the pulse"
            ).defineInRange("pop_interval", 2.4, 0.0, 30.0);
            // Range 0 to 2 with default 0.3.
            popStrength = builder.comment("How strong each pulse is, as a fraction of the marker size")
                    .defineInRange("pop_strength", 0.3, 0.0, 2.0);
            // Range 0.05 to 3 seconds, so a pulse, when enabled, is never instantaneous.
            popDuration = builder.comment("How long a single pulse takes, in seconds")
                    .defineInRange("pop_duration", 0.5, 0.05, 3.0);

            // The first pop closes animation and the second closes indicator; both are needed
            // before the top-level sound section.
            builder.pop();
            builder.pop();

            builder.comment(
                    "",
                    "Cues played when the lock changes. Each one takes any sound event id in the game",
                    ""
            ).push("sound");

            // Default true.
            soundEnabled = builder.comment(
                    "Master switch for every lock on sound"
            ).define("enabled", true);

            // Range 0 to 5 seconds with default 0.18, which allows at most about five and a half
            // cues per second.
            soundMinInterval = builder.comment(
                    "Shortest gap between two cues, in seconds",
                    "Shared by all three of them. Sweeping the mouse across a crowd fires a switch per",
                    "target, which without this turns into a machine gun. 0 removes the limit"
            ).defineInRange("min_interval", 0.18, 0.0, 5.0);

            // Creates sound.lock with keys sound, volume and pitch. It must be built while the
            // sound section is open.
            lockSound = new SoundConfig(builder, "lock", "Played when a target is first acquired",
                "minecraft:ui.button.click", 0.06, 2.0);
            // Creates sound.switch with the same defaults as the lock cue.
            switchSound = new SoundConfig(builder, "switch", "Played when the lock moves to another target",
                "minecraft:ui.button.click", 0.06, 2.0);
            // Creates sound.release. All three share the same default id and a volume of 0.06, and
            // their default pitch of 2.0 sits at the top of the allowed range.
            releaseSound = new SoundConfig(builder, "release", "Played when the lock is dropped",
                "minecraft:ui.button.click", 0.06, 2.0);

            // Closes sound once all three subsections have popped themselves.
            builder.pop();

            builder.comment(
                    "",
                    "For players who need less motion on screen, or more contrast to read the marker",
                    ""
            ).push("accessibility");

            // Default false.
            reduceMotion = builder.comment(
                    "Turn off every marker animation: no sweeping in, no spin, no pulse, no bobbing",
                    "The marker still fades in, so an acquired lock stays noticeable"
            ).define("reduce_motion", false);

            // Default false.
            highContrast = builder.comment(
                    "Force the outline on and make it thicker, for maximum readability"
            ).define("high_contrast", false);

            // Closes accessibility.
            builder.pop();

            builder.comment(
                    "",
                    "What the camera does while locked on",
                    ""
            ).push("camera");

            // The key is camera.focus_mode with default DYNAMIC. An enforced server choice
            // replaces it through effectiveFocusMode.
            focusMode = builder.comment(
                    "Complete focus behaviour; one option prevents incompatible combinations",
                    "FACE_TARGET: original lock, body and camera stay facing the entity",
                    "FREE_ROTATION: requires Shoulder Surfing; its camera stays locked while the body moves freely",
                    "DYNAMIC: face-target and distance-aware zoom, plus automatic shoulder framing when available",
                    "Without Shoulder Surfing, FREE_ROTATION falls back safely to FACE_TARGET; DYNAMIC keeps its zoom"
            ).defineEnum("focus_mode", FocusMode.DYNAMIC);

            builder.comment(
                    "",
                    "Optional black bars drawn underneath the HUD while locked on",
                    ""
            ).push("cinematic_bars");

            // Default false.
            cinematicBarsEnabled = builder.comment(
                    "Show cinematic bars at the top and bottom while a target is locked",
                    "Disabled by default; HUD elements are rendered above them"
            ).define("enabled", false);

            // The 0.45 ceiling applies to each bar, so both bars at most cover 90 percent of the
            // screen and leave 10 percent visible.
            cinematicBarsHeight = builder.comment(
                            "Height of each bar as a fraction of the screen; 0.12 means 12 percent")
                    .defineInRange("height", 0.12D, 0.0D, 0.45D);

            // Range 0 to 1 with default 1.0.
            cinematicBarsOpacity = builder.comment(
                            "Maximum opacity of the black bars")
                    .defineInRange("opacity", 1.0D, 0.0D, 1.0D);

            // Default SLIDE_FADE.
            cinematicBarsAnimation = builder.comment(
                            "NONE: instant, SLIDE: height only, FADE: opacity only, SLIDE_FADE: both")
                    .defineEnum("animation", CinematicBarsAnimation.SLIDE_FADE);

            // Range 0 to 5 seconds with default 0.35.
            cinematicBarsDuration = builder.comment(
                            "Seconds used to enter or leave; 0 is instant",
                            "accessibility.reduce_motion also makes the transition instant")
                    .defineInRange("duration", 0.35D, 0.0D, 5.0D);

            // Closes cinematic_bars.
            builder.pop();

            builder.comment(
                    "",
                    "Optional field-of-view adjustment for distant targets",
                    ""
            ).push("fov");

            // Default false.
            dynamicFov = builder.comment(
                    "Widen the field of view as the target gets further away",
                    "Works in any perspective. Off by default, it is the kind of motion that bothers some players"
            ).define("enabled", false);

            // Range 1.0 to 2.0, so it never narrows the view. With the default 1.15, a 70 degree
            // field of view becomes 80.5 at the full lock range.
            dynamicFovMaxMultiplier = builder.comment(
                            "Field of view multiplier reached at maximum lock range")
                    .defineInRange("max_multiplier", 1.15D, 1.0D, 2.0D);

            // Closes fov.
            builder.pop();

            builder.comment(
                    "",
                    "Distance-aware framing; advanced shoulder movement is exclusive to DYNAMIC",
                    ""
            ).push("dynamic");

            // The key is adaptive_framing, not dynamic_camera.
            dynamicCamera = builder.comment(
                    "Adapt the Shoulder Surfing distance and height as the target gets further away",
                    "FACE_TARGET and FREE_ROTATION preserve their raised view; DYNAMIC uses its lower framing"
            ).define("adaptive_framing", true);

            // Range 0 to 5 blocks with default 1.45.
            dynamicShoulderNearOffset = builder.comment(
                            "Sideways player framing when the target is near, in blocks; requires Shoulder Surfing")
                    .defineInRange("near_shoulder_offset", 1.45D, 0.0D, 5.0D);

            // Range 0 to 6 blocks with default 2.2, wider than the near offset.
            dynamicShoulderFarOffset = builder.comment(
                            "Sideways player framing at maximum target range, in blocks; requires Shoulder Surfing")
                    .defineInRange("far_shoulder_offset", 2.2D, 0.0D, 6.0D);

            // Range 0.3 to 1.5 with default 0.78.
            dynamicNearZoom = builder.comment(
                            "FOV multiplier for a nearby target; below 1 zooms in")
                    .defineInRange("near_zoom", 0.78D, 0.3D, 1.5D);

            // Default 0.68, below the near value, so by default the view zooms in further for a
            // distant target than for a close one.
            dynamicFarZoom = builder.comment(
                            "FOV multiplier at maximum target range")
                    .defineInRange("far_zoom", 0.68D, 0.3D, 1.5D);

            // Range 0.01 to 1.0; the floor of 0.01 keeps the framing from freezing in place.
            dynamicShoulderSwitchSpeed = builder.comment(
                            "How quickly zoom and shoulder framing react, 1 is instant")
                    .defineInRange("switch_speed", 0.18D, 0.01D, 1.0D);

            // Range 0 to 15 blocks with default 2.5.
            dynamicCameraMaxBack = builder.comment(
                    "How far back Shoulder Surfing may pull the camera at maximum lock range, in blocks"
            ).defineInRange("max_back", 2.5, 0.0, 15.0);

            // Range 0 to 15 with default 1.0.
            classicCameraMaxUp = builder.comment(
                    "Maximum upward adjustment for FACE_TARGET and FREE_ROTATION",
                    "Kept separate so DYNAMIC cannot flatten the original adaptive view"
            ).defineInRange("classic_max_up", 1.0, 0.0, 15.0);

            // Range −5 to 5 with default −0.2.
            dynamicCameraVerticalOffset = builder.comment(
                    "Vertical adjustment for DYNAMIC at maximum range; negative moves the camera lower"
            ).defineInRange("dynamic_vertical_offset", -0.2D, -5.0D, 5.0D);

            // Closes dynamic.
            builder.pop();

            builder.comment(
                    "",
                    "Optional integration. Every setting below is ignored when Shoulder Surfing Reloaded is absent",
                    "Vanilla third person keeps the original Combat Focus rotation and is never remapped",
                    ""
            ).push("shoulder_surfing");

            // Default true.
            shoulderSurfingCompat = builder.comment(
                    "Allow Combat Focus to control Shoulder Surfing while a target is locked"
            ).define("enabled", true);

            builder.comment(
                    "",
                    "How quickly the camera follows the locked entity",
                    ""
            ).push("tracking");

            // Range 0.01 to 1.0 with default 0.4.
            cameraTurnSpeed = builder.comment(
                    "How closely the camera tracks the target, 1 is instant",
                    "Normalized to 60 fps, so the feel does not change with your framerate"
            ).defineInRange("turn_speed", 0.4, 0.01, 1.0);

            // Range 10 to 3600 degrees per second. The default 240 allows at most 4 degrees per
            // frame at 60 fps.
            cameraMaxTurnSpeed = builder.comment(
                    "Ceiling on how fast the camera may swing, in degrees per second",
                    "This is what keeps switching between targets from snapping. Raise it for a snappier feel"
            ).defineInRange("max_turn_speed", 240.0, 10, 3600);

            // Range −90 to 90 degrees with default 0.
            pitchOffset = builder.comment(
                    "Added to the camera pitch while locked on, in degrees. Positive looks further down"
            ).defineInRange("pitch_offset", 0.0, -90, 90);

            // Range −90 to 90; the default −50 lets the camera look up to 50 degrees upward.
            minPitch = builder.comment(
                    "Lowest camera pitch while locked on, in degrees. Negative looks up"
            ).defineInRange("min_pitch", -50.0, -90, 90);

            // Range −90 to 90; the default 50 is the mirror of the minimum, giving a 100 degree
            // band in total.
            maxPitch = builder.comment(
                    "Highest camera pitch while locked on, in degrees. Positive looks down"
            ).defineInRange("max_pitch", 50.0, -90, 90);

            // Closes tracking; shoulder_surfing stays open for aiming.
            builder.pop();

            builder.comment(
                    "",
                    "Bow, crossbow and trident view; also requires Shoulder Surfing",
                    ""
            ).push("aiming");

            // Default true.
            aimingEnabled = builder.comment(
                    "Pull the view in and shift the camera aside while aiming"
            ).define("enabled", true);

            // Range 0.3 to 1.5; the default 0.78 matches the DYNAMIC near zoom.
            aimingFov = builder.comment("FOV multiplier at full aim")
                    .defineInRange("zoom", 0.78, 0.3, 1.5);

            // Range 0.01 to 1.0 with default 0.5.
            aimingSpeed = builder.comment("Transition speed, 1 is instant")
                    .defineInRange("speed", 0.5, 0.01, 1.0);

            // Default AUTO.
            aimingSide = builder.comment(
                    "Side on which the player appears while aiming"
            ).defineEnum("side", AimSide.AUTO);

            // Range 0 to 5 blocks with default 0.9.
            aimingSideMinimum = builder.comment("Minimum sideways offset at full aim")
                    .defineInRange("side_minimum", 0.9, 0.0, 5.0);
            // Range 0 to 5 blocks with default 0.35.
            aimingSideExtra = builder.comment("Extra sideways offset added at full aim")
                    .defineInRange("side_extra", 0.35, 0.0, 5.0);
            // Range 0 to 1. At the default 0.35, a camera 4 blocks back ends up 4 × (1 − 0.35) =
            // 2.6 blocks back at full aim.
            aimingCloserFraction = builder.comment("Fraction of camera distance removed at full aim")
                    .defineInRange("closer_fraction", 0.35, 0.0, 1.0);
            // Range −5 to 5 blocks with default 0.05.
            aimingOffsetUp = builder.comment("Vertical camera shift at full aim, in blocks")
                    .defineInRange("offset_up", 0.05, -5.0, 5.0);

            // The three pops close aiming, shoulder_surfing and camera in that order, which leaves
            // the builder back at the top level so configure can build the spec.
            builder.pop();
            builder.pop();
            builder.pop();
        }

        /// One configurable sound cue: its event id, volume and pitch.
        public static class SoundConfig {
            /**
             * Read as a string; no id format is checked by the spec, so any text is accepted.
             */
            public final ModConfigSpec.ConfigValue<? extends String> id;
            /**
             * Range 0 to 1.
             */
            public final ModConfigSpec.DoubleValue volume;
            /**
             * Range 0.5 to 2.0.
             */
            public final ModConfigSpec.DoubleValue pitch;

            /**
             * Pushes a subsection named after the cue, defines its three keys and pops again, so
             * the caller's open section is unchanged afterwards. The comment argument becomes the
             * subsection's description.
             */
            SoundConfig(ModConfigSpec.Builder builder, String name, String comment,
                        String defaultId, double defaultVolume, double defaultPitch) {
                builder.comment(comment).push(name);
                id = builder.comment(
                    "Any sound event id in the game, such as minecraft:block.note_block.hat",
                    "Leave empty to play nothing for this one"
                ).define("sound", defaultId);
                // Defined without a comment of its own, unlike the sound key above it.
                volume = builder.defineInRange("volume", defaultVolume, 0.0, 1.0);
                pitch = builder.defineInRange("pitch", defaultPitch, 0.5, 2.0);
                builder.pop();
            }
        }

        /**
         * Returns a new mutable list on each call, containing only the allay.
         */
        static List<EntityType<?>> blacklistDefaults() {
            return new ArrayList<>(List.of(
                    EntityType.ALLAY
            ));
        }

        /**
         * Returns an unmodifiable list with two entries, the ender dragon and the wither.
         */
        static List<EntityType<?>> bossDefaults() {
            return List.of(
                    EntityType.ENDER_DRAGON,
                    EntityType.WITHER
            );
        }
    }
}
