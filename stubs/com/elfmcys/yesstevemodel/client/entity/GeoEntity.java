package com.elfmcys.yesstevemodel.client.entity;

import com.elfmcys.yesstevemodel.geckolib3.core.AnimatableEntity;

import net.minecraft.world.entity.Entity;

/**
 * Stand-in for BPM's model entity: ticking it counts the tick and builds its render shape on the
 * first one.
 */
public class GeoEntity extends AnimatableEntity {

    private final String modelId;
    private int updateTicks;
    private ModelWrapper renderShape;

    protected GeoEntity(Entity entity, String modelId) {
        super(entity);
        this.modelId = modelId;
    }

    public void tickModel() {
        updateTicks++;
        if (renderShape == null) {
            renderShape = new ModelWrapper();
        }
    }

    public ModelWrapper getRenderShape() {
        return renderShape;
    }

    public String getModelId() {
        return modelId;
    }

    /** The built shape of the model; valid when the entity names a model. */
    public final class ModelWrapper {
        public boolean isValid() {
            return modelId != null;
        }
    }
}
