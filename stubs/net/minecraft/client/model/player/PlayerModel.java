package net.minecraft.client.model.player;

import net.minecraft.client.model.geom.ModelPart;

/**
 * Stand-in for Minecraft's player model: the two arms at their usual pivots.
 */
public class PlayerModel {

    /**
     * Only the arms; the real model has more parts.
     */
    public final ModelPart leftArm = new ModelPart(5.0F, 2.0F, 0.0F);
    public final ModelPart rightArm = new ModelPart(-5.0F, 2.0F, 0.0F);
}
