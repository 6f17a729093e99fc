/*
 * Starts the mod as Example does, then bakes test:block/cube both unrotated and rotated, checking
 * each quad's side, packed colour, light, shade flag and sprite. It then checks that ObjLoader's
 * read errors arrive as JsonParseException with the expected messages, and that ObjLightingCheck
 * returns 21 with no problem.
 */
package mcjty.lib.fabric.client.model.obj;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import example.Example;

import net.minecraft.class_1059;
import net.minecraft.class_1087;
import net.minecraft.class_1088;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_5819;
import net.minecraft.class_777;

import org.junit.jupiter.api.Test;

class ObjModelTest {

    /**
     * Passes a null state; a null side asks for the quads culled by no face.
     */
    private static List<class_777> quads(class_1087 model, class_2350 side) {
        return model.method_4707(null, side, class_5819.method_43047());
    }

    @Test
    void startedModReadsAndBakesObjModels() throws Exception {
        class_310 client = new class_310(Path.of("src/test/resources"));
        // The entrypoints start before class_1088 is made, the same order Example.main keeps.
        Example.startClientEntrypoints();
        class_1088 modelLoader = new class_1088();
        class_1087 model = Example.bake(modelLoader, "test:block/cube");

        // faces on the block's sides are culled by them, the inner face by none
        assertEquals(1, quads(model, class_2350.field_11036).size());
        assertEquals(1, quads(model, class_2350.field_11043).size());
        List<class_777> inner = quads(model, null);
        assertEquals(1, inner.size());
        // "plain": Kd 1 0 0, no Ka, shaded; "lit": Ka 1 gives full light and no shade
        class_777 top = quads(model, class_2350.field_11036).get(0);
        // Colours pack as a<<24 | b<<16 | g<<8 | r, as QuadBakingVertexConsumerTest shows. Red 1,
        // green 0, blue 0 and alpha 1 therefore give 0xFF0000FF.
        assertEquals(0xFF0000FF, top.method_3357()[3]);
        assertEquals(0, top.method_3357()[6]);
        assertTrue(top.method_24874());
        // The seventh int packs two values, low and high: 0xF0, 0x50 gives 0x5000F0 in
        // QuadBakingVertexConsumerTest, so 0xF000F0 is 0xF0 in both.
        assertEquals(0xF000F0, inner.get(0).method_3357()[6]);
        assertFalse(inner.get(0).method_24874());
        // "#side" resolves through the model's textures
        assertSame(client.method_1554().method_24153(class_1059.field_5275).method_4608(new class_2960("test", "block/side")),
                top.method_35788());

        // Example.bake turns #y90 into the rotation x 0, y 90. After it, field_11034 holds one
        // quad and field_11043 holds none.
        class_1087 turned = Example.bake(modelLoader, "test:block/cube#y90");
        assertEquals(1, quads(turned, class_2350.field_11034).size());
        assertTrue(quads(turned, class_2350.field_11043).isEmpty());
    }

    /**
     * Reads the OBJ lines from the map instead of from resources, and returns the message of the
     * JsonParseException it must throw.
     */
    private static String readError(String json, String... objLines) {
        return assertThrows(JsonParseException.class, () -> ObjLoader.readFromText(
                JsonParser.parseString(json).getAsJsonObject(),
                Map.of(new class_2960("test", "bad.obj"), List.of(objLines)))).getMessage();
    }

    @Test
    void readErrorsAreJsonParseExceptions() {
        String model = "{\"model\": \"test:bad.obj\"}";
        assertTrue(readError("{}").contains("must declare \"model\""));
        assertTrue(readError(model, "v 0 0 0").contains("declares no faces"));
        // OBJ face indices start at 1, so with only one vertex, index 9 does not exist.
        assertTrue(readError(model, "v 0 0 0", "f 1 1 9").contains("references vertex 9, which does not exist"));
        // mtllib is resolved in the model's namespace, hence test:gone.mtl.
        assertTrue(readError(model, "mtllib gone.mtl", "v 0 0 0", "f 1 1 1").contains("test:gone.mtl not found"));
    }

    @Test
    void lightingCheckFindsNoProblem() {
        new class_310(Path.of("src/test/resources"));
        List<String> problems = new ArrayList<>();
        assertEquals(21, ObjLightingCheck.run(pos -> null, new class_2338(0, 0, 0), problems));
        assertEquals(List.of(), problems);
    }
}
