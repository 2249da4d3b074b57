package net.minecraft.world.entity;

/**
 * Stand-in for Minecraft's entity: its age in ticks.
 */
public class Entity {

    public int tickCount;
}
