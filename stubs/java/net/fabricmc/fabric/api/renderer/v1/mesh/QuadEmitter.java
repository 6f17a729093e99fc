package net.fabricmc.fabric.api.renderer.v1.mesh;

import java.util.function.Consumer;

import net.fabricmc.fabric.api.renderer.v1.RendererAccess;
import net.fabricmc.fabric.api.renderer.v1.material.RenderMaterial;
import net.minecraft.class_2350;
import net.minecraft.class_777;

/** Stand-in for Fabric API's QuadEmitter: holds one quad until emit() hands a copy of it on. */
public class QuadEmitter implements QuadView {

    private final Consumer<QuadView> output;
    private int[] vertexData = new int[32];
    private RenderMaterial material = RendererAccess.INSTANCE.getRenderer().materialFinder().find();

    public QuadEmitter(Consumer<QuadView> output) {
        this.output = output;
    }

    /** Copies a vanilla quad; a quad without shade gets its material with diffuse shading off. */
    public QuadEmitter fromVanilla(class_777 quad, RenderMaterial material, class_2350 cullFace) {
        // Only the vertex data is copied and cullFace is ignored, while Fabric's fromVanilla also
        // sets the cull face, nominal face, colour index and tag.
        vertexData = quad.method_3357().clone();
        for (int i = 3; i < vertexData.length; i += 8) {
            // vanilla ABGR to ARGB: red and blue change places
            int abgr = vertexData[i];
            vertexData[i] = abgr & 0xFF00FF00 | (abgr & 0xFF) << 16 | abgr >> 16 & 0xFF;
        }
        this.material = quad.method_24874() ? material
                : RendererAccess.INSTANCE.getRenderer().materialFinder().copyFrom(material).disableDiffuse(true).find();
        return this;
    }

    public QuadEmitter material(RenderMaterial material) {
        this.material = material;
        return this;
    }

    @Override
    public RenderMaterial material() {
        return material;
    }

    @Override
    public int color(int vertexIndex) {
        return vertexData[vertexIndex * 8 + 3];
    }

    @Override
    public int lightmap(int vertexIndex) {
        return vertexData[vertexIndex * 8 + 6];
    }

    public QuadEmitter emit() {
        QuadEmitter quad = new QuadEmitter(null);
        quad.vertexData = vertexData.clone();
        quad.material = material;
        output.accept(quad);
        // Fabric's emit() then resets the quad to defaults, but this one keeps its data and
        // material.
        return this;
    }
}
