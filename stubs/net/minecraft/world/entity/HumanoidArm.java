package net.minecraft.world.entity;

/**
 * Stand-in for Minecraft's arm sides.
 */
public enum HumanoidArm {
    LEFT,
    RIGHT
}
