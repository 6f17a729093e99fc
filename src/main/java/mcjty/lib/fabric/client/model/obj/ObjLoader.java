package mcjty.lib.fabric.client.model.obj;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import mcjty.lib.fabric.client.event.ModelEvent;
import mcjty.lib.fabric.client.model.geometry.IGeometryLoader;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_3300;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.Nullable;

/**
 * The loader for {@code "forge:obj"} models.
 */
@Environment(EnvType.CLIENT)
public final class ObjLoader implements IGeometryLoader<ObjGeometry> {

    private static final Logger LOGGER = LogManager.getLogger();

    /** {@code "loader": "forge:obj"} - the id a model asks for. */
    public static final class_2960 ID = new class_2960("forge", "obj");

    /**
     * Instances come only from register(); nothing else can construct the loader.
     */
    private ObjLoader() {
    }

    /**
     * Register this loader with the geometry-loader registry.
     */
    public static void register() {
        new ModelEvent.RegisterGeometryLoaders()
                .register(ID, new ObjLoader());
    }

    /** The geometry a {@code "forge:obj"} model declares, parsed from the .obj it names. */
    @Override
    public ObjGeometry read(JsonObject jsonObject, JsonDeserializationContext context) throws JsonParseException {
        // Sources come from the client's resource manager here; readFromText supplies the same
        // lines from a map instead.
        return read(jsonObject, ObjLoader::readLines);
    }

    /**
     * Read the model with the source file lookup supplied.
     */
    private static ObjGeometry read(JsonObject jsonObject, Function<class_2960, List<String>> lines) {
        // "model" is the only required key; every other key falls back to a default.
        if (!jsonObject.has("model")) {
            throw new JsonParseException("An " + ID + " model must declare \"model\": the .obj file");
        }
        class_2960 objId = new class_2960(jsonObject.get("model").getAsString());

        // Absent flip_v means false.
        boolean flipV = jsonObject.has("flip_v") && jsonObject.get("flip_v").getAsBoolean();
        // emissive_ambient and shade_quads default to on
        boolean emissiveAmbient = !jsonObject.has("emissive_ambient") || jsonObject.get("emissive_ambient").getAsBoolean();
        boolean shadeQuads = !jsonObject.has("shade_quads") || jsonObject.get("shade_quads").getAsBoolean();

        // Recognised but not implemented: these are read and ignored, with a warning.
        for (String unsupported : new String[] {"ambient_toggle", "diffuse_lighting", "automatic_culling"}) {
            if (jsonObject.has(unsupported)) {
                LOGGER.warn("Model declares \"{}\", which this OBJ loader does not implement. "
                        + "The model will still bake; that setting is being ignored.", unsupported);
            }
        }

        ObjFile parsed = parse(objId, lines);

        // Null when the model declares no parent.
        class_2960 parent = jsonObject.has("parent")
                ? new class_2960(jsonObject.get("parent").getAsString())
                : null;

        // Material name -> texture, and material name -> lighting.
        Map<String, String> textureMap = textureMap(jsonObject);
        Map<String, class_2960> materials = new HashMap<>();
        Map<String, ObjGeometry.Lighting> lighting = new HashMap<>();
        parsed.materials().forEach((materialName, mtl) -> {
            // A material without map_Kd, or whose texture does not resolve, gets no texture entry
            // but still gets a lighting entry.
            if (mtl.map() != null) {
                class_2960 texture = resolveTexture(mtl.map(), textureMap, objId, objId);
                if (texture != null) {
                    materials.put(materialName, texture);
                }
            }
            lighting.put(materialName, ObjGeometry.Lighting.of(mtl.ka(), mtl.kd(), emissiveAmbient));
        });

        // The particle texture, if the model names one.
        class_2960 particle = textureMap.containsKey("particle")
                ? resolveTexture("#particle", textureMap, objId, objId) : null;

        return new ObjGeometry(objId, parsed.faces(), materials, lighting, shadeQuads, flipV, parent, particle);
    }

