package dev.selroria.platform;

import dev.selroria.PunchyBpmHandCompatClient;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Small "warn once per message" helper for the platform bridges.
 */
final class PunchyLog {

    /**
     * Concurrent set, so parallel warn calls stay correct; it only grows.
     */
    private static final Set<String> WARNED = ConcurrentHashMap.newKeySet();

    private PunchyLog() {}

    /** Emit {@code message} (and optional cause) at most once per distinct message. */
    static void warn(String message, Throwable t) {
        // Dedup is by message text alone, so a different cause under the same message is never
        // logged.
        if (!WARNED.add(message)) return;
        PunchyBpmHandCompatClient.LOGGER.warn(
            "[punchy-bpm-handcompat] " + message + " (further identical occurrences suppressed)", t);
    }
}
