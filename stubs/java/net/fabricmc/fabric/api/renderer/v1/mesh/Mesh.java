package net.fabricmc.fabric.api.renderer.v1.mesh;

import java.util.List;
import java.util.function.Consumer;

/** Stand-in for Fabric API's Mesh: quads in the order they were emitted. */
public class Mesh {

    private final List<QuadView> quads;

    Mesh(List<QuadView> quads) {
        this.quads = quads;
    }

    /**
     * Each quad is its own object here, while Fabric may pass one reused view for every quad.
     */
    public void forEach(Consumer<QuadView> action) {
        quads.forEach(action);
    }
}
