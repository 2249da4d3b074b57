package net.minecraft.resources;

/**
 * Stand-in for Minecraft's resource identifier; only handed on.
 */
public class Identifier {
}
