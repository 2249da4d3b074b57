package dev.selroria.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.selroria.Config;
import dev.selroria.PunchyBpmHandCompatClient;
import dev.selroria.Watchdog;
import dev.selroria.platform.BpmBridge;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.HumanoidArm;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Redirects the {@code submitModelPart(armPart, pose, type, light, overlay,
 * sprite)} call inside Punchy's {@code PunchyArmRenderer.renderArm} to render
 * BetterPlayerModel's arm instead, when the mod is enabled in the config, BPM
 * is available, and the player's active BPM model declares a custom hand for
 * the requested side ({@link BpmBridge#probeCustomHands}).
 * If that does not apply (or BPM declines the render), the original
 * {@code submitModelPart} call is made so the rest of Punchy's pass keeps
 * working unchanged.
 *
 * <p>The redirect is optional ({@code require = 0}); if the target method
 * changes shape the redirect is simply not applied, no crash.
 */
@Pseudo
@Mixin(targets = "punchy.client.render.PunchyArmRenderer", remap = false)
public abstract class PunchyArmRendererMixin {

    // --- renderArm redirects ----------------------------------------------------------------

    /**
     * Redirects {@code submitModelPart} inside {@code PunchyArmRenderer.renderArm}.
     *
     * <p>The first parameters are the intercepted call's own arguments; the trailing
     * parameters receive the arguments of the enclosing {@code renderArm} method.
     */
    @Redirect(
        method = "renderArm",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/renderer/SubmitNodeCollector;submitModelPart",
            remap = false
        ),
        remap = false,
        require = 0 // tolerate version drift: if the target signature changes, punchy keeps working with the old renderer.
    )
    private static void pbhc$renderArmOrSubstitute(
        SubmitNodeCollector collector,
        ModelPart armPart,
        PoseStack poseStack,
        RenderType armRenderType,
        int light,
        int overlay,
        TextureAtlasSprite sprite,
        PlayerModel playerModel,
        AbstractClientPlayer playerEntity,
        HumanoidArm arm,
        // --- remaining arguments of renderArm ---------------------------------
        PoseStack outerPoseStack,
        SubmitNodeCollector outerCollector,
        int combinedLight,
        Identifier bindTexture,
        boolean slim,
        float partialTick
    ) {
        // CONFIG can be null, so the code skips substitution and always falls through to Punchy's
        // own submitModelPart.
        Config config = PunchyBpmHandCompatClient.CONFIG;
        boolean substituted = false;
        if (config != null) {
            // Polled before reading enabled so a config edit takes effect on the next rendered
            // arm.
            config.pollForChanges();
            // Probe the player's current model on every render, so model swaps are picked up
            // immediately.
            if (config.enabled && BpmBridge.isAvailable()) {
                // UNKNOWN and NONE both leave hasCustomHandThisArm false, so a failed probe
                // renders Punchy's arm.
                BpmBridge.CustomHandState state = BpmBridge.probeCustomHands(playerEntity);
                // Side is matched against the requested arm, not the main hand, so a LEFT_ONLY
                // model still uses the vanilla right arm.
                boolean hasCustomHandThisArm = arm == HumanoidArm.LEFT
                    ? (state == BpmBridge.CustomHandState.LEFT_ONLY || state == BpmBridge.CustomHandState.BOTH)
                    : (state == BpmBridge.CustomHandState.RIGHT_ONLY || state == BpmBridge.CustomHandState.BOTH);
                if (hasCustomHandThisArm) {
                    // A false return (BPM declined, threw or returned a non-Boolean) leaves
                    // substituted false and triggers the fallback below.
                    substituted = pbhc$renderBpm(config, playerEntity, arm, playerModel, poseStack, collector, light);
                }
            }
        }
        // Exactly one of BPM or the original call renders each arm, so the arm is never drawn
        // twice or dropped.
        if (!substituted) {
            collector.submitModelPart(armPart, poseStack, armRenderType, light, overlay, sprite);
        }
        // Recorded on both paths, after rendering, with the final outcome of this attempt.
        Watchdog.recordArmAttempt(arm, substituted);
    }

    // --- helpers ----------------------------------------------------------------------------

    private static boolean pbhc$renderBpm(
        Config config,
        AbstractClientPlayer playerEntity,
        HumanoidArm arm,
        PlayerModel playerModel,
        PoseStack poseStack,
        SubmitNodeCollector collector,
        int packedLight
    ) {
        // Every transform below is undone by the matching popPose in finally, so Punchy's pose is
        // unchanged after return, even on exceptions.
        poseStack.pushPose();
        // Pick per-arm settings so the user can tune MAIN and OFF independently (different
        // fits, lengths, rotations).
        Config.ArmSettings settings = (arm == playerEntity.getMainArm())
            ? config.main : config.off;
        // Main versus off is decided by the player's main-arm setting, so a left-handed player's
        // LEFT arm uses config.main.
        try {
            // Inherit the arm pivot from the vanilla Punchy/PlayerModel state we were given.
            ModelPart armPart = (arm == HumanoidArm.LEFT) ? playerModel.leftArm : playerModel.rightArm;
            // Applies the vanilla arm's pivot and rotation first, so every later transform is in
            // arm-local space.
            armPart.translateAndRotate(poseStack);

            // Shorten the arm by scaling along y around the hand end.
            if (settings.armLength < 0.999F) {
                // Scaling around y = 0.625 keeps that point fixed while the rest of the arm
                // contracts toward it.
                float handEnd = 0.625F;
                poseStack.translate(0.0F, handEnd, 0.0F);
                // Clamped to 0.05 so a zero or negative length can neither collapse nor flip the
                // arm.
                poseStack.scale(1.0F, Math.max(0.05F, settings.armLength), 1.0F);
                poseStack.translate(0.0F, -handEnd, 0.0F);
            }

            // Translate from the arm pivot to BPM's own root frame:
            //   (1) -= (bpmTx - pivotX) — horizontal
            //   (2) -= (1.8 - pivotY)   — vertical
            float bpmTx = (arm == HumanoidArm.LEFT) ? 0.25F : -0.25F;
            // Left arm: hx = 0.25 - 0.3125 = -0.0625, so the translate moves +0.0625 on x; right
            // arm mirrors it.
            float pivotX = (arm == HumanoidArm.LEFT) ? 0.3125F : -0.3125F;
            float pivotY = 1.375F;
            float hx = bpmTx - pivotX;
            // hy = 1.8 - 1.375 = 0.425, so the pose shifts down 0.425.
            float hy = 1.8F - pivotY;
            // Must come after translateAndRotate so the shift is measured from the arm pivot.
            poseStack.translate(-hx, -hy, 0.0F);

            // Sideways nudge. The sign flips per arm so insetX acts as one
            // orientation-independent "closer to / farther from the body" knob.
            poseStack.translate(arm == HumanoidArm.LEFT ? -settings.insetX : settings.insetX, 0.0F, 0.0F);

            // User-tunable mirror / rotation / offset / scale, each applied only when set.
            if (settings.mirrorX || settings.mirrorY || settings.mirrorZ) {
                // Mirroring comes before the rotations and offset, so those are applied in
                // mirrored axes.
                poseStack.scale(settings.mirrorX ? -1.0F : 1.0F, settings.mirrorY ? -1.0F : 1.0F, settings.mirrorZ ? -1.0F : 1.0F);
            }
            if (settings.rotXDeg != 0.0F) {
                // Rotations are applied X, then Y, then Z; reordering them changes the final
                // orientation.
                poseStack.mulPose(Axis.XP.rotationDegrees(settings.rotXDeg));
            }
            if (settings.rotYDeg != 0.0F) {
                poseStack.mulPose(Axis.YP.rotationDegrees(settings.rotYDeg));
            }
            if (settings.rotZDeg != 0.0F) {
                poseStack.mulPose(Axis.ZP.rotationDegrees(settings.rotZDeg));
            }
            if (settings.offsetX != 0.0F || settings.offsetY != 0.0F || settings.offsetZ != 0.0F) {
                // The offset follows the rotations, so it is measured along the rotated axes.
                poseStack.translate(settings.offsetX, settings.offsetY, settings.offsetZ);
            }
            if (settings.scale != 1.0F) {
                // Uniform scale is applied last, around the point reached after the offset.
                poseStack.scale(settings.scale, settings.scale, settings.scale);
            }

            // A throw from BpmBridge.renderArm propagates to Punchy's caller after popPose runs.
            return BpmBridge.renderArm(playerEntity, arm, poseStack, collector, packedLight);
        } finally {
            poseStack.popPose();
        }
    }
}
