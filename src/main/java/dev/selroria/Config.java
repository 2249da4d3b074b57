package dev.selroria;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The mod's settings, kept as JSON in {@code punchy-bpm-handcompat.json} in the loader's config dir
 * and re-read when that file changes, so an edit shows on the next rendered arm.
 */
public final class Config {

    /**
     * Pretty printing puts one field per line in the written file; StartTest looks for "enabled":
     * true with exactly that spacing.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public boolean enabled = true;
    /** Placement of BPM's hand on the player's main arm. */
    public ArmSettings main = new ArmSettings();
    /** Placement of BPM's hand on the other arm. */
    public ArmSettings off = new ArmSettings();

    /**
     * Transient, so Gson neither writes these to the file nor reads them back.
     */
    private transient Path file;
    /**
     * Starts at 0, which the time of a file written now won't match, so the first poll always
     * reads.
     */
    private transient long lastModified;

    /**
     * Per-arm placement; the defaults leave BPM's hand where the mixin puts it.
     */
    public static final class ArmSettings {
        public float armLength = 1.0F;
        public float insetX;
        public boolean mirrorX;
        public boolean mirrorY;
        public boolean mirrorZ;
        public float rotXDeg;
        public float rotYDeg;
        public float rotZDeg;
        public float offsetX;
        public float offsetY;
        public float offsetZ;
        public float scale = 1.0F;
    }

    /**
     * Loads the config from {@code configDir}, first writing a file with the defaults when there is
     * none, so a user can find and edit it.
     */
    public static Config load(Path configDir) {
        Config config = new Config();
        config.file = configDir.resolve(PunchyBpmHandCompatClient.MOD_ID + ".json");
        // An existing file is never overwritten; if writing fails, the defaults stay in memory and
        // startup goes on.
        if (!Files.exists(config.file)) {
            try {
                Files.createDirectories(configDir);
                try (Writer writer = Files.newBufferedWriter(config.file)) {
                    GSON.toJson(config, writer);
                }
            } catch (IOException e) {
                PunchyBpmHandCompatClient.LOGGER.warn("Could not write the default config {}", config.file, e);
            }
        }
        config.pollForChanges();
        return config;
    }

    /**
     * Re-reads the file into this same object when its modification time differs from the one
     * last read. A file that can't be read or parsed keeps the current values; the time is taken
     * first, so that edit warns once rather than on every frame.
     */
    public void pollForChanges() {
        long modified;
        try {
            modified = Files.getLastModifiedTime(file).toMillis();
        } catch (IOException e) {
            // A missing or unreadable file gives -1 on every poll, so it is tried and warned about
            // once, not every frame.
            modified = -1L;
        }
        if (modified == lastModified) {
            return;
        }
        lastModified = modified;
        try (Reader reader = Files.newBufferedReader(file)) {
            Config read = GSON.fromJson(reader, Config.class);
            // Gson returns null for an empty file; throwing sends it to the same warning.
            if (read == null) {
                throw new IOException("empty file");
            }
            // Copied into this object so anything holding CONFIG sees the new values. Keys absent
            // from the file come back as the defaults of Gson's new Config, not as the previous
            // values.
            enabled = read.enabled;
            main = read.main;
            off = read.off;
        } catch (IOException | RuntimeException e) {
            PunchyBpmHandCompatClient.LOGGER.warn("Could not read config {}; keeping the last good values", file, e);
        }
    }
}
