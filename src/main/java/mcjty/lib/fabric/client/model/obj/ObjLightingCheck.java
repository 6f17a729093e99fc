/*
 * Builds a two-face probe model from in-memory OBJ and MTL text and bakes it three times: with
 * default flags, with emissive_ambient off and with shade_quads off. For each probe quad it
 * compares the first vertex's colour and light, the shade flag and ambient occlusion against
 * values derived from Kd and Ka. It then feeds the default model's quads through the active Fabric
 * renderer's mesh builder and checks the colour, lightmap and diffuse flag that come out. Every
 * claim goes through expect(), which counts it and records a message when it fails.
 */
package mcjty.lib.fabric.client.model.obj;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mcjty.lib.fabric.client.model.pipeline.AmbientOcclusionQuad;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.renderer.v1.RendererAccess;
import net.fabricmc.fabric.api.renderer.v1.material.RenderMaterial;
import net.fabricmc.fabric.api.renderer.v1.mesh.MeshBuilder;
import net.fabricmc.fabric.api.renderer.v1.mesh.QuadEmitter;
import net.minecraft.class_1059;
import net.minecraft.class_1086;
import net.minecraft.class_1087;
import net.minecraft.class_1920;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_5819;
import net.minecraft.class_777;
import net.minecraft.class_806;

/**
 * Self-check for the OBJ loader's quad lighting: bakes a two-face probe model and checks the vertex
 * colour, baked light, shade flag and the quads emitted through the renderer's mesh builder.
 */
@Environment(EnvType.CLIENT)
public final class ObjLightingCheck {

    /**
     * OBJ is named by each JSON string, and with MTL it keys the in-memory text map passed to
     * ObjLoader.readFromText.
     */
    private static final class_2960 OBJ = new class_2960("mcjtylib", "check/probe.obj");
    private static final class_2960 MTL = new class_2960("mcjtylib", "check/probe.mtl");

    /**
     * The top face lies on y = 1 with an upward normal, so it is culled to the up side; the south
     * face sits at z = 0.5, on no block boundary, so it stays unculled.
     */
    private static final List<String> OBJ_TEXT = List.of(
            "mtllib probe.mtl",
            "v 0 1 0", "v 0 1 1", "v 1 1 1", "v 1 1 0",   // top, y = 1
            "v 0 0 0.5", "v 1 0 0.5", "v 1 1 0.5", "v 0 1 0.5", // south, z = 0.5
            "vt 0 0", "vt 1 0", "vt 1 1", "vt 0 1",
            "usemtl glow",
            "f 1/1 2/2 3/3 4/4",
            "usemtl plain",
            "f 5/1 6/2 7/3 8/4");

    // Kd is truncated to an int: 0.64 * 255 gives 163.
    private static final List<String> MTL_TEXT = List.of(
            "newmtl glow",
            "Ka 1.000000 1.000000 1.000000", "Kd 0.640000 0.640000 0.640000",
            "map_Kd minecraft:block/stone",
            "newmtl plain",
            "Ka 0.000000 0.000000 0.000000", "Kd 0.8 0.8 0.8",
            "map_Kd minecraft:block/stone");

    /**
     * GLOW_GREY is 163 and PLAIN_GREY 204, matching the truncation in Lighting.of; FULL_BRIGHT is
     * 0xF000F0, which is what fake light 15 packs to.
     */
    private static final int GLOW_GREY = (int) (0.64F * 255.0F);
    private static final int PLAIN_GREY = (int) (0.8F * 255.0F);
    private static final int FULL_BRIGHT = (15 << 20) | (15 << 4);

    private ObjLightingCheck() {}

