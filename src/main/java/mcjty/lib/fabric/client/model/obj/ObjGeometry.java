/*
 * Turns a parsed .obj face list into a baked model. bake() first resolves each material's texture
 * to a sprite and may rotate every face about the block centre. It then writes four vertices per
 * face into one QuadBakingVertexConsumer. Each resulting quad goes either into an unculled list or
 * into a per-side list, depending on whether the face lies flat on a block boundary and points out
 * of it. Per-material Lighting supplies the vertex colour, a packed fake light and the shade flag,
 * and display transforms are borrowed from a named parent model when one can be read.
 */
package mcjty.lib.fabric.client.model.obj;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import mcjty.lib.fabric.client.model.geometry.IGeometryBakingContext;
import mcjty.lib.fabric.client.model.geometry.IUnbakedGeometry;
import mcjty.lib.fabric.client.model.pipeline.QuadBakingVertexConsumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1047;
import net.minecraft.class_1058;
import net.minecraft.class_1087;
import net.minecraft.class_1100;
import net.minecraft.class_1723;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_3665;
import net.minecraft.class_4590;
import net.minecraft.class_4730;
import net.minecraft.class_5819;
import net.minecraft.class_777;
import net.minecraft.class_7775;
import net.minecraft.class_793;
import net.minecraft.class_806;
import net.minecraft.class_809;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * The unbaked geometry of an {@code .obj} model. Bakes its quads with a per-material diffuse tint and,
 * optionally, a fake light derived from the material's ambient colour.
 */
@Environment(EnvType.CLIENT)
public final class ObjGeometry implements IUnbakedGeometry<ObjGeometry> {

    private static final Logger LOGGER = LogManager.getLogger();

    /** Tolerance for a vertex to count as lying on a block face plane. */
    private static final float EPSILON = 0.0001F;

    private final class_2960 objId;
    private final List<Face> faces;
    private final Map<String, class_2960> materials;
    private final Map<String, Lighting> lighting;
    private final boolean shadeQuads;
    private final boolean flipV;
    @Nullable
    private final class_2960 parent;
    @Nullable
    private final class_2960 particleTexture;

    /**
     * Collections are kept by reference, not copied; materials and lighting are keyed by the names
     * that faces carry in their material field.
     */
    ObjGeometry(class_2960 objId, List<Face> faces, Map<String, class_2960> materials,
            Map<String, Lighting> lighting, boolean shadeQuads, boolean flipV,
            @Nullable class_2960 parent, @Nullable class_2960 particleTexture) {
        this.objId = objId;
        this.faces = faces;
        this.materials = materials;
        this.lighting = lighting;
        this.shadeQuads = shadeQuads;
        this.flipV = flipV;
        this.parent = parent;
        this.particleTexture = particleTexture;
    }

    /**
     * Per-material vertex colour (from {@code Kd}) and fake light level (from {@code Ka}, when
     * emissive ambient is enabled). {@link #DEFAULT} is untinted and unlit.
     */
    record Lighting(int red, int green, int blue, int alpha, int fakeLight) {

        static final Lighting DEFAULT = new Lighting(0xFF, 0xFF, 0xFF, 0xFF, 0);

        static Lighting of(float[] ambient, float[] diffuse, boolean emissiveAmbient) {
            // The light is the ambient average scaled to 0..15 and truncated, and is set only when
            // emissiveAmbient is true: Ka 0.5 0.5 0.5 gives 7.5, stored as 7. Each diffuse channel
            // is scaled to 0..255 and truncated, so 0.8 becomes 204. The diffuse array needs four
            // entries and the ambient array three.
            int light = emissiveAmbient ? (int) ((ambient[0] + ambient[1] + ambient[2]) * 15.0F / 3.0F) : 0;
            return new Lighting(
                    (int) (diffuse[0] * 255.0F),
                    (int) (diffuse[1] * 255.0F),
                    (int) (diffuse[2] * 255.0F),
                    (int) (diffuse[3] * 255.0F),
                    light);
        }

