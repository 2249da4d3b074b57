package dev.selroria.platform;

import net.fabricmc.loader.api.FabricLoader;

public final class PunchyBridge {

    public static final String MOD_ID = "punchy";

    private PunchyBridge() {}

    /** True iff the Punchy mod is present (and the Fabric loader recognises its mod id). */
    public static boolean isModLoaded() {
        // Only checks presence through the Fabric loader; no Punchy class is loaded here.
        return FabricLoader.getInstance().isModLoaded(MOD_ID);
    }
}
