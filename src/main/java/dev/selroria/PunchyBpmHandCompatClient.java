package dev.selroria;

import dev.selroria.platform.BpmBridge;
import dev.selroria.platform.PunchyBridge;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client entrypoint named in fabric.mod.json. With Punchy present it loads the config that the
 * arm-renderer mixin reads; without Punchy the mixin has nothing to redirect, so it leaves
 * {@link #CONFIG} null.
 */
public class PunchyBpmHandCompatClient implements ClientModInitializer {

    /**
     * Also the config file name: Config.load adds ".json".
     */
    public static final String MOD_ID = "punchy-bpm-handcompat";

    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Null until {@link #onInitializeClient()} loads it; the mixin skips substitution while null.
     */
    public static Config CONFIG;

    @Override
    public void onInitializeClient() {
        // Returning before load means no config file is written without Punchy.
        if (!PunchyBridge.isModLoaded()) {
            LOGGER.info("Punchy is not loaded; nothing to do");
            return;
        }
        CONFIG = Config.load(FabricLoader.getInstance().getConfigDir());
        // BPM only changes this message; the config loads either way.
        LOGGER.info(BpmBridge.isModLoaded()
            ? "BetterPlayerModel is loaded; its custom hands replace Punchy's arms"
            : "BetterPlayerModel is not loaded; Punchy draws the arms");
    }
}
