/*
 * Client-side player built from just its main arm.
 */
package net.minecraft.client.player;

import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;

/**
 * Stand-in for Minecraft's client-side player.
 */
public class AbstractClientPlayer extends Player {

    public AbstractClientPlayer(HumanoidArm mainArm) {
        super(mainArm);
    }
}
