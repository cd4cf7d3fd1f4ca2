package tfar.lockon;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.apache.commons.lang3.tuple.Pair;

/**
 * The mod id also names the config files, which Forge writes as combat_focus-server.toml and
 * combat_focus-client.toml by default.
 */
@Mod("combat_focus")
public class LockOnForge {

	/**
	 * Runs once while Forge constructs the mod, on both the physical client and a dedicated
	 * server.
	 */
	public LockOnForge() {
		IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
		ModLoadingContext context = ModLoadingContext.get();
		// Registered on every dist. A SERVER config is kept per world and sent to clients when
		// they connect, which is how a server can impose focus_mode on them.
		context.registerConfig(ModConfig.Type.SERVER, ServerConfig.SERVER_SPEC);
		// The client config and client setup stay behind this check, so a dedicated server never
		// loads the client-side classes.
		if (FMLEnvironment.dist == Dist.CLIENT) {
			context.registerConfig(ModConfig.Type.CLIENT, ClientConfig.CLIENT_SPEC);
			LockOnForgeClient.init(bus);
		}
		// Runs on both dists, after the configs have been registered.
		LockOn.init();
	}

	// The server's mode wins while it is loaded and enforced; otherwise the client's own choice applies.
	public static FocusMode effectiveFocusMode() {
		// A SERVER spec is only loaded while a world is open or a server has been joined. isLoaded
		// is checked first so that, outside a world, the server values are never consulted and the
		// client setting applies.
		if (ServerConfig.SERVER_SPEC.isLoaded() && ServerConfig.SERVER.enforceFocusMode.get()) {
			// Overrides the client's focus_mode even when the player picked a different one.
			return ServerConfig.SERVER.focusMode.get();
		}
		return ClientConfig.CLIENT.focusMode.get();
	}

	/**
	 * Server-authoritative gameplay policy.
	 */
	public static class ServerConfig {
		/**
		 * Both fields come from one configure call, so this instance always reads from exactly
		 * this spec.
		 */
		public static final ServerConfig SERVER;
		public static final ForgeConfigSpec SERVER_SPEC;

		public final ForgeConfigSpec.BooleanValue enforceFocusMode;
		public final ForgeConfigSpec.EnumValue<FocusMode> focusMode;

		static {
			// configure runs the constructor against a fresh builder and builds the spec from what
			// it defined. The pair holds that instance and that spec.
			Pair<ServerConfig, ForgeConfigSpec> pair = new ForgeConfigSpec.Builder().configure(ServerConfig::new);
			SERVER = pair.getLeft();
			SERVER_SPEC = pair.getRight();
		}

		ServerConfig(ForgeConfigSpec.Builder builder) {
			// Everything defined below sits under the [rotation] table until the pop. An
			// unbalanced push would move every later key into the wrong table.
			builder.comment("Optional gameplay policy shared with Combat Focus clients").push("rotation");
			// focus_mode has no effect while this is false. effectiveFocusMode reads the two
			// values together.
			enforceFocusMode = builder.comment(
					"false: every player chooses their own camera rotation mode",
					"true: all Combat Focus clients use the focus_mode selected below while connected")
					.define("enforce_focus_mode", false);
			focusMode = builder.comment(
					"Rotation mode shared when enforce_focus_mode is true",
					"FACE_TARGET: player and camera face the locked entity",
					"FREE_ROTATION: camera remains freely controlled",
					"DYNAMIC: cinematic face-target camera with dynamic shoulder and zoom")
					.defineEnum("focus_mode", FocusMode.FACE_TARGET);
			builder.pop();
		}
	}

	/**
	 * Per-player preferences. The pushed section names become TOML tables, so a key's full path
	 * joins them, such as camera.shoulder_surfing.tracking.turn_speed.
	 */
	public static class ClientConfig {
		/**
		 * Not final, unlike the server pair, but assigned only in the static block below.
		 */
		public static ClientConfig CLIENT;
		public static ForgeConfigSpec CLIENT_SPEC;

		public final ForgeConfigSpec.EnumValue<LockMode> lockMode;
		public final ForgeConfigSpec.BooleanValue retargetOnLoss;

		public final ForgeConfigSpec.DoubleValue aimDistanceBias;
		public final ForgeConfigSpec.DoubleValue pointBlankRange;
		public final ForgeConfigSpec.IntValue range;
		public final ForgeConfigSpec.DoubleValue maxLockAngle;
		public final ForgeConfigSpec.BooleanValue requireLineOfSight;
		public final ForgeConfigSpec.DoubleValue breakDistanceMultiplier;
		public final ForgeConfigSpec.BooleanValue faceTargetOnAttack;
		public final ForgeConfigSpec.DoubleValue targetSwitchSensitivity;
		public final ForgeConfigSpec.EnumValue<TargetPriority> targetPriority;
		public final ForgeConfigSpec.EnumValue<BossPriority> bossPriority;
		public final ConfigHelper.ConfigObject<List<EntityType<?>>> bosses;
		public final ForgeConfigSpec.BooleanValue detectBossesByHealth;
		public final ForgeConfigSpec.DoubleValue bossHealthThreshold;
		public final ForgeConfigSpec.DoubleValue bossRangeMultiplier;
		public final ForgeConfigSpec.DoubleValue miniBossHealthThreshold;
		public final ForgeConfigSpec.DoubleValue miniBossRangeMultiplier;

