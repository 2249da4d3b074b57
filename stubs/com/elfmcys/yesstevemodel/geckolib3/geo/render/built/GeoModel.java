package com.elfmcys.yesstevemodel.geckolib3.geo.render.built;

/**
 * Stand-in for BPM's built arm model: which sides it has a custom hand for.
 */
public class GeoModel {

    public boolean hasCustomLeftHand;
    public boolean hasCustomRightHand;

    public GeoModel(boolean hasCustomLeftHand, boolean hasCustomRightHand) {
        this.hasCustomLeftHand = hasCustomLeftHand;
        this.hasCustomRightHand = hasCustomRightHand;
    }
}
