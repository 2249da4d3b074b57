package com.elfmcys.yesstevemodel.capability;

import com.elfmcys.yesstevemodel.client.entity.GeoEntity;
import com.elfmcys.yesstevemodel.client.model.ModelAssembly;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.world.entity.player.Player;

/**
 * Stand-in for BPM's per-player model state, attached to a player by the example host or a test.
 * Its model is active once it has been ticked into a valid render shape.
 */
public class PlayerCapability extends GeoEntity {

    private static final Map<Player, PlayerCapability> ATTACHED = Collections.synchronizedMap(new WeakHashMap<>());

    private final ModelAssembly assembly;

    public PlayerCapability(Player player, String modelId, ModelAssembly assembly) {
        super(player, modelId);
        this.assembly = assembly;
    }

    public static void attach(Player player, PlayerCapability capability) {
        ATTACHED.put(player, capability);
    }

    public static Optional<PlayerCapability> get(Player player) {
        return Optional.ofNullable(ATTACHED.get(player));
    }

    public boolean isModelActive() {
        ModelWrapper shape = getRenderShape();
        return shape != null && shape.isValid();
    }

    public ModelAssembly getModelAssembly() {
        return assembly;
    }
}