        /** Packed light with the fake light level on both the block and the sky term. */
        int packedLight() {
            // Fake light 15 gives 0xF0 | 0xF00000 = 0xF000F0; bake() splits this back into its low
            // and high 16-bit halves.
            return (fakeLight << 4) | (fakeLight << 20);
        }

        boolean shade(boolean shadeQuads) {
            // A quad with any fake light is never shaded, so a glowing material is not darkened;
            // otherwise the model-wide flag decides.
            return fakeLight == 0 && shadeQuads;
        }
    }

    /**
     * One quad.
     * @param positions     X, Y, Z per vertex
     * @param uvs           U, V per vertex
     * @param normals       per vertex, an entry may be null
     * @param material      nullable
     */
    record Face(float[][] positions, float[][] uvs, float[][] normals, @Nullable String material) {

        @Nullable
        public String material() {
            return material;
        }
    }

    @Override
    public class_1087 bake(IGeometryBakingContext context, class_7775 modelBaker,
            Function<class_4730, class_1058> spriteGetter, class_3665 modelState,
            class_806 itemOverrides, class_2960 modelLocation) {
        // Faces whose material is null or has no entry here fall back to the particle sprite
        // chosen next.
        Map<String, class_1058> sprites = resolveSprites(spriteGetter);
        // The particle sprite is the explicit particle texture, else whichever material sprite the
        // HashMap yields first, else the sprite for class_1047.method_4539().
        class_1058 particle = particleTexture != null
                ? spriteGetter.apply(new class_4730(class_1723.field_21668, particleTexture))
                : sprites.values().stream().findFirst()
                        .orElseGet(() -> spriteGetter.apply(
                                new class_4730(class_1723.field_21668, class_1047.method_4539())));

        // Every side gets a list up front, so ObjBakedModel's lookup never returns null for a
        // non-null side.
        Map<class_2350, List<class_777>> culled = new EnumMap<>(class_2350.class);
        for (class_2350 direction : class_2350.values()) {
            culled.put(direction, new ArrayList<>());
        }
        List<class_777> unculled = new ArrayList<>();
        QuadBakingVertexConsumer consumer = new QuadBakingVertexConsumer();
        // The normal and cull side are computed from the rotated positions, so both follow the
        // model state's rotation.
        for (Face face : rotated(faces, modelState)) {
            class_1058 sprite = sprites.getOrDefault(face.material(), particle);
            float[] normal = normalOf(face);
            consumer.setSprite(sprite);
            consumer.setDirection(class_2350.method_10147(normal[0], normal[1], normal[2]));
            consumer.setTintIndex(-1);
            // A face with no material, or one missing from lighting, gets DEFAULT: opaque white,
            // no fake light, shading left to shadeQuads.
            Lighting light = lighting.getOrDefault(face.material(), Lighting.DEFAULT);
            consumer.setShade(light.shade(shadeQuads));
            consumer.setHasAmbientOcclusion(false);
            // Exactly four vertices are written per face, so every face needs at least four
            // positions, uvs and normals entries; any further entries are ignored.
            for (int i = 0; i < 4; i++) {
                float[] position = face.positions()[i];
                float[] uv = face.uvs()[i];
                // The file's vertex normal where it has one, otherwise the face normal.
                float[] vertexNormal = face.normals()[i] == null ? normal : face.normals()[i];
                consumer.method_22912(position[0], position[1], position[2]);
                consumer.method_1336(light.red(), light.green(), light.blue(), light.alpha());
                // V is flipped first when flipV is set, then each coordinate is clamped to 0..1
                // and scaled by 16 for the sprite lookup. For example, u 0.5 becomes 8.0, and v
                // 0.25 with flipV becomes 0.75 and then 12.0.
                float u = class_3532.method_15363(uv[0], 0.0F, 1.0F);
                float v = class_3532.method_15363(flipV ? 1.0F - uv[1] : uv[1], 0.0F, 1.0F);
                consumer.method_22913(sprite.method_4580(u * 16.0), sprite.method_4570(v * 16.0));
                // Splits the packed light: with fake light 15, 0xF000F0 & 0xFFFF is 0xF0, and
                // 0xF000F0 >>> 16 is also 0xF0.
                consumer.method_22921(light.packedLight() & 0xFFFF, light.packedLight() >>> 16);
                consumer.method_22914(vertexNormal[0], vertexNormal[1], vertexNormal[2]);
                consumer.method_1344();
            }
            class_777 quad = consumer.bakeQuad();
            // A quad flat on a block boundary and facing out of it goes to that side's list; every
            // other quad goes to the list returned for a null side.
            class_2350 cull = cullFace(face, normal);
            if (cull == null) {
                unculled.add(quad);
            } else {
                culled.get(cull).add(quad);
            }
        }
        // The face count equals the quad count, since each face yields exactly one quad.
        LOGGER.info("[obj] {} baked {} quad(s)", objId, faces.size());
        return new ObjBakedModel(unculled, culled, particle, transforms(modelBaker));
    }

