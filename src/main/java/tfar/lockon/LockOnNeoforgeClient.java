/*
 * Registers the client listeners in two stages. init puts the setup and key-binding handlers on
 * the mod bus. When client setup fires, setup adds the handlers for log-off, ticks, attack input,
 * field of view, letterbox bars and in-world icons to the game event bus.
 */
package tfar.lockon;

import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.common.NeoForge;

import tfar.lockon.client.CinematicBarsRenderer;
import tfar.lockon.client.LockOnIconRenderer;

/**
 * Client-only event wiring.
 */
final class LockOnNeoforgeClient {

    private LockOnNeoforgeClient() {
    }

    static void init(IEventBus modBus) {
        modBus.addListener(LockOnNeoforgeClient::setup);
        modBus.addListener(LockOnHandler::keyBind);
    }

    private static void setup(FMLClientSetupEvent event) {
        NeoForge.EVENT_BUS.addListener(LockOnHandler::logOff);
        NeoForge.EVENT_BUS.addListener(LockOnHandler::tick);
        NeoForge.EVENT_BUS.addListener(LockOnHandler::onAttackInput);
        NeoForge.EVENT_BUS.addListener(LockOnHandler::onComputeFov);
        // HIGHEST priority makes the bars run ahead of other Pre GUI listeners registered at lower
        // priorities.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, CinematicBarsRenderer::onRenderGui);
        NeoForge.EVENT_BUS.addListener(LockOnIconRenderer::onRenderLevelStage);
    }
}
