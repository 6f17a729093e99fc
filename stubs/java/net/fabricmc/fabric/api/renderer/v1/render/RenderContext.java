package net.fabricmc.fabric.api.renderer.v1.render;

import net.fabricmc.fabric.api.renderer.v1.mesh.QuadEmitter;

/** Stand-in for Fabric API's RenderContext: where a model emits its quads. */
public interface RenderContext {

    QuadEmitter getEmitter();

    boolean hasTransform();

    void pushTransform(QuadTransform transform);

    void popTransform();

    BakedModelConsumer bakedModelConsumer();

    interface QuadTransform {
    }

    interface BakedModelConsumer {
    }
}
