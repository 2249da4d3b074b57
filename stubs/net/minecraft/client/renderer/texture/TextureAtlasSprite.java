package net.minecraft.client.renderer.texture;

/**
 * Stand-in for Minecraft's atlas sprite; only handed on.
 */
public class TextureAtlasSprite {
}
