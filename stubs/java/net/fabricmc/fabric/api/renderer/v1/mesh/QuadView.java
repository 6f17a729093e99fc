package net.fabricmc.fabric.api.renderer.v1.mesh;

import net.fabricmc.fabric.api.renderer.v1.material.RenderMaterial;

/** Stand-in for Fabric API's QuadView: one quad as the renderer holds it. */
public interface QuadView {

    /** ARGB colour of a vertex. */
    int color(int vertexIndex);

    int lightmap(int vertexIndex);

    RenderMaterial material();
}