    /**
     * Applies the model state's rotation around the block centre, transforming normals with the
     * inverse transpose.
     */
    private static List<Face> rotated(List<Face> faces, class_3665 modelState) {
        class_4590 transform = modelState.method_3509();
        // An absent or identity rotation returns the input list itself and skips the copy.
        if (transform == null || transform.equals(class_4590.method_22931())) {
            return faces;
        }
        // Composes translate(+0.5), then the rotation, then translate(-0.5), so the block centre
        // (0.5, 0.5, 0.5) is the pivot and stays put.
        Matrix4f matrix = new Matrix4f().translate(0.5F, 0.5F, 0.5F).mul(transform.method_22936())
                .translate(-0.5F, -0.5F, -0.5F);
        // Normals use the inverse transpose so they stay perpendicular to their surfaces under
        // non-uniform scale; for a pure rotation it equals the rotation itself.
        Matrix3f normalMatrix = new Matrix3f(transform.method_22936()).invert().transpose();
        List<Face> out = new ArrayList<>(faces.size());
        for (Face face : faces) {
            float[][] positions = new float[face.positions().length][];
            float[][] normals = new float[face.normals().length][];
            for (int i = 0; i < positions.length; i++) {
                float[] p = face.positions()[i];
                Vector3f v = matrix.transformPosition(new Vector3f(p[0], p[1], p[2]));
                positions[i] = new float[] {v.x, v.y, v.z};
            }
            for (int i = 0; i < normals.length; i++) {
                float[] n = face.normals()[i];
                // A null normal stays null, so bake() still falls back to the face normal for that
                // vertex.
                if (n != null) {
                    Vector3f v = normalMatrix.transform(new Vector3f(n[0], n[1], n[2])).normalize();
                    normals[i] = new float[] {v.x, v.y, v.z};
                }
            }
            // UVs and the material are shared with the source face; only positions and normals are
            // new arrays.
            out.add(new Face(positions, face.uvs(), normals, face.material()));
        }
        return out;
    }

    private Map<String, class_1058> resolveSprites(Function<class_4730, class_1058> getter) {
        Map<String, class_1058> out = new HashMap<>();
        // Each texture id is wrapped with class_1723.field_21668 and passed to the getter, keeping
        // its material name as key.
        materials.forEach((name, texture) -> out.put(name, getter.apply(new class_4730(class_1723.field_21668, texture))));
        if (out.isEmpty()) {
            LOGGER.warn("OBJ {} resolved no materials; every quad will use the missing texture", objId);
        }
        return out;
    }

    /**
     * Only the first three positions count: the normal is (v1 - v0) × (v2 - v0), normalised, so
     * vertex order decides which way it points. For (0,1,0), (0,1,1), (1,1,1), ab is (0,0,1), ac
     * is (1,0,1) and the normal is (0,1,0).
     */
    private static float[] normalOf(Face face) {
        float[] v0 = face.positions()[0];
        float[] v1 = face.positions()[1];
        float[] v2 = face.positions()[2];
        float[] ab = {v1[0] - v0[0], v1[1] - v0[1], v1[2] - v0[2]};
        float[] ac = {v2[0] - v0[0], v2[1] - v0[1], v2[2] - v0[2]};
        float[] normal = {
                ab[1] * ac[2] - ab[2] * ac[1],
                ab[2] * ac[0] - ab[0] * ac[2],
                ab[0] * ac[1] - ab[1] * ac[0]};
        float length = class_3532.method_15355(normal[0] * normal[0] + normal[1] * normal[1] + normal[2] * normal[2]);
        // A degenerate face, such as three collinear points, gets +Y instead of a division by a
        // near-zero length.
        if (length < 1.0E-6F) {
            return new float[] {0.0F, 1.0F, 0.0F};
        }
        return new float[] {normal[0] / length, normal[1] / length, normal[2] / length};
    }

