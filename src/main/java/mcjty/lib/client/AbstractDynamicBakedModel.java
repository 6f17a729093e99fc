/*
 * Gives every dynamic model the same fixed answers for the six host methods below, and lets
 * subclasses bake flat, single-coloured quads. createQuad computes a unit normal from the first
 * three corners and turns it into the quad's class_2350 direction. It then feeds the four corners,
 * with their sprite UVs, colour and normal, through a fresh QuadBakingVertexConsumer, which packs
 * them into one class_777. Nothing is kept between calls, so each createQuad stands alone.
 */
package mcjty.lib.client;

import mcjty.lib.fabric.client.model.IDynamicBakedModel;
import mcjty.lib.fabric.client.model.pipeline.QuadBakingVertexConsumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1058;
import net.minecraft.class_243;
import net.minecraft.class_2350;
import net.minecraft.class_777;
import net.minecraft.class_806;
import net.minecraft.class_809;

/**
 * Base class of dynamic models: a subclass writes getQuads and the particle sprite, and bakes its
 * flat quads with {@link #createQuad}.
 */
@Environment(EnvType.CLIENT)
public abstract class AbstractDynamicBakedModel implements IDynamicBakedModel {

    /**
     * Subclasses inherit these answers: true from method_4708, false from the other three flags,
     * and the class_809 and class_806 constants below. A subclass overrides any answer that must
     * differ.
     */
    @Override
    public boolean method_4708() {
        return true;
    }

    @Override
    public boolean method_4712() {
        return false;
    }

    @Override
    public boolean method_24304() {
        return false;
    }

    @Override
    public boolean method_4713() {
        return false;
    }

    @Override
    public class_809 method_4709() {
        return class_809.field_4301;
    }

    @Override
    public class_806 method_4710() {
        return class_806.field_4292;
    }

    protected static class_243 v(double x, double y, double z) {
        return new class_243(x, y, z);
    }

    /** A quad in the colour hilight x 255 on all three channels, fully opaque. */
    protected static class_777 createQuad(class_243 v1, class_243 v2, class_243 v3, class_243 v4, class_1058 sprite,
                                          float hilight) {
        return createQuad(v1, v2, v3, v4, sprite, hilight, hilight, hilight, 1.0f);
    }

    /**
     * A quad with no shade and no ambient occlusion. The UVs run across the sprite from its minimum
     * corner at v1 to its maximum at v3.
     */
    protected static class_777 createQuad(class_243 v1, class_243 v2, class_243 v3, class_243 v4, class_1058 sprite,
                                          float r, float g, float b, float a) {
        // The normal is (v2 - v1) x (v3 - v1), so counter-clockwise corners face outward.
        double ax = v2.field_1352 - v1.field_1352;
        double ay = v2.field_1351 - v1.field_1351;
        double az = v2.field_1350 - v1.field_1350;
        double bx = v3.field_1352 - v1.field_1352;
        double by = v3.field_1351 - v1.field_1351;
        double bz = v3.field_1350 - v1.field_1350;
        double nx = ay * bz - az * by;
        double ny = az * bx - ax * bz;
        double nz = ax * by - ay * bx;
        // v1, v2 and v3 must not lie on one line, or length is 0 and every normal component is
        // NaN. Example: corners (0,0,0), (0,0,1) and (1,0,1) give a = (0,0,1), b = (1,0,1) and the
        // normal (0,1,0).
        double length = Math.sqrt(nx * nx + ny * ny + nz * nz);
        float[] normal = {(float) (nx / length), (float) (ny / length), (float) (nz / length)};

        QuadBakingVertexConsumer builder = new QuadBakingVertexConsumer();
        builder.setSprite(sprite);
        builder.setDirection(class_2350.method_10147(normal[0], normal[1], normal[2]));
        builder.setShade(false);
        builder.setHasAmbientOcclusion(false);
        // Each channel is scaled by 255 and truncated, so 0.5 gives 127 and 1.0 gives 255. Nothing
        // clamps a channel that lies outside 0 to 1.
        int[] colour = {(int) (r * 255), (int) (g * 255), (int) (b * 255), (int) (a * 255)};
        // v2 takes v1's first texture coordinate and v3's second, and v4 takes the reverse pair,
        // so the sprite spans the quad only when v1 and v3 are opposite corners.
        putVertex(builder, v1, sprite.method_4594(), sprite.method_4593(), normal, colour);
        putVertex(builder, v2, sprite.method_4594(), sprite.method_4575(), normal, colour);
        putVertex(builder, v3, sprite.method_4577(), sprite.method_4575(), normal, colour);
        putVertex(builder, v4, sprite.method_4577(), sprite.method_4593(), normal, colour);
        // bakeQuad needs exactly the four vertices put above. QuadBakingVertexConsumerTest shows
        // it throws IllegalStateException after only three, and a fifth vertex throws too.
        return builder.bakeQuad();
    }

    private static void putVertex(QuadBakingVertexConsumer builder, class_243 vertex, float u, float v,
                                  float[] normal, int[] colour) {
        // method_22921 gets 0, 0, which QuadBakingVertexConsumerTest shows packed into the
        // vertex's seventh int, so these quads carry 0 there. method_1344 ends the vertex.
        builder.method_22912(vertex.field_1352, vertex.field_1351, vertex.field_1350)
                .method_1336(colour[0], colour[1], colour[2], colour[3])
                .method_22913(u, v)
                .method_22921(0, 0)
                .method_22914(normal[0], normal[1], normal[2])
                .method_1344();
    }
}
