package com.elfmcys.yesstevemodel.client.event;

import com.elfmcys.yesstevemodel.capability.PlayerCapability;
import com.elfmcys.yesstevemodel.geckolib3.geo.render.built.GeoModel;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;

/**
 * Stand-in for BPM's hand renderer: draws the player's BPM hand through the collector with the pose
 * it is handed, where the active model has a custom hand on that side.
 */
public final class ReplacePlayerHandRenderEvent {

    /** The BPM hand, one part for either side. */
    public static final ModelPart HAND = new ModelPart(0.0F, 0.0F, 0.0F);
    private static final RenderType HAND_TYPE = new RenderType();

    /** Set by a test to make the renderer throw. */
    public static volatile boolean failing;

    private ReplacePlayerHandRenderEvent() {}

    public static boolean onRenderArm(Player player, HumanoidArm arm, PoseStack poseStack,
                                      SubmitNodeCollector collector, int packedLight) {
        if (failing) {
            throw new IllegalStateException("hand renderer failed");
        }
        GeoModel armModel = PlayerCapability.get(player)
            .filter(PlayerCapability::isModelActive)
            .map(cap -> cap.getModelAssembly().getAnimationBundle().getArmModel())
            .orElse(null);
        if (armModel == null || !(arm == HumanoidArm.LEFT ? armModel.hasCustomLeftHand : armModel.hasCustomRightHand)) {
            return false;
        }
        collector.submitModelPart(HAND, poseStack, HAND_TYPE, packedLight, 0, null);
        return true;
    }
}
