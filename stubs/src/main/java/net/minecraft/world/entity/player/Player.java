package net.minecraft.world.entity.player;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameType;

/** Stand-in for Minecraft's Player: a game mode on top of a living entity. */
public class Player extends LivingEntity {
    private GameType gameMode = GameType.SURVIVAL;

    public Player(EntityType<? extends Player> type) {
        super(type);
    }

    /**
     * Always 1.62; in Minecraft, crouching or swimming lowers a player's eyes.
     */
    @Override
    public float getEyeHeight() {
        return 1.62F;
    }

    public void setGameMode(GameType gameMode) {
        this.gameMode = gameMode;
    }

    public boolean isSpectator() {
        return gameMode == GameType.SPECTATOR;
    }

    public boolean isCreative() {
        return gameMode == GameType.CREATIVE;
    }
}
