/*
 * ClientSetup calls read with the whole model JSON and Gson's context. A JsonParseException thrown
 * by read propagates out of model resolution.
 */
package mcjty.lib.fabric.client.model.geometry;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

/**
 * Reads the geometry of a model JSON that names this loader in {@code "loader"}.
 */
public interface IGeometryLoader<T extends IUnbakedGeometry<T>> {

    T read(JsonObject jsonObject, JsonDeserializationContext deserializationContext) throws JsonParseException;
}
