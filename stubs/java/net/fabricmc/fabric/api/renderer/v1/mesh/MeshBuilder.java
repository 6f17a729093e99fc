package net.fabricmc.fabric.api.renderer.v1.mesh;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Fabric API's MeshBuilder: gathers what its emitter emits. */
public class MeshBuilder {

    private final List<QuadView> quads = new ArrayList<>();
    private final QuadEmitter emitter = new QuadEmitter(quads::add);

    public QuadEmitter getEmitter() {
        return emitter;
    }

    public Mesh build() {
        Mesh mesh = new Mesh(List.copyOf(quads));
        quads.clear();
        return mesh;
    }
}