    /** Read the model with the .obj and .mtl sources taken from an in-memory map. */
    static ObjGeometry readFromText(JsonObject jsonObject, Map<class_2960, List<String>> files) {
        // Used for both the .obj and every .mtl it names; a missing id fails just as a missing
        // resource does in readLines.
        return read(jsonObject, id -> {
            List<String> lines = files.get(id);
            if (lines == null) {
                throw new JsonParseException("OBJ resource " + id + " not found");
            }
            return lines;
        });
    }

    // ----- parsing -------------------------------------------------------------------

    /** Faces with material names, plus the materials named in the .mtl files. */
    private record ObjFile(List<ObjGeometry.Face> faces, Map<String, Mtl> materials) {
    }

    /** A material's image and light. */
    record Mtl(@Nullable String map, float[] ka, float[] kd) {
        @Nullable
        public String map() {
            return map;
        }
    }

    /**
     * Parse an .obj into faces. The vertex attributes are held per face rather than per
     * vertex, so no index bookkeeping is needed; quads are kept as they are and other
     * polygons are split into triangles.
     */
    private static ObjFile parse(class_2960 objId, Function<class_2960, List<String>> source) {
        List<float[]> positions = new ArrayList<>();
        List<float[]> uvs = new ArrayList<>();
        List<float[]> normals = new ArrayList<>();
        List<ObjGeometry.Face> faces = new ArrayList<>();
        Map<String, Mtl> materials = new HashMap<>();
        String current = null;

        // Faces resolve indices against the lists as they stand at that line, so vertices must be
        // declared before the faces that use them. A later mtllib redefining a material name
        // overwrites the earlier one.
        for (String line : source.apply(objId)) {
            // A blank line splits to [""] and falls through to default.
            String[] parts = line.trim().split("\\s+");
            switch (parts[0]) {
                case "v" -> positions.add(floats(parts, 3));
                case "vt" -> uvs.add(floats(parts, 2));
                case "vn" -> normals.add(floats(parts, 3));
                // A bare usemtl clears the material, so later faces carry null.
                case "usemtl" -> current = parts.length > 1 ? parts[1] : null;
                case "mtllib" -> {
                    if (parts.length > 1) {
                        materials.putAll(parseMtl(sibling(objId, parts[1]), source));
                    }
                }
                case "f" -> addFace(parts, positions, uvs, normals, current, faces, objId);
                default -> {
                    // groups, smoothing groups, comments and anything we do not render
                }
            }
        }
        if (faces.isEmpty()) {
            // A model that bakes to nothing is an error, not a model
            throw new JsonParseException("OBJ " + objId + " declares no faces - the block would render as nothing at all");
        }
        return new ObjFile(faces, materials);
    }

    private static void addFace(String[] parts, List<float[]> positions, List<float[]> uvs, List<float[]> normals,
                                @Nullable String material, List<ObjGeometry.Face> faces, class_2960 objId) {
        int corners = parts.length - 1;
        // A face like "f 1 2" is only logged and dropped. If every face is dropped, parse fails
        // below for having no faces.
        if (corners < 3) {
            LOGGER.warn("OBJ {} has a face with {} vertices; skipped", objId, corners);
            return;
        }
        // Parse each corner reference once
        int[][] refs = new int[corners][];
        // Parsed once because fan triangulation reuses refs[0] in every triangle. A non-numeric
        // token throws NumberFormatException, not JsonParseException.
        for (int i = 0; i < corners; i++) {
            refs[i] = reference(parts[i + 1]);
        }
        if (corners == 4) {
            faces.add(buildFace(refs, positions, uvs, normals, material, objId));
            return;
        }
        // Fan triangulation around the first vertex
        for (int i = 1; i + 1 < corners; i++) {
            int[][] tri = new int[][] {refs[0], refs[i], refs[i + 1]};
            faces.add(buildFace(tri, positions, uvs, normals, material, objId));
        }
    }

