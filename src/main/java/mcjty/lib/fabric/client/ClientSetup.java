/*
 * Hooks geometry loaders into model loading. onInitializeClient runs ObjLoader.register and adds
 * resolve as a model resolver. For each id that model loading asks about, resolve reads
 * models/<path>.json in the id's namespace. When the file's "loader" field names a loader found in
 * ModelEvent.RegisterGeometryLoaders, resolve hands the file to that loader through Gson. It wraps
 * the resulting geometry in GeometryModel, which is its own baking context and passes baking
 * straight to the geometry; every other id yields null.
 */
package mcjty.lib.fabric.client;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Optional;
import java.util.function.Function;

import mcjty.lib.fabric.client.event.ModelEvent;
import mcjty.lib.fabric.client.model.geometry.IGeometryBakingContext;
import mcjty.lib.fabric.client.model.geometry.IGeometryLoader;
import mcjty.lib.fabric.client.model.geometry.IUnbakedGeometry;
import mcjty.lib.fabric.client.model.obj.ObjLoader;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelResolver;
import net.minecraft.class_1058;
import net.minecraft.class_1087;
import net.minecraft.class_1100;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_3665;
import net.minecraft.class_4730;
import net.minecraft.class_7775;
import net.minecraft.class_806;

import org.jetbrains.annotations.Nullable;

/**
 * The client entrypoint: registers the geometry loaders and reads every model whose JSON names one
 * of them in {@code "loader"} through that loader.
 */
@Environment(EnvType.CLIENT)
public final class ClientSetup implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        ObjLoader.register();
        ModelLoadingPlugin.register(context -> context.resolveModel().register(ClientSetup::resolve));
    }

    /**
     * @return the geometry model of an id whose {@code models/<path>.json} names a registered loader,
     * or null to leave the model to the host
     */
    @Nullable
    private static class_1100 resolve(ModelResolver.Context context) {
        class_2960 id = context.id();
        // Example: the id test:block/cube is looked up as test:models/block/cube.json.
        class_2960 file = new class_2960(id.method_12836(), "models/" + id.method_12832() + ".json");
        Optional<class_3298> resource = class_310.method_1551().method_1478().method_14486(file);
        if (resource.isEmpty()) {
            return null;
        }
        JsonObject json;
        // The try closes the reader. An IOException is rethrown as a JsonParseException that names
        // the file, and a top-level value that is not an object makes getAsJsonObject throw
        // IllegalStateException.
        try (BufferedReader reader = resource.get().method_43039()) {
            json = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new JsonParseException("Could not read " + file, e);
        }
        // A file without "loader", or one naming an id nobody registered, also returns null, so an
        // unknown loader name is not an error here.
        IGeometryLoader<?> loader = json.has("loader")
                ? ModelEvent.RegisterGeometryLoaders.get(new class_2960(json.get("loader").getAsString())) : null;
        if (loader == null) {
            return null;
        }
        // Read through Gson so the loader gets a real deserialization context.
        IUnbakedGeometry<?> geometry = new GsonBuilder()
                .registerTypeAdapter(IUnbakedGeometry.class, (JsonDeserializer<IUnbakedGeometry<?>>)
                        (element, type, deserializationContext) -> loader.read(element.getAsJsonObject(), deserializationContext))
                .create()
                .fromJson(json, IUnbakedGeometry.class);
        return new GeometryModel(geometry);
    }

    /** An unbaked model that bakes its geometry with what model loading passes. */
    private record GeometryModel(IUnbakedGeometry<?> geometry) implements class_1100, IGeometryBakingContext {

        @Override
        public void method_45785(Function<class_2960, class_1100> modelLoader) {
            // The geometry reads its parent itself while it bakes.
        }

        @Override
        public class_1087 method_4753(class_7775 baker, Function<class_4730, class_1058> spriteGetter,
                                      class_3665 modelState, class_2960 modelId) {
            // The geometry always gets this record as its context and class_806.field_4292 as its
            // overrides, whatever the JSON holds.
            return geometry.bake(this, baker, spriteGetter, modelState, class_806.field_4292, modelId);
        }
    }
}
