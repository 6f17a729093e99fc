package net.fabricmc.fabric.api.client.model.loading.v1;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.Event;

/** Stand-in for Fabric API's ModelLoadingPlugin: each model loader initializes every registered plugin. */
public interface ModelLoadingPlugin {

    /** The registered plugins, read by the stand-in model loader. */
    List<ModelLoadingPlugin> PLUGINS = new ArrayList<>();

    static void register(ModelLoadingPlugin plugin) {
        PLUGINS.add(plugin);
    }

    void onInitializeModelLoader(Context pluginContext);

    /**
     * Only resolveModel here; Fabric API's Context also adds models.
     */
    interface Context {

        Event<ModelResolver> resolveModel();
    }
}
