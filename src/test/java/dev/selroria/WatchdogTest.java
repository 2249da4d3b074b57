/*
 * Only the left hand is custom. The first frame logs LEFT going to BPM and RIGHT to Punchy, the
 * repeat frame logs nothing, and disabling logs only LEFT's switch to Punchy, so three lines in
 * all.
 */
package dev.selroria;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WatchdogTest {

    @Test
    void logsOneLinePerSwitchAndNoneForARepeat(@TempDir Path dir) throws Exception {
        ArmRecorder arms = ArmRecorder.start(dir, true, true, false);
        CapturedLog log = new CapturedLog();

        arms.frame();
        arms.frame();
        PunchyBpmHandCompatClient.CONFIG.enabled = false;
        arms.frame();
        arms.frame();

        assertEquals(1, log.count("LEFT arm is now drawn by BPM"));
        assertEquals(1, log.count("LEFT arm is now drawn by Punchy"));
        assertEquals(1, log.count("RIGHT arm is now drawn by Punchy"));
        assertEquals(3, log.count("is now drawn by"));
    }
}
