/*
 * Runs the takeover through ExampleHost with BPM installed and checks whether BPM's hand or
 * Punchy's arm reached the collector for each drawn arm, and where BPM's hands were placed. Each
 * @BeforeEach start reruns the client entrypoint, which loads a fresh CONFIG from the new temp
 * dir. So a test may change CONFIG fields or null it without affecting the next test.
 */
package dev.selroria;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.elfmcys.yesstevemodel.capability.PlayerCapability;
import com.elfmcys.yesstevemodel.client.event.ReplacePlayerHandRenderEvent;
import com.elfmcys.yesstevemodel.client.model.ModelAssembly;

import example.ExampleHost;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.world.entity.HumanoidArm;

import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ArmTakeoverTest {

    @TempDir
    Path dir;

    private final ArmRecorder arms = new ArmRecorder(HumanoidArm.RIGHT);

    @BeforeEach
    void start() throws Exception {
        ExampleHost.start(dir, true);
    }

    @Test
    void oneCustomHandLeavesTheOtherArmToPunchy() throws Exception {
        // Only the right side has a custom hand, and frame draws LEFT before RIGHT, which fixes
        // the order of the expected list.
        ExampleHost.giveBpmModel(arms.player, false, true);
        arms.frame();
        assertEquals(List.of("LEFT Punchy", "RIGHT BPM"), arms.draws);
    }

    @Test
    void fallbacksDrawPunchyExactlyOnce() throws Exception {
        // There are four ways Punchy must keep the left arm, one draw each: no custom hands, the
        // mod disabled, BPM's renderer throwing, and no config. One entry per draw shows that BPM
        // did not draw and that Punchy's arm was not drawn twice.
        ExampleHost.giveBpmModel(arms.player, false, false);
        arms.draw(HumanoidArm.LEFT);

        ExampleHost.giveBpmModel(arms.player, true, true);
        PunchyBpmHandCompatClient.CONFIG.enabled = false;
        arms.draw(HumanoidArm.LEFT);
        PunchyBpmHandCompatClient.CONFIG.enabled = true;

        ReplacePlayerHandRenderEvent.failing = true;
        try {
            arms.draw(HumanoidArm.LEFT);
        } finally {
            // failing is static, so it is reset even if the draw throws; otherwise later tests
            // would see a throwing renderer.
            ReplacePlayerHandRenderEvent.failing = false;
        }

        PunchyBpmHandCompatClient.CONFIG = null;
        arms.draw(HumanoidArm.LEFT);

        assertEquals(List.of("LEFT Punchy", "LEFT Punchy", "LEFT Punchy", "LEFT Punchy"), arms.draws);
    }

    @Test
    void aFailingProbeWarnsOnceAndPunchyDraws() throws Exception {
        // A model with no animation bundle makes the probe's reflection chain throw.
        PlayerCapability.attach(arms.player, new PlayerCapability(arms.player, "broken", new ModelAssembly(null)));
        // The log is captured only from here, so nothing logged before these two draws is counted.
        CapturedLog log = new CapturedLog();
        arms.draw(HumanoidArm.LEFT);
        arms.draw(HumanoidArm.LEFT);
        assertEquals(List.of("LEFT Punchy", "LEFT Punchy"), arms.draws);
        // Two failing draws give a single warning, not one per draw.
        assertEquals(1, log.count("probeCustomHands failed"));
    }

    @Test
    void bothHandsAreDrawnByBpmPlacedByTheMainAndOffSettings() throws Exception {
        // Left-handed, so main is the left arm.
        ArmRecorder leftHanded = new ArmRecorder(HumanoidArm.LEFT);
        ExampleHost.giveBpmModel(leftHanded.player, true, true);
        Config.ArmSettings main = PunchyBpmHandCompatClient.CONFIG.main;
        main.insetX = 0.1F;
        // The offset is measured along the rotated axes: x turned 90 degrees about z points up.
        main.rotZDeg = 90.0F;
        main.offsetX = 1.0F;
        PunchyBpmHandCompatClient.CONFIG.off.offsetZ = 0.5F;

        leftHanded.frame();

        // The player is left-handed, so main applies to LEFT and off to RIGHT. Main's rotated
        // offsetX shows in LEFT's y of 0.7, and off's offsetZ shows as RIGHT's z of 0.5. Swapping
        // main and off would move these values to the other arm.
        assertEquals(List.of("LEFT BPM", "RIGHT BPM"), leftHanded.draws);
        assertPlaced(0.275F, 0.7F, 0.0F, leftHanded.placed.get(HumanoidArm.LEFT));
        assertPlaced(-0.375F, -0.3F, 0.5F, leftHanded.placed.get(HumanoidArm.RIGHT));
    }

    /**
     * The 1e-5 tolerance absorbs float error from the 90-degree rotation, whose cosine is not
     * exactly zero in float.
     */
    private static void assertPlaced(float x, float y, float z, Vector3f at) {
        assertEquals(x, at.x, 1e-5F);
        assertEquals(y, at.y, 1e-5F);
        assertEquals(z, at.z, 1e-5F);
    }
}
