/*
 * Checks both branches of onInitializeClient. With Punchy loaded, a default config file is written
 * and read back, and the redirect draws; without Punchy, nothing is loaded or written.
 */
package dev.selroria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.ExampleHost;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.world.entity.HumanoidArm;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {

    @TempDir
    Path dir;

    @Test
    void withPunchyTheDefaultConfigIsWrittenAndTheRedirectDraws() throws Exception {
        ExampleHost.start(dir, true);

        Path file = dir.resolve("punchy-bpm-handcompat.json");
        // Gson's pretty printing puts a space after the colon, and this match depends on it.
        assertTrue(Files.readString(file).contains("\"enabled\": true"));
        Config config = PunchyBpmHandCompatClient.CONFIG;
        assertTrue(config.enabled);
        assertEquals(1.0F, config.main.armLength);
        assertEquals(1.0F, config.off.scale);

        ArmRecorder arms = new ArmRecorder(HumanoidArm.RIGHT);
        // No BPM model is attached to this player, so Punchy draws the arm.
        arms.draw(HumanoidArm.LEFT);
        assertEquals(List.of("LEFT Punchy"), arms.draws);
    }

    @Test
    void withoutPunchyConfigStaysNull() {
        // Set up by hand rather than through ExampleHost.start, so that BPM is loaded without
        // Punchy. CONFIG is cleared first because it is static and an earlier test in this JVM may
        // have set it.
        PunchyBpmHandCompatClient.CONFIG = null;
        FabricLoader.getInstance().setConfigDir(dir);
        FabricLoader.getInstance().setLoadedMods("better_player_model");

        new PunchyBpmHandCompatClient().onInitializeClient();

        assertNull(PunchyBpmHandCompatClient.CONFIG);
        assertFalse(Files.exists(dir.resolve("punchy-bpm-handcompat.json")));
    }
}
