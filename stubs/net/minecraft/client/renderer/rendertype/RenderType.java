package net.minecraft.client.renderer.rendertype;

/**
 * Stand-in for Minecraft's render type; only handed on.
 */
public class RenderType {
}
