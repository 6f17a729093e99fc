/*
 * Immutable values keyed by ModelProperty instance. Builder collects them, and build copies its
 * map, so later with calls do not change data that was already built.
 */
package mcjty.lib.fabric.client.model.data;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * The values a block entity hands to its dynamic model, by {@link ModelProperty}.
 */
public final class ModelData {

    /**
     * Built from no entries, so get returns null for every property.
     */
    public static final ModelData EMPTY = builder().build();

    private final Map<ModelProperty<?>, Object> values;

    private ModelData(Map<ModelProperty<?>, Object> values) {
        this.values = values;
    }

    /** @return the value set for {@code property}, or null */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T get(ModelProperty<T> property) {
        return (T) values.get(property);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {

        private final Map<ModelProperty<?>, Object> values = new HashMap<>();

        private Builder() {
        }

        public <T> Builder with(ModelProperty<T> property, T value) {
            values.put(property, value);
            return this;
        }

        public ModelData build() {
            // Map.copyOf throws NullPointerException if any value is null, so with(property, null)
            // fails here rather than in with.
            return new ModelData(Map.copyOf(values));
        }
    }
}
