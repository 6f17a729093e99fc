/*
 * Adds one flag to class_777 and a static reader for it, so code that handles mixed quads calls
 * hasAmbientOcclusion(quad) instead of checking the class.
 */
package mcjty.lib.fabric.client.model.pipeline;

import net.minecraft.class_1058;
import net.minecraft.class_2350;
import net.minecraft.class_777;

/**
 * A baked quad that also carries whether it takes ambient occlusion.
 */
public class AmbientOcclusionQuad extends class_777 {

    private final boolean hasAmbientOcclusion;

    public AmbientOcclusionQuad(int[] vertexData, int tintIndex, class_2350 direction, class_1058 sprite,
                                boolean shade, boolean hasAmbientOcclusion) {
        super(vertexData, tintIndex, direction, sprite, shade);
        this.hasAmbientOcclusion = hasAmbientOcclusion;
    }

    /**
     * @return the quad's own flag, or true for a quad that carries none, such as a plain vanilla quad.
     */
    public static boolean hasAmbientOcclusion(class_777 quad) {
        // A plain class_777, or null, gives true because instanceof fails. Only an
        // AmbientOcclusionQuad built with false gives false.
        return !(quad instanceof AmbientOcclusionQuad aoQuad) || aoQuad.hasAmbientOcclusion;
    }
}