    /**
     * @return the number of claims tested.
     */
    public static int run(class_1920 level, class_2338 pos, List<String> problems) {
        // A one-element array, so the helpers can increment a shared count.
        int[] count = {0};

        // One model per flag setting: emissive_ambient drives the baked light, shade_quads the shade.
        class_1087 defaults = bake("{\"model\": \"" + OBJ + "\"}");
        class_1087 noEmissive = bake("{\"model\": \"" + OBJ + "\", \"emissive_ambient\": false}");
        class_1087 noShade = bake("{\"model\": \"" + OBJ + "\", \"shade_quads\": false}");

        // The glow face has Ka 1, giving fake light 15, which disables shading; the plain face has
        // Ka 0, so its light is 0 and it shades.
        quad(count, problems, "default flags, Ka 1 / Kd 0.64 face", glow(defaults), GLOW_GREY, FULL_BRIGHT, false);
        quad(count, problems, "default flags, Ka 0 / Kd 0.8 face", plain(defaults), PLAIN_GREY, 0, true);

        expect(count, problems, !defaults.method_4708(),
                "the OBJ model uses ambient occlusion (the loader's OBJ quads have none)");
        expect(count, problems, !defaults.isVanillaAdapter(),
                "the OBJ model is a vanilla adapter, so items would drop the Kd tint and the baked light");
        // With emissive_ambient off, the glow face loses its fake light, so its light is 0 and
        // shading returns.
        quad(count, problems, "emissive_ambient false, Ka 1 face", glow(noEmissive), GLOW_GREY, 0, true);
        // With shade_quads off, the plain face is unshaded even though its fake light is 0.
        quad(count, problems, "shade_quads false, Ka 0 face", plain(noShade), PLAIN_GREY, 0, false);

        // Run every quad through the renderer's mesh builder and inspect what comes out.
        MeshBuilder builder = RendererAccess.INSTANCE.getRenderer().meshBuilder();
        QuadEmitter emitter = builder.getEmitter();
        RenderMaterial material = RendererAccess.INSTANCE.getRenderer().materialFinder().find();
        // null comes first to collect the unculled quads; each quad is emitted with the side of
        // the list it came from as its cull face.
        for (class_2350 side : new class_2350[] {null, class_2350.field_11033, class_2350.field_11036,
                class_2350.field_11043, class_2350.field_11035, class_2350.field_11039, class_2350.field_11034}) {
            for (class_777 q : defaults.method_4707(class_2246.field_10340.method_9564(), side, class_5819.method_43047())) {
                emitter.fromVanilla(q, material, side);
                emitter.emit();
            }
        }
        List<int[]> seen = new ArrayList<>();
        // Only vertex 0 of each emitted quad is sampled, and disableDiffuse is stored as 1 or 0.
        builder.build().forEach(emitted -> seen.add(new int[] {
                emitted.color(0), emitted.lightmap(0), emitted.material().disableDiffuse() ? 1 : 0}));
        expect(count, problems, seen.size() == 2,
                "emitBlockQuads emitted " + seen.size() + " quad(s) for the probe's 2");
        // Opaque ARGB of the two greys.
        int argbGlow = 0xFF000000 | (GLOW_GREY << 16) | (GLOW_GREY << 8) | GLOW_GREY;
        int argbPlain = 0xFF000000 | (PLAIN_GREY << 16) | (PLAIN_GREY << 8) | PLAIN_GREY;
        // The glow quad must keep full brightness with diffuse disabled, and the plain quad must
        // have light 0 with diffuse enabled.
        expect(count, problems, seen.stream().anyMatch(s ->
                        s[0] == argbGlow && s[1] == FULL_BRIGHT && s[2] == 1),
                "no emitted quad with colour 0x" + Integer.toHexString(argbGlow)
                        + ", light 0xf000f0, diffuse off " + describe(seen));
        expect(count, problems, seen.stream().anyMatch(s ->
                        s[0] == argbPlain && s[1] == 0 && s[2] == 0),
                "no emitted quad with colour 0x" + Integer.toHexString(argbPlain)
                        + ", light 0, diffuse on " + describe(seen));

        // With every quad present this is 21: four quad() calls of four claims each, two model
        // flags and three mesh checks.
        return count[0];
    }

    /**
     * Lists every sampled quad in the failure message, so a mismatch shows what was actually
     * emitted.
     */
    private static String describe(List<int[]> seen) {
        StringBuilder out = new StringBuilder("(emitted:");
        for (int[] s : seen) {
            out.append(" [colour 0x").append(Integer.toHexString(s[0]))
                    .append(" light 0x").append(Integer.toHexString(s[1]))
                    .append(" diffuseOff ").append(s[2] == 1).append(']');
        }
        return out.append(')').toString();
    }

    /**
     * The context and baker are passed as null; bake() never reads the context, and touches the
     * baker only when a parent is named, which these JSON strings do not do.
     */
    private static class_1087 bake(String json) {
        JsonObject object = JsonParser.parseString(json).getAsJsonObject();
        ObjGeometry geometry = ObjLoader.readFromText(object, Map.of(OBJ, OBJ_TEXT, MTL, MTL_TEXT));
        // Sprites come straight from this atlas by each material's texture id (method_24147).
        class_1059 atlas = class_310.method_1551().method_1554().method_24153(class_1059.field_5275);
        return geometry.bake(null, null,
                material -> atlas.method_4608(material.method_24147()),
                class_1086.field_5350, class_806.field_4292, OBJ);
    }

    /** The upward face: the first quad culled by the up side. */
    private static class_777 glow(class_1087 model) {
        List<class_777> quads = model.method_4707(null, class_2350.field_11036, class_5819.method_43047());
        // Returns null rather than throwing on an empty list, so quad() can report the missing
        // quad.
        return quads.isEmpty() ? null : quads.get(0);
    }

    /** The south face: the first quad of the unculled list. */
    private static class_777 plain(class_1087 model) {
        List<class_777> quads = model.method_4707(null, null, class_5819.method_43047());
        return quads.isEmpty() ? null : quads.get(0);
    }

    private static void quad(int[] count, List<String> problems, String what, class_777 quad,
            int grey, int light, boolean shade) {
        // A missing quad counts as one failed claim in place of the four below.
        if (quad == null) {
            expect(count, problems, false, what + ": no quad baked");
            return;
        }
        // With equal channels the ABGR word equals the ARGB one, so 163 gives 0xFFA3A3A3 either
        // way.
        int abgr = 0xFF000000 | (grey << 16) | (grey << 8) | grey;
        // v[3] and v[6] are read as the first vertex's colour and packed light.
        int[] v = quad.method_3357();
        expect(count, problems, v[3] == abgr,
                what + ": vertex colour 0x" + Integer.toHexString(v[3])
                        + ", expected 0x" + Integer.toHexString(abgr) + " (Kd)");
        expect(count, problems, v[6] == light,
                what + ": baked light 0x" + Integer.toHexString(v[6])
                        + ", expected 0x" + Integer.toHexString(light) + " (Ka, emissive_ambient)");
        expect(count, problems, quad.method_24874() == shade,
                what + ": shade=" + quad.method_24874() + ", expected " + shade);
        expect(count, problems, !AmbientOcclusionQuad.hasAmbientOcclusion(quad),
                what + ": has ambient occlusion");
    }

    private static void expect(int[] count, List<String> problems, boolean ok, String message) {
        // Each call counts one claim, whether or not it passes.
        count[0]++;
        if (!ok) {
            problems.add("OBJ quad lighting (catalog B53): " + message);
        }
    }
}