		public final ForgeConfigSpec.BooleanValue targetPlayers;
		public final ForgeConfigSpec.EnumValue<PlayerPriority> playerPriority;
		public final ForgeConfigSpec.BooleanValue targetCreativePlayers;
		public final ForgeConfigSpec.BooleanValue whileSpectating;
		public final ForgeConfigSpec.BooleanValue thirdPersonOnly;
		public final ConfigHelper.ConfigObject<List<EntityType<?>>> blacklist;

		public final ForgeConfigSpec.EnumValue<IconType> iconType;
		public final ForgeConfigSpec.ConfigValue<? extends String> color;
		public final ForgeConfigSpec.DoubleValue iconSize;
		public final ForgeConfigSpec.BooleanValue iconScaleWithEntity;
		public final ForgeConfigSpec.DoubleValue iconHeightOffset;
		public final ForgeConfigSpec.BooleanValue iconThroughWalls;
		public final ForgeConfigSpec.DoubleValue iconOpacity;

		public final ForgeConfigSpec.BooleanValue outline;
		public final ForgeConfigSpec.ConfigValue<? extends String> outlineColor;
		public final ForgeConfigSpec.DoubleValue outlineOpacity;
		public final ForgeConfigSpec.DoubleValue outlineWidth;

		public final ForgeConfigSpec.BooleanValue shadow;
		public final ForgeConfigSpec.ConfigValue<? extends String> shadowColor;
		public final ForgeConfigSpec.DoubleValue shadowOpacity;
		public final ForgeConfigSpec.DoubleValue shadowOffset;
		public final ForgeConfigSpec.DoubleValue shadowBlur;

		public final ForgeConfigSpec.BooleanValue previewEnabled;
		public final ForgeConfigSpec.BooleanValue previewWhileLocked;
		public final ForgeConfigSpec.ConfigValue<String> previewColor;
		public final ForgeConfigSpec.DoubleValue previewSize;
		public final ForgeConfigSpec.DoubleValue previewBlinkSpeed;
		public final ForgeConfigSpec.DoubleValue previewOpacity;
		public final ForgeConfigSpec.ConfigValue<String> previewLockedColor;
		public final ForgeConfigSpec.DoubleValue previewLockedSize;
		public final ForgeConfigSpec.DoubleValue previewLockedBlinkSpeed;
		public final ForgeConfigSpec.DoubleValue previewLockedOpacity;

		public final ForgeConfigSpec.DoubleValue iconAppearDuration;
		public final ForgeConfigSpec.DoubleValue iconSpinSpeed;
		public final ForgeConfigSpec.DoubleValue bobStrength;
		public final ForgeConfigSpec.DoubleValue popInterval;
		public final ForgeConfigSpec.DoubleValue popStrength;
		public final ForgeConfigSpec.DoubleValue popDuration;

		public final ForgeConfigSpec.BooleanValue soundEnabled;
		public final ForgeConfigSpec.DoubleValue soundMinInterval;
		public final SoundConfig lockSound;
		public final SoundConfig switchSound;
		public final SoundConfig releaseSound;

		public final ForgeConfigSpec.BooleanValue reduceMotion;
		public final ForgeConfigSpec.BooleanValue highContrast;

		public final ForgeConfigSpec.EnumValue<FocusMode> focusMode;
		public final ForgeConfigSpec.BooleanValue cinematicBarsEnabled;
		public final ForgeConfigSpec.DoubleValue cinematicBarsHeight;
		public final ForgeConfigSpec.DoubleValue cinematicBarsOpacity;
		public final ForgeConfigSpec.EnumValue<CinematicBarsAnimation> cinematicBarsAnimation;
		public final ForgeConfigSpec.DoubleValue cinematicBarsDuration;

		public final ForgeConfigSpec.BooleanValue dynamicFov;
		public final ForgeConfigSpec.DoubleValue dynamicFovMaxMultiplier;

		public final ForgeConfigSpec.BooleanValue aimingEnabled;
		public final ForgeConfigSpec.DoubleValue aimingFov;
		public final ForgeConfigSpec.DoubleValue aimingSpeed;
		public final ForgeConfigSpec.EnumValue<AimSide> aimingSide;
		public final ForgeConfigSpec.DoubleValue aimingSideMinimum;
		public final ForgeConfigSpec.DoubleValue aimingSideExtra;
		public final ForgeConfigSpec.DoubleValue aimingCloserFraction;
		public final ForgeConfigSpec.DoubleValue aimingOffsetUp;

