package com.elfmcys.yesstevemodel.client.model;

import com.elfmcys.yesstevemodel.geckolib3.geo.render.built.GeoModel;

/**
 * Stand-in for BPM's model bundle: the first-person arm model.
 */
public class PlayerModelBundle {

    private final GeoModel armModel;

    public PlayerModelBundle(GeoModel armModel) {
        this.armModel = armModel;
    }

    public GeoModel getArmModel() {
        return armModel;
    }
}