    /**
     * The block side whose plane the face lies flat on and points out of, or null if there is none.
     */
    @Nullable
    private static class_2350 cullFace(Face face, float[] normal) {
        // Sides are tried in class_2350.values() order, and the first match wins.
        for (class_2350 direction : class_2350.values()) {
            // The axis ordinal indexes the position array, taking 0, 1 and 2 as X, Y and Z.
            int axis = direction.method_10166().ordinal();
            // Positive sides test the plane at 1, all others the plane at 0.
            float plane = direction.method_10171() == class_2350.class_2352.field_11056 ? 1.0F : 0.0F;
            boolean flat = true;
            for (float[] position : face.positions()) {
                if (Math.abs(position[axis] - plane) > EPSILON) {
                    flat = false;
                    break;
                }
            }
            // The face must also point out of the side. The dot product must exceed 0.5, which
            // keeps the normal within 60 degrees of the side's vector. A face on y = 1 whose
            // normal points down therefore matches nothing and yields null.
            if (flat && (normal[0] * direction.method_10148()
                    + normal[1] * direction.method_10164()
                    + normal[2] * direction.method_10165()) > 0.5F) {
                return direction;
            }
        }
        return null;
    }

    /**
     * No parent, a parent that is not a class_793, or a RuntimeException while loading it all give
     * class_809.field_4301.
     */
    private class_809 transforms(class_7775 modelBaker) {
        // Display transforms come from the parent model, if one is named.
        if (parent == null) {
            return class_809.field_4301;
        }
        try {
            class_1100 parentModel = modelBaker.method_45872(parent);
            if (parentModel instanceof class_793 blockModel) {
                // The baker's lookup is handed to the parent model before its transforms are read
                // with method_3443.
                blockModel.method_45785(modelBaker::method_45872);
                return blockModel.method_3443();
            }
            LOGGER.warn("Parent {} of OBJ model {} is not a BlockModel ({}); the item form will use no "
                    + "display transforms", parent, objId, parentModel.getClass().getName());
        } catch (RuntimeException e) {
            LOGGER.warn("Could not read display transforms from parent {} of OBJ model {}; the item form "
                    + "will use none", parent, objId, e);
        }
        return class_809.field_4301;
    }

    /**
     * The baked model: unculled quads are returned for a null side, culled ones per side.
     */
    private record ObjBakedModel(List<class_777> unculled, Map<class_2350, List<class_777>> culled,
            class_1058 particle, class_809 transforms) implements class_1087 {

        @Override
        public List<class_777> method_4707(@Nullable class_2680 state, @Nullable class_2350 side,
                class_5819 random) {
            // A non-null side always yields a list, possibly empty; the stored lists are returned
            // directly, not copied.
            return side == null ? unculled : culled.get(side);
        }

        @Override
        public boolean method_4708() {
            // Agrees with bake(), which sets setHasAmbientOcclusion(false) on every quad.
            return false;
        }

        @Override
        public boolean isVanillaAdapter() {
            return false;
        }

        @Override
        public boolean method_4712() {
            return true;
        }

        @Override
        public boolean method_24304() {
            return true;
        }

        @Override
        public boolean method_4713() {
            return false;
        }

        @Override
        public class_1058 method_4711() {
            return particle;
        }

        @Override
        public class_809 method_4709() {
            return transforms;
        }

        @Override
        public class_806 method_4710() {
            return class_806.field_4292;
        }
    }

}
