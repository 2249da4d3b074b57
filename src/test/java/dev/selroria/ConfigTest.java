/*
 * Checks Config's reload through real draws. Each test starts the host with a BPM model that has
 * both hands, so a draw reads BPM while enabled and Punchy once an edit disables it. edit sets the
 * modification time forward by hand, so pollForChanges sees a new time even when the write lands
 * within the file system's timestamp resolution.
 */
package dev.selroria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.List;

import net.minecraft.world.entity.HumanoidArm;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigTest {

    @TempDir
    Path dir;

    private ArmRecorder arms;

    @BeforeEach
    void start() throws Exception {
        arms = ArmRecorder.start(dir, true, true, true);
    }

    @Test
    void anEditTakesEffectOnTheNextRenderedArm() throws Exception {
        Config config = PunchyBpmHandCompatClient.CONFIG;
        arms.draw(HumanoidArm.LEFT);
        edit("{\"enabled\": false}", 1);
        arms.draw(HumanoidArm.LEFT);

        assertEquals(List.of("LEFT BPM", "LEFT Punchy"), arms.draws);
        // The reload copies into the loaded object, so CONFIG keeps its identity.
        assertSame(config, PunchyBpmHandCompatClient.CONFIG);
    }

    @Test
    void aBrokenFileKeepsTheLastGoodValuesAndWarnsOnce() throws Exception {
        edit("{\"enabled\": false, \"main\": {\"insetX\": 0.2}}", 1);
        arms.draw(HumanoidArm.LEFT);
        CapturedLog log = new CapturedLog();
        // edit reads the file's current time, so this broken write is stamped 2 s after the first
        // edit's. That is a new time, which pollForChanges tries to parse and fails.
        edit("{\"enabled\": tru", 2);
        arms.draw(HumanoidArm.LEFT);
        // This draw sees the same time as the failed read, so the file is not read again and there
        // is no second warning.
        arms.draw(HumanoidArm.LEFT);

        Config config = PunchyBpmHandCompatClient.CONFIG;
        assertFalse(config.enabled);
        assertEquals(0.2F, config.main.insetX);
        assertEquals(1, log.count("Could not read config"));
    }

    /** Writes the file with a modification time {@code seconds} later than the one loaded at start. */
    private void edit(String json, int seconds) throws Exception {
        Path file = dir.resolve("punchy-bpm-handcompat.json");
        FileTime loaded = Files.getLastModifiedTime(file);
        Files.writeString(file, json);
        Files.setLastModifiedTime(file, FileTime.fromMillis(loaded.toMillis() + 1000L * seconds));
    }
}