    private static ObjGeometry.Face buildFace(int[][] corners, List<float[]> positions, List<float[]> uvs,
                                              List<float[]> normals, @Nullable String material, class_2960 objId) {
        // Always four corners: a triangle repeats its last one.
        float[][] pos = new float[4][];
        float[][] uv = new float[4][];
        float[][] norm = new float[4][];
        for (int i = 0; i < 4; i++) {
            // For a triangle, i = 3 reads corners[2], so the fourth corner repeats the third. For
            // a quad, each i maps to itself.
            int[] ref = corners[Math.min(i, corners.length - 1)];
            pos[i] = element(positions, ref[0], objId, "vertex");
            // A missing texcoord becomes (0, 0). A missing normal stays null in the face's normal
            // array.
            uv[i] = ref[1] == 0 ? new float[] {0, 0} : element(uvs, ref[1], objId, "texcoord");
            norm[i] = ref[2] == 0 ? null : element(normals, ref[2], objId, "normal");
        }
        return new ObjGeometry.Face(pos, uv, norm, material);
    }

    private static float[] element(List<float[]> list, int index, class_2960 objId, String what) {
        // Negative indices count from the end of the declarations so far
        int resolved = index > 0 ? index - 1 : list.size() + index;
        if (resolved < 0 || resolved >= list.size()) {
            throw new JsonParseException("OBJ " + objId + " references " + what + " " + index
                    + ", which does not exist (" + list.size() + " declared)");
        }
        return list.get(resolved);
    }

    /** {@code vertex}, {@code vertex/texcoord}, {@code vertex//normal} or {@code vertex/texcoord/normal}. */
    private static int[] reference(String token) {
        // "1//3" gives {1, 0, 3} and "7" gives {7, 0, 0}; 0 marks an absent slot.
        String[] bits = token.split("/", -1);
        int[] out = new int[3];
        for (int i = 0; i < 3; i++) {
            out[i] = i < bits.length && !bits[i].isEmpty() ? Integer.parseInt(bits[i]) : 0;
        }
        return out;
    }

    private static float[] floats(String[] parts, int count) {
        float[] out = new float[count];
        for (int i = 0; i < count; i++) {
            // Missing components become 0 and extra ones are ignored, so "vt 0.5 0.25 0" gives
            // {0.5, 0.25}.
            out[i] = i + 1 < parts.length ? Float.parseFloat(parts[i + 1]) : 0f;
        }
        return out;
    }

    // ----- materials -----------------------------------------------------------------

    /** Named materials, keyed by the {@code newmtl} that declared them. */
    private static Map<String, Mtl> parseMtl(class_2960 mtlId, Function<class_2960, List<String>> source) {
        Map<String, Mtl> out = new HashMap<>();
        String current = null;
        for (String line : source.apply(mtlId)) {
            String[] parts = line.trim().split("\\s+");
            // Lines without an argument are skipped, so a bare "newmtl" does not change the
            // current material.
            if (parts.length < 2) {
                continue;
            }
            // Only the keyword is lowercased, so "Kd" and "map_Kd" match. Material names and file
            // names keep their case.
            String key = parts[0].toLowerCase(Locale.ROOT);
            switch (key) {
                case "newmtl" -> {
                    current = parts[1];
                    // Each material starts with ka {0,0,0,0} and kd {1,1,1,1}. Declaring the same
                    // name again resets it.
                    out.put(current, new Mtl(null, new float[] { 0f, 0f, 0f, 0f },
                            new float[] { 1f, 1f, 1f, 1f }));
                }
                case "map_kd" -> {
                    // Properties before the first newmtl have no material and are dropped.
                    if (current != null) {
                        Mtl m = out.get(current);
                        // Options may precede the file: "map_Kd -clamp on foo.png"
                        out.put(current, new Mtl(parts[parts.length - 1], m.ka(), m.kd()));
                    }
                }
                case "ka", "kd" -> {
                    if (current != null) {
                        Mtl m = out.get(current);
                        float[] colour = vector4(parts);
                        out.put(current, key.equals("ka") ? new Mtl(m.map(), colour, m.kd())
                                : new Mtl(m.map(), m.ka(), colour));
                    }
                }
                default -> {
                    // illum, Ks, Ns, d, ... are ignored
                }
            }
        }
        return out;
    }

