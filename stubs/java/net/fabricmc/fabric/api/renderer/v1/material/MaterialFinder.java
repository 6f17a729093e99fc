package net.fabricmc.fabric.api.renderer.v1.material;

import net.fabricmc.fabric.api.util.TriState;

/** Stand-in for Fabric API's MaterialFinder: a new one, or a cleared one, finds the default material. */
public class MaterialFinder {

    private BlendMode blendMode = BlendMode.DEFAULT;
    private boolean disableDiffuse;
    private TriState ambientOcclusion = TriState.DEFAULT;

    public MaterialFinder clear() {
        // A fresh finder stands for the defaults here, whereas Fabric's MaterialFinder is an
        // interface that only a renderer's materialFinder() hands out.
        return copyFrom(new MaterialFinder().find());
    }

    public MaterialFinder blendMode(BlendMode blendMode) {
        this.blendMode = blendMode;
        return this;
    }

    public MaterialFinder disableDiffuse(boolean disable) {
        this.disableDiffuse = disable;
        return this;
    }

    public MaterialFinder ambientOcclusion(TriState mode) {
        this.ambientOcclusion = mode;
        return this;
    }

    public MaterialFinder copyFrom(RenderMaterial material) {
        blendMode = material.blendMode();
        disableDiffuse = material.disableDiffuse();
        ambientOcclusion = material.ambientOcclusion();
        return this;
    }

    public RenderMaterial find() {
        return new RenderMaterial(blendMode, disableDiffuse, ambientOcclusion);
    }
}
