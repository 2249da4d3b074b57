package com.elfmcys.yesstevemodel.client.renderer;

/**
 * Stand-in for BPM's preview renderer: only its preview-mode switch.
 */
public final class ModelPreviewRenderer {

    private static boolean previewMode;

    private ModelPreviewRenderer() {}

    public static void setPreviewMode(boolean previewMode) {
        ModelPreviewRenderer.previewMode = previewMode;
    }
}
