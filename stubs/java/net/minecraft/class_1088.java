package net.minecraft;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelResolver;
import net.fabricmc.fabric.api.event.Event;

/**
 * Stand-in for Minecraft's ModelLoader, intermediary class_1088, with Fabric's model-loading hook:
 * a model id goes to the resolvers of the registered model-loading plugins first, else it is read
 * from {@code models/<path>.json} as a plain JSON model. It is the baker models bake through.
 */
public class class_1088 implements class_7775 {

    private final Event<ModelResolver> resolvers = new Event<>(listeners -> context -> {
        for (ModelResolver resolver : listeners) {
            class_1100 model = resolver.resolveModel(context);
            if (model != null) {
                return model;
            }
        }
        return null;
    });
    private final Map<class_2960, class_1100> models = new HashMap<>();

    public class_1088() {
        ModelLoadingPlugin.PLUGINS.forEach(plugin -> plugin.onInitializeModelLoader(() -> resolvers));
    }

    @Override
    public class_1100 method_45872(class_2960 id) {
        class_1100 model = models.get(id);
        if (model == null) {
            model = resolvers.invoker().resolveModel(() -> id);
            if (model == null) {
                model = readJson(id);
            }
            models.put(id, model);
        }
        return model;
    }

    private static class_793 readJson(class_2960 id) {
        class_2960 file = new class_2960(id.method_12836(), "models/" + id.method_12832() + ".json");
        // A missing file throws here, whereas Minecraft logs a warning and falls back to its
        // missing model.
        class_3298 resource = class_310.method_1551().method_1478().method_14486(file)
                .orElseThrow(() -> new IllegalStateException("Model " + id + " not found: no " + file));
        try (Reader reader = resource.method_43039()) {
            return class_793.method_3437(reader);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Bakes a model with a rotation, its sprites taken from the block atlas. */
    public class_1087 method_45873(class_2960 id, class_3665 settings) {
        // Each call bakes anew, while Minecraft's baker caches baked models by id, rotation and uv
        // lock.
        class_1100 model = method_45872(id);
        model.method_45785(this::method_45872);
        class_1059 atlas = class_310.method_1551().method_1554().method_24153(class_1059.field_5275);
        return model.method_4753(this, sprite -> atlas.method_4608(sprite.method_24147()), settings, id);
    }
}