    private static float[] vector4(String[] parts) {
        // Up to four components; missing ones stay 0, alpha defaults to 1
        float[] v = { 0f, 0f, 0f, 1f };
        for (int i = 1; i < parts.length && i <= 4; i++) {
            v[i - 1] = Float.parseFloat(parts[i]);
        }
        return v;
    }

    // ----- textures ------------------------------------------------------------------

    private static Map<String, String> textureMap(JsonObject jsonObject) {
        Map<String, String> out = new HashMap<>();
        if (jsonObject.has("textures") && jsonObject.get("textures").isJsonObject()) {
            jsonObject.getAsJsonObject("textures").entrySet().forEach(e -> out.put(e.getKey(), e.getValue().getAsString()));
        }
        return out;
    }

    /**
     * Resolve a material texture reference. {@code #name} goes through the model's
     * {@code textures} block (which may itself chain through {@code #}, as particle does);
     * anything else is a literal path or {@code namespace:path} location.
     */
    @Nullable
    private static class_2960 resolveTexture(String raw, Map<String, String> textures, class_2960 mtlId, class_2960 objId) {
        String value = raw;
        // At most 8 hops, e.g. "#a" -> "#b" -> "block/x". A longer chain or a cycle still starts
        // with "#" afterwards and is rejected below.
        for (int depth = 0; value.startsWith("#") && depth < 8; depth++) {
            String next = textures.get(value.substring(1));
            if (next == null) {
                LOGGER.warn("OBJ {}: material texture {} is not defined by the model's \"textures\"", objId, value);
                return null;
            }
            value = next;
        }
        if (value.startsWith("#")) {
            LOGGER.warn("OBJ {}: texture reference {} does not resolve (cycle?)", objId, raw);
            return null;
        }
        return texture(value, mtlId);
    }

    /** {@code block/foo.png} -> {@code block/foo} in the material's namespace, unless a namespace is given. */
    private static class_2960 texture(String value, class_2960 mtlId) {
        // Backslashes are converted first so Windows-style paths split on '/' too.
        String cleaned = value.replace('\\', '/');
        int dot = cleaned.lastIndexOf('.');
        // The extension is only stripped when the last dot follows the last slash. "block/foo.png"
        // becomes "block/foo", "my.dir/foo" is left whole, and "foo.png" becomes "foo" since
        // lastIndexOf gives -1.
        if (dot > cleaned.lastIndexOf('/')) {
            cleaned = cleaned.substring(0, dot);
        }
        // Case is kept as written: resource paths are case-sensitive.
        if (cleaned.contains(":")) {
            return new class_2960(cleaned);
        }
        return new class_2960(mtlId.method_12836(), cleaned);
    }

    /** The .mtl a {@code mtllib} names, resolved next to the .obj that declares it. */
    private static class_2960 sibling(class_2960 objId, String fileName) {
        String path = objId.method_12832();
        int slash = path.lastIndexOf('/');
        // "models/block/thing.obj" with "thing.mtl" gives "models/block/thing.mtl". With no slash,
        // the file name alone is used.
        String dir = slash < 0 ? "" : path.substring(0, slash + 1);
        return new class_2960(objId.method_12836(), dir + fileName);
    }

    // ----- io ------------------------------------------------------------------------

    private static List<String> readLines(class_2960 id) {
        // Read through the client's resource manager; blank lines and comments are dropped.
        class_310 minecraft = class_310.method_1551();
        // Outside a running client there is no manager; this reports that as a parse error rather
        // than a NullPointerException.
        class_3300 manager =
                minecraft == null ? null : minecraft.method_1478();
        if (manager == null) {
            throw new JsonParseException("No resource manager while reading " + id);
        }
        Optional<class_3298> resource = manager.method_14486(id);
        if (resource.isEmpty()) {
            throw new JsonParseException("OBJ resource " + id + " not found");
        }
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = resource.get().method_43039()) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                // Lines are stored already trimmed.
                if (!line.isEmpty() && !line.startsWith("#")) {
                    lines.add(line);
                }
            }
        } catch (Exception e) {
            // Any read failure is rethrown as JsonParseException with the cause attached.
            throw new JsonParseException("Could not read " + id, e);
        }
        return lines;
    }
}
