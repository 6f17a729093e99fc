package example;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mcjty.lib.fabric.client.model.DynamicQuadLightingCheck;
import mcjty.lib.fabric.client.model.obj.ObjLightingCheck;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.class_1086;
import net.minecraft.class_1087;
import net.minecraft.class_1088;
import net.minecraft.class_1920;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_5819;
import net.minecraft.class_777;

/**
 * The example: stands in for the host's part, Fabric Loader starting the mod and the Minecraft
 * client loading and baking models. Arguments: a resource folder, then model ids, each of which may
 * end in a blockstate rotation such as {@code #x90y180}.
 */
public final class Example {

    private Example() {
    }

    public static void main(String[] args) throws Exception {
        // the host's logging shows info and warnings
        System.setProperty("org.apache.logging.log4j.level", "INFO");
        new class_310(Path.of(args[0]));
        startClientEntrypoints();
        class_1088 modelLoader = new class_1088();
        for (int i = 1; i < args.length; i++) {
            System.out.println("== " + args[i]);
            try {
                print(bake(modelLoader, args[i]));
            } catch (RuntimeException e) {
                System.out.println("failed: " + e);
            }
        }
        class_1920 emptyLevel = pos -> null;
        List<String> problems = new ArrayList<>();
        System.out.println("== ObjLightingCheck: " + ObjLightingCheck.run(emptyLevel, new class_2338(0, 0, 0), problems)
                + " expectations");
        System.out.println("== DynamicQuadLightingCheck: "
                + DynamicQuadLightingCheck.run(emptyLevel, new class_2338(0, 0, 0), problems) + " expectations");
        System.out.println(problems.size() + " problem(s)");
        problems.forEach(problem -> System.out.println("problem: " + problem));
    }

    /** Reads fabric.mod.json as Fabric Loader does and starts the client entrypoints it names. */
    public static void startClientEntrypoints() throws Exception {
        try (Reader reader = new InputStreamReader(Example.class.getResourceAsStream("/fabric.mod.json"),
                StandardCharsets.UTF_8)) {
            // Each entry must be a class-name string whose class has a public no-argument
            // constructor. Fabric Loader also accepts object entries with an adapter, and
            // Class::member references, which this loop cannot start.
            for (JsonElement entrypoint : JsonParser.parseReader(reader).getAsJsonObject()
                    .getAsJsonObject("entrypoints").getAsJsonArray("client")) {
                ((ClientModInitializer) Class.forName(entrypoint.getAsString()).getConstructor().newInstance())
                        .onInitializeClient();
            }
        }
    }

    /** Bakes {@code ns:path}, or {@code ns:path#x90y180} with that rotation, through the host's model loading. */
    public static class_1087 bake(class_1088 modelLoader, String model) {
        String[] parts = model.split("#", 2);
        String rotation = parts.length > 1 ? parts[1] : "";
        return modelLoader.method_45873(new class_2960(parts[0]),
                class_1086.method_4599(angle(rotation, "x"), angle(rotation, "y")));
    }

    private static int angle(String rotation, String axis) {
        Matcher matcher = Pattern.compile(axis + "(\\d+)").matcher(rotation);
        return matcher.find() ? Integer.parseInt(matcher.group(1)) : 0;
    }

    private static void print(class_1087 model) {
        System.out.println("particle " + model.method_4711());
        System.out.println("display " + model.method_4709());
        // the null side first, then the six directions
        for (int i = -1; i < 6; i++) {
            class_2350 side = i < 0 ? null : class_2350.values()[i];
            for (class_777 quad : model.method_4707(null, side, class_5819.method_43047())) {
                int[] v = quad.method_3357();
                System.out.printf("side %s: quad %s, sprite %s, shade %b, colour %08x, light %06x, "
                                + "first vertex (%.2f, %.2f, %.2f) uv (%.4f, %.4f)%n",
                        side, quad.method_3358(), quad.method_35788(), quad.method_24874(), v[3], v[6],
                        Float.intBitsToFloat(v[0]), Float.intBitsToFloat(v[1]), Float.intBitsToFloat(v[2]),
                        Float.intBitsToFloat(v[4]), Float.intBitsToFloat(v[5]));
            }
        }
    }
}
