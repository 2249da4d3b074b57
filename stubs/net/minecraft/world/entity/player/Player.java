package net.minecraft.world.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;

/**
 * Stand-in for Minecraft's player: which arm is its main one.
 */
public class Player extends Entity {

    /**
     * Fixed here; in Minecraft the main arm can be changed.
     */
    private final HumanoidArm mainArm;

    public Player(HumanoidArm mainArm) {
        this.mainArm = mainArm;
    }

    public HumanoidArm getMainArm() {
        return mainArm;
    }
}
