package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

/**
 * Stand-in for Minecraft's collector of draw submissions; the example and the tests implement it.
 */
public interface SubmitNodeCollector {

    void submitModelPart(ModelPart part, PoseStack poseStack, RenderType renderType, int light, int overlay,
        TextureAtlasSprite sprite);
}
