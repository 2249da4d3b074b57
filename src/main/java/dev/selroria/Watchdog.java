package dev.selroria;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.entity.HumanoidArm;

/**
 * Keeps the last outcome of each arm's takeover attempt and logs when an arm switches between
 * BPM and Punchy drawing it: one line per change, not one per frame.
 */
public final class Watchdog {

    /**
     * EnumMap is not thread-safe; the synchronized method guards every access.
     */
    private static final Map<HumanoidArm, Boolean> LAST = new EnumMap<>(HumanoidArm.class);

    private Watchdog() {}

    public static synchronized void recordArmAttempt(HumanoidArm arm, boolean substituted) {
        Boolean previous = LAST.put(arm, substituted);
        // A first attempt counts as a change, so the log always says who draws each arm.
        if (previous == null || previous != substituted) {
            PunchyBpmHandCompatClient.LOGGER.info("{} arm is now drawn by {}", arm, substituted ? "BPM" : "Punchy");
        }
    }
}
