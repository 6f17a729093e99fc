package net.fabricmc.fabric.api.renderer.v1.material;

import net.fabricmc.fabric.api.util.TriState;

/** Stand-in for Fabric API's RenderMaterial: its settings, and equal to any material with the same ones. */
public record RenderMaterial(BlendMode blendMode, boolean disableDiffuse, TriState ambientOcclusion) {
}
