package dev.selroria;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/**
 * The mod's log (slf4j-simple writes to System.err) from the moment this is made.
 */
final class CapturedLog {

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    CapturedLog() {
        // Autoflush puts each printed line into the buffer before count reads it.
        System.setErr(new PrintStream(bytes, true, StandardCharsets.UTF_8));
    }

    long count(String text) {
        // Counts lines that contain the text, so a line counts once however often the text appears
        // in it.
        return bytes.toString(StandardCharsets.UTF_8).lines().filter(line -> line.contains(text)).count();
    }
}
