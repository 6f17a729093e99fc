package mcjty.lib.fabric.client.model.data;

/**
 * A key into {@link ModelData}; each instance is its own key.
 */
public class ModelProperty<T> {
}
