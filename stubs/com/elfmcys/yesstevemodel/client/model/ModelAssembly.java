package com.elfmcys.yesstevemodel.client.model;

/**
 * Stand-in for BPM's loaded model: its animation bundle.
 */
public class ModelAssembly {

    private final PlayerModelBundle animationBundle;

    public ModelAssembly(PlayerModelBundle animationBundle) {
        this.animationBundle = animationBundle;
    }

    public PlayerModelBundle getAnimationBundle() {
        return animationBundle;
    }
}
