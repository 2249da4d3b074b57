package dev.selroria;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;

import example.ExampleHost;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.world.entity.HumanoidArm;

import org.joml.Vector3f;

/**
 * Draws arms through the example host, as the woven renderArm would, and records who drew each
 * arm and where.
 */
final class ArmRecorder implements SubmitNodeCollector {

    final PlayerModel model = new PlayerModel();
    final AbstractClientPlayer player;
    final List<String> draws = new ArrayList<>();
    final Map<HumanoidArm, Vector3f> placed = new EnumMap<>(HumanoidArm.class);
    /**
     * Set before each renderArm so submitModelPart can tag its draw with the arm.
     */
    private HumanoidArm arm;

    ArmRecorder(HumanoidArm mainArm) {
        // Building a recorder doesn't start the host; start() or the test must.
        player = new AbstractClientPlayer(mainArm);
    }

    /** Starts the mod in the example host and gives a right-handed player a BPM model with these custom hands. */
    static ArmRecorder start(Path configDir, boolean bpmInstalled, boolean leftHand, boolean rightHand) throws Exception {
        ExampleHost.start(configDir, bpmInstalled);
        ArmRecorder arms = new ArmRecorder(HumanoidArm.RIGHT);
        ExampleHost.giveBpmModel(arms.player, leftHand, rightHand);
        return arms;
    }

    /** Draws one arm; the pose stack must be back at its depth afterwards. */
    void draw(HumanoidArm arm) throws Exception {
        this.arm = arm;
        PoseStack pose = new PoseStack();
        ExampleHost.renderArm(model, player, arm, pose, this);
        // A push without its pop leaves more than the base pose and fails here.
        assertTrue(pose.isEmpty(), "pose stack not restored");
    }

    void frame() throws Exception {
        draw(HumanoidArm.LEFT);
        draw(HumanoidArm.RIGHT);
    }

    @Override
    public void submitModelPart(ModelPart part, PoseStack pose, RenderType type, int light, int overlay,
                                TextureAtlasSprite sprite) {
        // Punchy passes the player model's own arm part; any other part is BPM's hand.
        draws.add(arm + (part == model.leftArm || part == model.rightArm ? " Punchy" : " BPM"));
        // Only the latest draw of each arm is kept, as the translation of its final matrix.
        placed.put(arm, pose.last().pose().getTranslation(new Vector3f()));
    }
}