		public final ForgeConfigSpec.BooleanValue shoulderSurfingCompat;
		public final ForgeConfigSpec.DoubleValue cameraTurnSpeed;
		public final ForgeConfigSpec.DoubleValue cameraMaxTurnSpeed;
		public final ForgeConfigSpec.DoubleValue pitchOffset;
		public final ForgeConfigSpec.DoubleValue minPitch;
		public final ForgeConfigSpec.DoubleValue maxPitch;
		public final ForgeConfigSpec.DoubleValue dynamicCameraMaxBack;
		public final ForgeConfigSpec.DoubleValue classicCameraMaxUp;
		public final ForgeConfigSpec.DoubleValue dynamicCameraVerticalOffset;
		public final ForgeConfigSpec.BooleanValue dynamicCamera;
		public final ForgeConfigSpec.DoubleValue dynamicShoulderNearOffset;
		public final ForgeConfigSpec.DoubleValue dynamicShoulderFarOffset;
		public final ForgeConfigSpec.DoubleValue dynamicNearZoom;
		public final ForgeConfigSpec.DoubleValue dynamicFarZoom;
		public final ForgeConfigSpec.DoubleValue dynamicShoulderSwitchSpeed;

		static {
			// The spec and the instance come from the same configure call, so the values in CLIENT
			// are the ones CLIENT_SPEC loads.
			Pair<ClientConfig, ForgeConfigSpec> specPair = new ForgeConfigSpec.Builder().configure(ClientConfig::new);
			CLIENT_SPEC = specPair.getRight();
			CLIENT = specPair.getLeft();
		}

