package dev.selroria;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** BpmBridge binds once per JVM, so BPM's absence has a test class, and a JVM, of its own. */
class BpmAbsentTest {

    @Test
    void withoutBpmPunchyDrawsBothArms(@TempDir Path dir) throws Exception {
        // Custom hands are given, so only BPM being unloaded makes Punchy draw both arms.
        ArmRecorder arms = ArmRecorder.start(dir, false, true, true);
        arms.frame();
        assertEquals(List.of("LEFT Punchy", "RIGHT Punchy"), arms.draws);
    }
}
