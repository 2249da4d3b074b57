/*
 * Four frames draw eight arms for a player whose BPM model has both custom hands. The test checks
 * that all eight go to BPM and that the probe's numbered diagnostic lines stop at five, the first
 * showing the tick that made the model active.
 */
package dev.selroria;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BpmProbeTest {

    @Test
    void theProbeTicksTheModelAndDumpsOnlyTheFirstFive(@TempDir Path dir) throws Exception {
        ArmRecorder arms = ArmRecorder.start(dir, true, true, true);
        CapturedLog log = new CapturedLog();

        for (int frame = 0; frame < 4; frame++) {
            arms.frame();
        }

        // The model only becomes active through the probe's tick.
        assertEquals(1, log.count("diagnostic #1: cap#"));
        assertEquals(1, log.count("renderShape before tickModel()=null after=non-null,isValid=true"));
        assertEquals(5, log.count("diagnostic #"));
        assertEquals(8, arms.draws.stream().filter(draw -> draw.endsWith("BPM")).count());
    }
}