		public ClientConfig(ForgeConfigSpec.Builder builder) {

			// Each push opens a table and must be matched by a pop. Because tables nest, keys such
			// as color, size, opacity and enabled can repeat in different sections without
			// clashing.
			builder.comment(
					"",
					"Which enemies can be locked on to, and how the game decides which one",
					"").push("targeting");

			lockMode = builder.comment(
					"What the lock on key does",
					"TOGGLE: press once to lock, press again to let go",
					"HOLD:   the lock lasts exactly as long as you hold the key down")
					.defineEnum("lock_mode", LockMode.TOGGLE);

			retargetOnLoss = builder.comment(
					"When the target dies or gets too far away, lock the next best enemy instead of letting go",
					"The lock is only dropped when there is nothing left to move to")
					.define("retarget_on_loss", true);

			// An int range in which 0 is allowed. At the defaults the lock is released past 16 *
			// 1.5 = 24 blocks.
			range = builder.comment("How far away an enemy may be to get locked, in blocks")
					.defineInRange("range", 16, 0, 128);
			maxLockAngle = builder.comment(
					"Half angle of the cone in front of the camera used to pick a target, in degrees",
					"With nothing inside the cone it falls back to the closest enemy in range")
					.defineInRange("max_lock_angle", 70.0, 0, 180);
			requireLineOfSight = builder.comment("Only allow locking on to enemies you can actually see")
					.define("require_line_of_sight", true);
			// The floor of 1.0 keeps the release distance at or beyond range, so a target that was
			// inside range when locked is not already past the release distance.
			breakDistanceMultiplier = builder
					.comment("The lock is released once the target is further away than range * this multiplier")
					.defineInRange("break_distance_multiplier", 1.5, 1.0, 4.0);
			faceTargetOnAttack = builder.comment(
					"Snap the player rotation exactly onto the target when attacking",
					"Makes sure combat mods that use the player look direction, such as Better Combat, hit the locked target")
					.define("face_target_on_attack", true);
			aimDistanceBias = builder.comment(
					"How much distance counts when aiming decides the target, in degrees charged per block",
					"0 picks purely by what is closest to the middle of the screen, which lets a far enemy",
					"dead centre beat one at arm's length. Higher pulls the choice towards whatever is near you")
					.defineInRange("aim_distance_bias", 2.5, 0.0, 30.0);
			pointBlankRange = builder.comment(
					"Enemies this close always count as being in front of you, in blocks",
					"A safety net for the times the cone is measured from your eyes, where someone standing",
					"beside you sits near ninety degrees and would be thrown out of it. Over the shoulder the",
					"cone is measured from the camera instead, which already sees them, so it rarely matters there")
					.defineInRange("point_blank_range", 4.0, 0.0, 32.0);
			thirdPersonOnly = builder.comment(
					"Only allow the lock in third person",
					"The marker, the camera work and the aim view are all built around seeing your own character,",
					"so in first person the lock gives up most of what it is for. Switching to first person while",
					"locked drops the lock rather than leaving it running out of sight")
					.define("third_person_only", true);
			targetSwitchSensitivity = builder.comment(
					"How far the mouse has to be flicked sideways to switch to the next target, in degrees",
					"Measured against how far the camera would have turned, so it scales with your mouse sensitivity",
					"Lower switches more eagerly")
					.defineInRange("target_switch_sensitivity", 20.0, 1.0, 180);
			targetPriority = builder.comment(
					"Which candidate wins the lock when several are in range",
					"HOSTILE_THEN_AIM:      hostiles first, then whichever is closest to the middle of the screen",
					"HOSTILE_THEN_DISTANCE: hostiles first, then whichever is nearest",
					"AIM:                   closest to the middle of the screen, hostile or not",
					"DISTANCE:              nearest, hostile or not",
					"Hostile means anything the game marks as a monster, plus other players. Whether a",
					"neutral mob is currently angry lives on the server, so the client cannot see it")
					.defineEnum("priority", TargetPriority.HOSTILE_THEN_AIM);

			bossPriority = builder.comment(
					"Where bosses and automatically detected minibosses rank against every other candidate",
					"FIRST: major threats win initial acquisition and automatic retargeting",
					"Manual Tab/mouse switching always remains free to select every permitted target",
					"NORMAL: they use the regular hostile, aim and distance rules")
					.defineEnum("boss_priority", BossPriority.FIRST);
			// Read through a codec over the entity type registry, as a list. The default comes
			// from bossDefaults.
			bosses = ConfigHelper.defineObject(builder.comment(
					"Optional overrides: entity types that are always recognized as full bosses",
					"Automatic health detection handles normal cases; use this only for exceptions")
					, "bosses", BuiltInRegistries.f_256780_.m_194605_().listOf(), bossDefaults());

			detectBossesByHealth = builder.comment(
					"Automatically recognize bosses and hostile minibosses by maximum health")
					.define("detect_bosses_by_health", true);
			bossHealthThreshold = builder.comment(
					"Minimum maximum health for automatic boss recognition",
					"The explicit bosses list is always recognized regardless of this value")
					.defineInRange("boss_health_threshold", 150.0, 1.0, 1_000_000.0);
			// At the default range this gives 16 * 3 = 48 blocks for a boss. With
			// miniboss_range_multiplier it gives 16 * 1.75 = 28 blocks for a miniboss.
			bossRangeMultiplier = builder.comment(
					"Boss acquisition and lock-retention range multiplier",
					"Large or flying bosses can remain usable beyond the ordinary mob range")
					.defineInRange("boss_range_multiplier", 3.0, 1.0, 16.0);
			miniBossHealthThreshold = builder.comment(
					"Minimum maximum health for automatic hostile miniboss recognition",
					"Covers threats such as ravagers and elder guardians without maintaining a type list")
					.defineInRange("miniboss_health_threshold", 60.0, 1.0, 1_000_000.0);
			miniBossRangeMultiplier = builder.comment(
					"Acquisition and lock-retention range multiplier for detected minibosses")
					.defineInRange("miniboss_range_multiplier", 1.75, 1.0, 16.0);

			targetPlayers = builder.comment(
					"Allow locking on to other players",
					"Team mates are never targeted whatever this says: the scoreboard team comes from the",
					"server and vanilla targeting drops allies before any setting here is consulted")
					.define("players", true);
			playerPriority = builder.comment(
					"Where other players rank against everything else",
					"FIRST:  a player always beats a mob, however well placed the mob is. For fighting people",
					"NORMAL: ranked like any other hostile, on aim and distance alone",
					"LAST:   only picked when nothing else is around. For fighting mobs next to friends")
					.defineEnum("player_priority", PlayerPriority.FIRST);
			targetCreativePlayers = builder.comment(
					"Allow locking on to players in creative mode, usually staff and builders",
					"Read from the player list, which the server keeps up to date, so it is reliable",
					"Spectators are never targeted at all, that one is vanilla and not a setting here")
					.define("creative_players", false);
			whileSpectating = builder.comment(
					"Allow using the lock while you yourself are in spectator mode",
					"Nothing can be attacked from there, so this is purely a camera: turned on, the lock",
					"becomes a way to follow a player or a mob around a fight hands free")
					.define("while_spectating", false);

			// Uses the same list codec as bosses. An empty list is valid and blocks nothing.
			blacklist = ConfigHelper.defineObject(builder.comment(
					"Entity types that can never be targeted",
					"Everything else is fair game, so this is the list to grow, not a list to pick from",
					"Empty it out to allow absolutely everything"), "blacklist",
					BuiltInRegistries.f_256780_.m_194605_().listOf(), blacklistDefaults()
			);

			builder.pop();

			// indicator stays open until the pop after animation. That puts animation at
			// indicator.animation, while sound starts again at the top level.
			builder.comment(
					"",
					"Everything drawn over lock candidates and locked targets",
					"").push("indicator");

			builder.comment(
					"",
					"The main marker drawn on the locked target",
					"").push("marker");

			iconType = builder.comment(
					"Marker drawn on the locked target",
					"NONE:   nothing, the lock still works",
					"ARROW:  an arrow just above the head that dips toward the target on every pulse",
					"DOT:    a small ring on its middle that spins up and rings out on every pulse",
					"TARGET: a reticle whose four quarters fly in and lock together, then split and snap back",
					"Each one is a white 16x16 image in assets/combat_focus/images, so a resource pack can replace it")
					.defineEnum("type", IconType.TARGET);

			// Stored as plain text with no format check in the spec, so whatever parses it must
			// cope with a malformed value. The same applies to the other color keys.
			color = builder.comment(
					"Color of the marker, plain six digit hex, the same thing any color picker hands you",
					"Examples: #FFFFFF white, #FF3030 red, #FFFF00 yellow, #30FF90 green",
					"How see through it is lives in the opacity option below, not in the color")
					.define("color", "#FFFFFF");
			iconSize = builder.comment("Overall size multiplier of the marker").defineInRange("size", 1.0, 0.1, 5.0);
			iconScaleWithEntity = builder.comment(
					"Grow the marker with the target, so a warden gets a bigger one than a silverfish",
					"The growth tapers off on purpose, a huge mob does not get a marker that fills the screen")
					.define("scale_with_entity", true);
			iconHeightOffset = builder.comment("Moves the marker up or down on the target, in blocks")
					.defineInRange("height_offset", 0.0, -5.0, 5.0);
			iconThroughWalls = builder.comment(
					"Draw the marker on top of everything, so nothing can ever hide it",
					"Turning this off lets the world and the mob itself cover it up")
					.define("draw_through_walls", true);
			iconOpacity = builder.comment("How solid the marker is. 1 is fully opaque, 0.5 is half see through")
					.defineInRange("opacity", 0.9, 0.05, 1.0);

			builder.pop();

			builder.comment(
					"",
					"Dark edge around the main marker",
					"").push("outline");

			outline = builder.comment(
					"Draw a dark edge behind the marker",
					"Off by default. Turn it on if the marker gets lost against a bright or busy mob texture")
					.define("enabled", true);
			outlineColor = builder.comment("Color of that edge, six digit hex").define("color", "#000000");
			outlineOpacity = builder.comment("How solid the edge is").defineInRange("opacity", 0.25, 0.0, 1.0);
			outlineWidth = builder.comment("How much larger the dark copy behind the marker is drawn, as a fraction of its size")
					.defineInRange("width", 0.12, 0.01, 1.0);

			builder.pop();

			builder.comment(
					"",
					"Soft shadow or glow behind the main marker",
					"").push("shadow");

			shadow = builder.comment(
					"Drop a soft shadow behind the marker",
					"Cheap depth cue that lifts the marker off the mob without ringing it in black",
					"With the default offset of 0 it sits centred, reading as a glow rather than a cast shadow")
					.define("enabled", false);
			shadowColor = builder.comment("Color of that shadow, six digit hex").define("color", "#6B1616");
			shadowOpacity = builder.comment("How solid the shadow is at its core").defineInRange("opacity", 0.35, 0.0, 1.0);
			shadowOffset = builder.comment("How far the shadow is offset, as a fraction of the marker size")
					.defineInRange("offset", 0.0, 0.0, 1.0);
			shadowBlur = builder.comment(
					"How much wider the softest shadow layer spreads, as a fraction of the marker size",
					"0 gives a hard duplicate, which reads as a second outline rather than a shadow",
					"Higher spreads it into a soft fade")
					.defineInRange("blur", 0.35, 0.0, 2.0);

			builder.pop();

			builder.comment(
					"",
					"Small triangle that previews the target the lock would choose",
					"").push("preview");

			previewEnabled = builder.comment(
					"Show a small triangle over wherever the lock is headed next",
					"With nothing locked that is whoever the key would take, so you see it before you commit")
					.define("enabled", true);
			previewWhileLocked = builder.comment(
					"Keep showing the preview triangle after an entity is already locked",
					"Then it points at whoever would inherit the lock next. Off by default so the locked",
					"target is the only entity carrying an indicator during combat")
					.define("while_locked", false);
			previewColor = builder.comment(
					"Color of that preview triangle, separate from the marker color on purpose",
					"It is only a suggestion, so it reads better in a different color than the real lock")
					.define("color", "#FFFFFF");
			previewSize = builder.comment("Size of that preview triangle, as a fraction of the normal marker")
					.defineInRange("size", 0.45, 0.05, 2.0);
			previewBlinkSpeed = builder
					.comment("How fast the preview triangle pulses, in full blinks per second. 0 holds it steady")
					.defineInRange("blink_speed", 0.8, 0.0, 5.0);
			previewOpacity = builder.comment("How solid the preview triangle gets at the top of its blink")
					.defineInRange("opacity", 0.7, 0.05, 1.0);

			// Pushed inside preview, so these keys live at indicator.preview.locked.
			builder.comment(
					"",
					"Appearance used when the next-target preview remains visible during a lock",
					"").push("locked");
			// Once an entity is locked, the preview points at whoever would inherit the lock
			// next, so it gets its own colour, size and pulse.
			previewLockedColor = builder.comment("Color used while an entity is locked").define("color", "#AAAAAA");
			// Scales the preview size again. At the defaults that is 0.45 * 0.75 ≈ 0.34 of the
			// normal marker.
			previewLockedSize = builder.comment("Size while locked, as a fraction of indicator.preview.size")
					.defineInRange("size", 0.75, 0.1, 2.0);
			previewLockedBlinkSpeed = builder.comment(
					"Blink speed while locked, in full blinks per second. 0 holds it steady",
					"Slower than the free one on purpose: a fast blink pulls the eye away from the fight")
					.defineInRange("blink_speed", 0.35, 0.0, 5.0);
			previewLockedOpacity = builder.comment("How solid it gets at the top of its blink while locked")
					.defineInRange("opacity", 0.4, 0.05, 1.0);
			builder.pop();

			builder.pop();

			// Still inside indicator, so this table is indicator.animation.
			builder.comment(
					"",
					"How the marker moves. All of it is skipped when accessibility.reduce_motion is on",
					"").push("animation");

			iconAppearDuration = builder.comment(
					"How long the marker takes to sweep in and settle when a target is acquired, in seconds",
					"0 makes it appear instantly")
					.defineInRange("appear_duration", 0.3, 0.0, 3.0);
			iconSpinSpeed = builder.comment("How fast the marker turns while held, in degrees per second. 0 keeps it still")
					.defineInRange("spin_speed", 25.0, 0.0, 720.0);
			bobStrength = builder.comment("How far the marker drifts up and down while idle, as a fraction of its size. 0 keeps it steady")
					.defineInRange("bob_strength", 0.06, 0.0, 1.0);
			// At the defaults each pulse lasts 0.5 s out of every 2.4 s cycle.
			popInterval = builder.comment(
					"Seconds between each here I am pulse the marker does while a target is held",
					"0 disables the pulse")
					.defineInRange("pop_interval", 2.4, 0.0, 30.0);
			popStrength = builder.comment("How strong each pulse is, as a fraction of the marker size")
					.defineInRange("pop_strength", 0.3, 0.0, 2.0);
			popDuration = builder.comment("How long a single pulse takes, in seconds")
					.defineInRange("pop_duration", 0.5, 0.05, 3.0);

			// Closes animation, and the next pop closes indicator.
			builder.pop();
			builder.pop();

			builder.comment(
					"",
					"Cues played when the lock changes. Each one takes any sound event id in the game",
					"").push("sound");

			soundEnabled = builder.comment("Master switch for every lock on sound").define("enabled", true);
			// At the default 0.18 s, no more than about 5.5 cues play per second across lock,
			// switch and release combined.
			soundMinInterval = builder.comment(
					"Shortest gap between two cues, in seconds",
					"Shared by all three of them. Sweeping the mouse across a crowd fires a switch per",
					"target, which without this turns into a machine gun. 0 removes the limit")
					.defineInRange("min_interval", 0.18, 0.0, 5.0);

			// Each SoundConfig pushes a table named after its second argument, so the three names
			// must differ or the cues would share one table under sound.
			lockSound = new SoundConfig(builder, "lock", "Played when a target is first acquired",
					"minecraft:ui.button.click", 0.06, 2.0);
			switchSound = new SoundConfig(builder, "switch", "Played when the lock moves to another target",
					"minecraft:ui.button.click", 0.06, 2.0);
			releaseSound = new SoundConfig(builder, "release", "Played when the lock is dropped",
					"minecraft:ui.button.click", 0.06, 2.0);

			builder.pop();

			builder.comment(
					"",
					"For players who need less motion on screen, or more contrast to read the marker",
					"").push("accessibility");

			reduceMotion = builder.comment(
					"Turn off every marker animation: no sweeping in, no spin, no pulse, no bobbing",
					"The marker still fades in, so an acquired lock stays noticeable")
					.define("reduce_motion", false);
			highContrast = builder.comment(
					"Force the outline on and make it thicker, for maximum readability")
					.define("high_contrast", false);

			builder.pop();

			// camera stays open through shoulder_surfing. As a result, tracking and aiming end up
			// at camera.shoulder_surfing.tracking and camera.shoulder_surfing.aiming.
			builder.comment(
					"",
					"What the camera does while locked on",
					"").push("camera");

			focusMode = builder.comment(
					"Complete focus behaviour; one option prevents incompatible combinations",
					"FACE_TARGET: original lock, body and camera stay facing the entity",
					"FREE_ROTATION: requires Shoulder Surfing; its camera stays locked while the body moves freely",
					"DYNAMIC: face-target and distance-aware zoom, plus automatic shoulder framing when available",
					"Without Shoulder Surfing, FREE_ROTATION falls back safely to FACE_TARGET; DYNAMIC keeps its zoom")
					.defineEnum("focus_mode", FocusMode.DYNAMIC);

			builder.comment("",
					"Optional black bars drawn underneath the HUD while locked on",
					"").push("cinematic_bars");
			cinematicBarsEnabled = builder.comment(
					"Show cinematic bars at the top and bottom while a target is locked",
					"Disabled by default; HUD elements are rendered above them")
					.define("enabled", false);
			// Capped at 0.45 so the two bars together cover at most 90 percent of the screen. On a
			// 1080 pixel tall screen, the default 0.12 gives about 130 pixels per bar.
			cinematicBarsHeight = builder.comment(
					"Height of each bar as a fraction of the screen; 0.12 means 12 percent")
					.defineInRange("height", 0.12, 0.0, 0.45);
			cinematicBarsOpacity = builder.comment("Maximum opacity of the black bars")
					.defineInRange("opacity", 1.0, 0.0, 1.0);
			cinematicBarsAnimation = builder.comment(
					"NONE: instant, SLIDE: height only, FADE: opacity only, SLIDE_FADE: both")
					.defineEnum("animation", CinematicBarsAnimation.SLIDE_FADE);
			cinematicBarsDuration = builder.comment(
					"Seconds used to enter or leave; 0 is instant",
					"accessibility.reduce_motion also makes the transition instant")
					.defineInRange("duration", 0.35, 0.0, 5.0);
			builder.pop();

			builder.comment(
					"",
					"Optional field-of-view adjustment for distant targets",
					"").push("fov");

			dynamicFov = builder.comment(
					"Widen the field of view as the target gets further away",
					"Works in any perspective. Off by default, it is the kind of motion that bothers some players")
					.define("enabled", false);
			// With a base FOV of 70 and the default 1.15, the view reaches 80.5 degrees at maximum
			// lock range.
			dynamicFovMaxMultiplier = builder.comment("Field of view multiplier reached at maximum lock range")
					.defineInRange("max_multiplier", 1.15, 1.0, 2.0);

			builder.pop();

			builder.comment(
					"",
					"Distance-aware framing; advanced shoulder movement is exclusive to DYNAMIC",
					"").push("dynamic");

			dynamicCamera = builder.comment(
					"Adapt the Shoulder Surfing distance and height as the target gets further away",
					"FACE_TARGET and FREE_ROTATION preserve their raised view; DYNAMIC uses its lower framing")
					.define("adaptive_framing", true);

			dynamicShoulderNearOffset = builder.comment(
					"Sideways player framing when the target is near, in blocks; requires Shoulder Surfing")
					.defineInRange("near_shoulder_offset", 1.45, 0.0, 5.0);
			dynamicShoulderFarOffset = builder.comment(
					"Sideways player framing at maximum target range, in blocks; requires Shoulder Surfing")
					.defineInRange("far_shoulder_offset", 2.20, 0.0, 6.0);
			// The far default of 0.68 sits below the near default of 0.78, so a distant target is
			// zoomed in further. From a base of 70 that is 54.6 degrees near and 47.6 degrees far.
			dynamicNearZoom = builder.comment("FOV multiplier for a nearby target; below 1 zooms in")
					.defineInRange("near_zoom", 0.78, 0.3, 1.5);
			dynamicFarZoom = builder.comment("FOV multiplier at maximum target range")
					.defineInRange("far_zoom", 0.68, 0.3, 1.5);
			dynamicShoulderSwitchSpeed = builder.comment("How quickly zoom and shoulder framing react, 1 is instant")
					.defineInRange("switch_speed", 0.18, 0.01, 1.0);

			dynamicCameraMaxBack = builder.comment(
					"How far back Shoulder Surfing may pull the camera at maximum lock range, in blocks")
					.defineInRange("max_back", 2.5, 0.0, 15.0);
			classicCameraMaxUp = builder.comment(
					"Maximum upward adjustment for FACE_TARGET and FREE_ROTATION",
					"Kept separate so DYNAMIC cannot flatten the original adaptive view")
					.defineInRange("classic_max_up", 1.0, 0.0, 15.0);
			dynamicCameraVerticalOffset = builder.comment(
					"Vertical adjustment for DYNAMIC at maximum range; negative moves the camera lower")
					.defineInRange("dynamic_vertical_offset", -0.2, -5.0, 5.0);
			builder.pop();

			// Opens shoulder_surfing inside camera. It stays open until the second pop at the end
			// of the constructor.
			builder.comment(
					"",
					"Optional integration. Every setting below is ignored when Shoulder Surfing Reloaded is absent",
					"Vanilla third person keeps the original Combat Focus rotation and is never remapped",
					"").push("shoulder_surfing");

			shoulderSurfingCompat = builder.comment(
					"Allow Combat Focus to control Shoulder Surfing while a target is locked")
					.define("enabled", true);

			builder.comment(
					"",
					"How quickly the camera follows the locked entity",
					"").push("tracking");

			cameraTurnSpeed = builder.comment(
					"How closely the camera tracks the target, 1 is instant",
					"Normalized to 60 fps, so the feel does not change with your framerate")
					.defineInRange("turn_speed", 0.4, 0.01, 1.0);
			// At the default 240 degrees per second, a half turn of 180 degrees takes 0.75 s
			// however high turn_speed is set.
			cameraMaxTurnSpeed = builder.comment(
					"Ceiling on how fast the camera may swing, in degrees per second",
					"This is what keeps switching between targets from snapping. Raise it for a snappier feel")
					.defineInRange("max_turn_speed", 240.0, 10.0, 3600.0);
			pitchOffset = builder.comment(
					"Added to the camera pitch while locked on, in degrees. Positive looks further down")
					.defineInRange("pitch_offset", 0.0, -90.0, 90.0);
			// min_pitch and max_pitch each accept the full -90 to 90 range on their own.
			minPitch = builder.comment(
					"Lowest camera pitch while locked on, in degrees. Negative looks up")
					.defineInRange("min_pitch", -50.0, -90.0, 90.0);
			maxPitch = builder.comment(
					"Highest camera pitch while locked on, in degrees. Positive looks down")
					.defineInRange("max_pitch", 50.0, -90.0, 90.0);

			builder.pop();

			builder.comment(
					"",
					"Bow, crossbow and trident view; also requires Shoulder Surfing",
					"").push("aiming");

			aimingEnabled = builder.comment("Pull the view in and shift the camera aside while aiming")
					.define("enabled", true);
			aimingFov = builder.comment("FOV multiplier at full aim")
					.defineInRange("zoom", 0.78, 0.3, 1.5);
			aimingSpeed = builder.comment("Transition speed, 1 is instant")
					.defineInRange("speed", 0.5, 0.01, 1.0);
			aimingSide = builder.comment("Side on which the player appears while aiming")
					.defineEnum("side", AimSide.AUTO);
			aimingSideMinimum = builder.comment("Minimum sideways offset at full aim")
					.defineInRange("side_minimum", 0.9, 0.0, 5.0);
			aimingSideExtra = builder.comment("Extra sideways offset added at full aim")
					.defineInRange("side_extra", 0.35, 0.0, 5.0);
			aimingCloserFraction = builder.comment("Fraction of camera distance removed at full aim")
					.defineInRange("closer_fraction", 0.35, 0.0, 1.0);
			aimingOffsetUp = builder.comment("Vertical camera shift at full aim, in blocks")
					.defineInRange("offset_up", 0.05, -5.0, 5.0);
			builder.pop();

			// Closes shoulder_surfing. The next pop closes camera and returns the builder to the
			// root.
			builder.pop();
			builder.pop();

		}

