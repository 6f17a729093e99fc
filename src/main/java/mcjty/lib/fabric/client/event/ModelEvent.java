/*
 * Keeps the geometry loaders in one static map keyed by id. register writes to it through any
 * RegisterGeometryLoaders instance, and ClientSetup reads it through the static get.
 */
package mcjty.lib.fabric.client.event;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import mcjty.lib.fabric.client.model.geometry.IGeometryLoader;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;

/**
 * Model events.
 */
@Environment(EnvType.CLIENT)
public final class ModelEvent {

    private ModelEvent() {
    }

    /**
     * Registers geometry loaders. Every instance registers into the one registry that model loading reads.
     */
    public static final class RegisterGeometryLoaders {

        private static final Map<class_2960, IGeometryLoader<?>> LOADERS = new ConcurrentHashMap<>();

        public void register(class_2960 id, IGeometryLoader<?> loader) {
            // A second loader for the same id replaces the first. A null id or loader throws
            // NullPointerException, because ConcurrentHashMap takes no nulls.
            LOADERS.put(id, loader);
        }

        /** @return the loader registered for {@code id}, or null */
        @Nullable
        public static IGeometryLoader<?> get(class_2960 id) {
            return LOADERS.get(id);
        }
    }
}
