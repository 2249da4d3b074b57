package com.elfmcys.yesstevemodel.geckolib3.core;

import net.minecraft.world.entity.Entity;

/**
 * Stand-in for BPM's animatable: the entity it animates.
 */
public class AnimatableEntity {

    public final Entity entity;

    protected AnimatableEntity(Entity entity) {
        this.entity = entity;
    }
}
