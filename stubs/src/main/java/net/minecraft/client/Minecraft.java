package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.sounds.SoundManager;

/** Stand-in for the Minecraft client: the pieces the mod reaches through getInstance(), set by the stand-in game. */
public class Minecraft {
    private static Minecraft instance = new Minecraft();

    public LocalPlayer player;
    public ClientLevel level;
    public final Options options = new Options();
    public final GameRenderer gameRenderer = new GameRenderer();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher(gameRenderer.getMainCamera());
    private final SoundManager soundManager = new SoundManager();
    public boolean pause;

    public static Minecraft getInstance() {
        return instance;
    }

    /** A new client, as a new start of the game. */
    public static Minecraft restart() {
        // Unlike the game, whose single client is fixed for the run, this swaps what getInstance
        // returns, and anything holding the old client keeps it.
        instance = new Minecraft();
        return instance;
    }

    public boolean isPaused() {
        return pause;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }
}
