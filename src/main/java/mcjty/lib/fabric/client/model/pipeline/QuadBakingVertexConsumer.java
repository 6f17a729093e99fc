/*
 * Collects the attributes of four vertices into one int array and bakes them into a quad. Each
 * position call moves on to the next vertex, and the colour, UV, lightmap and normal calls write
 * into that vertex's slot, so each vertex must begin with its position. With a consumer, ending
 * the fourth vertex bakes the quad and passes it on; without one, the caller calls bakeQuad(),
 * which resets the vertex index to -1. The setters hold sprite, direction, tint, shade and
 * ambient-occlusion state, which is copied into every quad baked after they are called.
 */
package mcjty.lib.fabric.client.model.pipeline;

import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.class_1058;
import net.minecraft.class_2350;
import net.minecraft.class_3532;
import net.minecraft.class_4588;
import net.minecraft.class_777;

/**
 * A vertex consumer that collects the four vertices of a quad directly into an int array
 * in the vanilla quad layout (8 ints per vertex) and bakes them into a quad.
 */
public class QuadBakingVertexConsumer implements class_4588 {
    /**
     * Each vertex takes 8 ints: 0-2 are the position floats as raw bits, 3 is the packed colour,
     * 4-5 are the UV floats, 6 is the lightmap and 7 is the packed normal.
     */
    private final int[] vertexData = new int[8 * 4];

    @Nullable
    private final Consumer<class_777> consumer;

    /**
     * Every completed quad is baked and passed to the given consumer.
     */
    public QuadBakingVertexConsumer(Consumer<class_777> consumer) {
        this.consumer = consumer;
    }

    /**
     * Quads are not passed on; the caller calls bakeQuad() itself.
     */
    public QuadBakingVertexConsumer() {
        consumer = null;
    }

    /**
     * A value of -1 means no vertex has been started yet, and base() would then return -8, so
     * attribute calls are only valid after a position call.
     */
    private int vertexIndex = -1;

    private int base() {
        return vertexIndex * 8;
    }

    @Override
    public class_4588 method_22912(double x, double y, double z) {
        vertexIndex++;

        // Fail loudly instead of overrunning into the next quad's data
        if (vertexIndex >= 4) {
            throw new IllegalStateException(
                    "A quad has exactly 4 vertices; bakeQuad() was not called between quads. "
                    + "Reusing a consumer without baking silently overruns into the next quad's data.");
        }

        int i = base();
        vertexData[i] = Float.floatToRawIntBits((float) x);
        vertexData[i + 1] = Float.floatToRawIntBits((float) y);
        vertexData[i + 2] = Float.floatToRawIntBits((float) z);
        return this;
    }

    /**
     * Red goes in the low byte and alpha in the high byte; for example (255, 0, 0, 255) packs to
     * 0xFF0000FF.
     */
    @Override
    public class_4588 method_1336(int red, int green, int blue, int alpha) {
        // Vanilla quad vertex color packing
        vertexData[base() + 3] = (alpha & 0xff) << 24 | (blue & 0xff) << 16 | (green & 0xff) << 8 | red & 0xff;
        return this;
    }

    @Override
    public class_4588 method_22913(float u, float v) {
        int i = base();
        vertexData[i + 4] = Float.floatToRawIntBits(u);
        vertexData[i + 5] = Float.floatToRawIntBits(v);
        return this;
    }

    @Override
    public class_4588 method_22917(int u, int v) {
        // Overlay: ignored by the baker
        return this;
    }

    /**
     * u fills the low 16 bits and v the high 16 bits; for example u = 240 and v = 240 give
     * 0x00F000F0.
     */
    @Override
    public class_4588 method_22921(int u, int v) {
        // Lightmap
        vertexData[base() + 6] = (v & 0xffff) << 16 | u & 0xffff;
        return this;
    }

    @Override
    public class_4588 method_22914(float x, float y, float z) {
        vertexData[base() + 7] = packNormal(x, y, z);
        return this;
    }

    @Override
    public void method_1344() {
        if (vertexIndex < 0) {
            throw new IllegalStateException("endVertex() before any vertex() call");
        }

        // Ending vertices 0 to 2 does nothing here; a quad is only baked once the fourth vertex is
        // ended.
        if (consumer != null && vertexIndex == 3) {
            // A quad consists of 4 vertices, and vertexIndex is 3 when all vertices are added.
            consumer.accept(bakeQuad());
        }
    }

    @Override
    public void method_22901(int red, int green, int blue, int alpha) {
        throw new UnsupportedOperationException("QuadBakingVertexConsumer has no default colour - set the colour per vertex");
    }

    @Override
    public void method_35666() {

    }

    /**
     * Each component is clamped to [-1, 1], multiplied by 127, truncated and masked to one byte,
     * with x in bits 0-7 and z in bits 16-23; for example x = -1 gives -127, which masks to 0x81.
     */
    private static int packNormal(float x, float y, float z) {
        int nx = ((int) (class_3532.method_15363(x, -1.0f, 1.0f) * 127.0f)) & 0xFF;
        int ny = ((int) (class_3532.method_15363(y, -1.0f, 1.0f) * 127.0f)) & 0xFF;
        int nz = ((int) (class_3532.method_15363(z, -1.0f, 1.0f) * 127.0f)) & 0xFF;
        return nz << 16 | ny << 8 | nx;
    }

    public class_777 bakeQuad() {
        if (vertexIndex != 3) {
            throw new IllegalStateException("bakeQuad() with " + (vertexIndex + 1) + " vertices; a quad needs exactly 4.");
        }
        // The array is cloned so that writes for the next quad leave this quad's data unchanged,
        // and resetting the index makes the next position call start again at vertex 0.
        class_777 quad = new AmbientOcclusionQuad(vertexData.clone(), tintIndex, direction, sprite, shade, hasAmbientOcclusion);
        vertexIndex = -1;
        return quad;
    }

    private class_1058 sprite;
    private class_2350 direction = class_2350.field_11036;
    private int tintIndex = -1;
    private boolean shade = false;
    private boolean hasAmbientOcclusion = false;



    public void setSprite(class_1058 sprite) {
        this.sprite = sprite;
    }
    public void setDirection(class_2350 direction) {
        this.direction = direction;
    }
    public void setTintIndex(int tintIndex) {
        this.tintIndex = tintIndex;
    }
    public void setShade(boolean shade) {
        this.shade = shade;
    }
    public void setHasAmbientOcclusion(boolean hasAmbientOcclusion) {
        this.hasAmbientOcclusion = hasAmbientOcclusion;
    }

}