		/**
		 * Returns a fresh mutable list on every call, so one caller's changes never reach
		 * another's copy.
		 */
		static List<EntityType<?>> blacklistDefaults() {
			return new ArrayList<>(List.of(EntityType.f_217014_));
		}

		/**
		 * Returns an immutable list; unlike blacklistDefaults, it rejects modification.
		 */
		static List<EntityType<?>> bossDefaults() {
			return List.of(EntityType.f_20565_, EntityType.f_20496_);
		}

		// One cue in the sound tree: its sound id, volume and pitch under their own section.
		public static class SoundConfig {
			public final ForgeConfigSpec.ConfigValue<? extends String> id;
			public final ForgeConfigSpec.DoubleValue volume;
			public final ForgeConfigSpec.DoubleValue pitch;

			SoundConfig(ForgeConfigSpec.Builder builder, String name, String comment, String defaultId,
					double defaultVolume, double defaultPitch) {
				// The cue's description is attached to its own table. The pop at the end returns
				// to the enclosing sound table.
				builder.comment(comment).push(name);
				// Read as plain text. An empty value means no sound for this cue.
				id = builder.comment(
						"Any sound event id in the game, such as minecraft:block.note_block.hat",
						"Leave empty to play nothing for this one")
						.define("sound", defaultId);
				// Volume is capped at 1.0, so a cue can never play above full volume.
				volume = builder.defineInRange("volume", defaultVolume, 0.0, 1.0);
				// The shared default pitch of 2.0 sits on the upper bound of this range.
				pitch = builder.defineInRange("pitch", defaultPitch, 0.5, 2.0);
				builder.pop();
			}
		}
	}

}
