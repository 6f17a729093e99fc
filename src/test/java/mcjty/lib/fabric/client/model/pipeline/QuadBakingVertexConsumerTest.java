/*
 * Checks QuadBakingVertexConsumer's packing and its four-vertex rule. Given a quad consumer, it
 * emits a quad on the fourth vertex; without one, bakeQuad must see exactly four vertices.
 */
package mcjty.lib.fabric.client.model.pipeline;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.class_777;

import org.junit.jupiter.api.Test;

class QuadBakingVertexConsumerTest {

    private static void vertex(QuadBakingVertexConsumer consumer, int i) {
        // The vertices differ only in their first coordinate, so the fourth one has x = 3.
        consumer.method_22912(i, 0.5, 1)
                .method_1336(0x11, 0x22, 0x33, 0x44)
                .method_22913(0.25f, 0.75f)
                .method_22921(0xF0, 0x50)
                .method_22914(0f, 1f, -1f)
                .method_1344();
    }

    @Test
    void fourVerticesMakeOneQuadInTheVanillaLayout() {
        List<class_777> quads = new ArrayList<>();
        QuadBakingVertexConsumer consumer = new QuadBakingVertexConsumer(quads::add);
        for (int i = 0; i < 4; i++) {
            vertex(consumer, i);
        }
        assertEquals(1, quads.size());
        int[] data = quads.get(0).method_3357();
        // Ints 24 to 32 are the fourth vertex, at eight ints per vertex. Colour 0x11, 0x22, 0x33,
        // 0x44 packs as 0x44332211, the pair 0xF0, 0x50 as 0x5000F0, and the normal (0,1,-1) as
        // the bytes 0x00, 0x7F, 0x81 in 0x817F00.
        assertArrayEquals(new int[] {Float.floatToRawIntBits(3f), Float.floatToRawIntBits(0.5f), Float.floatToRawIntBits(1f),
                0x44332211, Float.floatToRawIntBits(0.25f), Float.floatToRawIntBits(0.75f), 0x5000F0, 0x817F00},
                Arrays.copyOfRange(data, 24, 32));
    }

    @Test
    void aQuadNeedsExactlyFourVertices() {
        QuadBakingVertexConsumer consumer = new QuadBakingVertexConsumer();
        for (int i = 0; i < 3; i++) {
            vertex(consumer, i);
        }
        assertThrows(IllegalStateException.class, consumer::bakeQuad);
        vertex(consumer, 3);
        // After the fourth vertex the quad is full, so a fifth vertex throws.
        assertThrows(IllegalStateException.class, () -> vertex(consumer, 4));
    }
}
