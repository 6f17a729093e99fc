package mcjty.lib.fabric.client.model;

import javax.annotation.Nullable;

import mcjty.lib.fabric.client.model.data.ModelData;

/**
 * Implemented by block entities that hand model data to their block's dynamic model.
 */
public interface IModelDataProvider {

    /** @return the model data, or null for {@link ModelData#EMPTY} */
    @Nullable
    ModelData getModelData();
}
