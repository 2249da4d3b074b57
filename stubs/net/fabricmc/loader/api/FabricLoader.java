package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Set;

/**
 * Stand-in for the Fabric loader: which mods are loaded and where the config dir is are set by the
 * example host or a test.
 */
public final class FabricLoader {

    private static final FabricLoader INSTANCE = new FabricLoader();

    private volatile Set<String> loadedMods = Set.of();
    private volatile Path configDir = Path.of("config");

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public boolean isModLoaded(String id) {
        return loadedMods.contains(id);
    }

    public Path getConfigDir() {
        return configDir;
    }

    /**
     * The real Fabric loader has no such setter.
     */
    public void setLoadedMods(String... ids) {
        loadedMods = Set.of(ids);
    }

    public void setConfigDir(Path dir) {
        configDir = dir;
    }
}
