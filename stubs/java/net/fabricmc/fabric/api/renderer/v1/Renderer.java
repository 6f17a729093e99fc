package net.fabricmc.fabric.api.renderer.v1;

import net.fabricmc.fabric.api.renderer.v1.material.MaterialFinder;
import net.fabricmc.fabric.api.renderer.v1.mesh.MeshBuilder;

/** Stand-in for Fabric API's Renderer. */
public class Renderer {

    Renderer() {
    }

    public MaterialFinder materialFinder() {
        return new MaterialFinder();
    }

    public MeshBuilder meshBuilder() {
        return new MeshBuilder();
    }
}
