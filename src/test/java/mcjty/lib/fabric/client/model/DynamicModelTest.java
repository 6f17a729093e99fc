/*
 * Drives LayeredModel through emitBlockQuads into a mesh and checks what reaches getQuads. A
 * LabelledEntity makes two passes, one per render type; each pass sees the entity's data and emits
 * a quad with the matching blend mode. With no entity, the model gets ModelData.EMPTY and emits
 * one DEFAULT quad. The second test expects DynamicQuadLightingCheck to return 15 and to report no
 * problem.
 */
package mcjty.lib.fabric.client.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mcjty.lib.client.AbstractDynamicBakedModel;
import mcjty.lib.fabric.client.ChunkRenderTypeSet;
import mcjty.lib.fabric.client.model.data.ModelData;
import mcjty.lib.fabric.client.model.data.ModelProperty;

import net.fabricmc.fabric.api.renderer.v1.RendererAccess;
import net.fabricmc.fabric.api.renderer.v1.material.BlendMode;
import net.fabricmc.fabric.api.renderer.v1.mesh.MeshBuilder;
import net.fabricmc.fabric.api.renderer.v1.mesh.QuadEmitter;
import net.fabricmc.fabric.api.renderer.v1.render.RenderContext;
import net.minecraft.class_1047;
import net.minecraft.class_1058;
import net.minecraft.class_1059;
import net.minecraft.class_1921;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_5819;
import net.minecraft.class_777;

import org.junit.jupiter.api.Test;

class DynamicModelTest {

    /**
     * ModelProperty does not override equals, so the key is this very instance, and reading with a
     * new ModelProperty would give null.
     */
    private static final ModelProperty<String> LABEL = new ModelProperty<>();

    /** A block entity that hands a label to its model. */
    private static final class LabelledEntity extends class_2586 implements IModelDataProvider {

        @Override
        public ModelData getModelData() {
            return ModelData.builder().with(LABEL, "labelled").build();
        }
    }

    /** A dynamic model as a mod writes it: rendered on two layers when its block entity labels it. */
    private static final class LayeredModel extends AbstractDynamicBakedModel {

        /**
         * getQuads fills these on each null-side call, in call order, so the tests can see which
         * data and layer each pass got.
         */
        final List<ModelData> data = new ArrayList<>();
        final List<class_1921> layers = new ArrayList<>();
        private final class_1058 sprite;

        LayeredModel(class_1058 sprite) {
            this.sprite = sprite;
        }

        @Override
        public ChunkRenderTypeSet getRenderTypes(class_2680 state, class_5819 rand, ModelData data) {
            // Unlabelled data gives null rather than a set. The test then expects one pass and one
            // DEFAULT-blend quad.
            return data.get(LABEL) == null ? null : ChunkRenderTypeSet.of(class_1921.method_23581(), class_1921.method_23583());
        }

        @Override
        public List<class_777> getQuads(class_2680 state, class_2350 side, class_5819 rand, ModelData extraData,
                                        class_1921 renderType) {
            // Only the null side records and returns a quad, so each pass adds exactly one entry
            // to data and layers, however many sides are asked for.
            if (side != null) {
                return List.of();
            }
            data.add(extraData);
            layers.add(renderType);
            // These corners give the normal (0,1,0), and a hilight of 1 makes every colour channel
            // 255.
            return List.of(createQuad(v(0, 0, 0), v(0, 0, 1), v(1, 0, 1), v(1, 0, 0), sprite, 1.0f));
        }

        @Override
        public class_1058 method_4711() {
            return sprite;
        }
    }

    /**
     * Runs emitBlockQuads into a mesh builder whose emitter the context hands out. Returns each
     * built quad's blend mode in emission order.
     */
    private static List<BlendMode> emit(LayeredModel model, class_2586 blockEntity) {
        MeshBuilder builder = RendererAccess.INSTANCE.getRenderer().meshBuilder();
        RenderContext context = new RenderContext() {
            public QuadEmitter getEmitter() {
                return builder.getEmitter();
            }

            public boolean hasTransform() {
                return false;
            }

            public void pushTransform(QuadTransform transform) {
            }

            public void popTransform() {
            }

            public BakedModelConsumer bakedModelConsumer() {
                return null;
            }
        };
        // Every position yields the given block entity, which may be null.
        model.emitBlockQuads(pos -> blockEntity, class_2246.field_10340.method_9564(), new class_2338(0, 0, 0),
                class_5819::method_43047, context);
        List<BlendMode> modes = new ArrayList<>();
        builder.build().forEach(quad -> modes.add(quad.material().blendMode()));
        return modes;
    }

    @Test
    void modelDataAndRenderTypesReachTheQuads() {
        class_1058 sprite = new class_310(Path.of("src/test/resources")).method_1554()
                .method_24153(class_1059.field_5275).method_4608(class_1047.method_4539());

        LayeredModel layered = new LayeredModel(sprite);
        // With a label there are two passes, so two quads, whose blend modes follow the two layers
        // in order.
        assertEquals(List.of(BlendMode.CUTOUT, BlendMode.TRANSLUCENT), emit(layered, new LabelledEntity()));
        assertEquals(List.of(class_1921.method_23581(), class_1921.method_23583()), layered.layers);
        assertEquals("labelled", layered.data.get(0).get(LABEL));

        LayeredModel plain = new LayeredModel(sprite);
        // With no block entity, getQuads sees ModelData.EMPTY and a single pass emits one quad.
        assertEquals(List.of(BlendMode.DEFAULT), emit(plain, null));
        // A direct method_4707 call adds a second entry with a null layer and EMPTY data, matching
        // what emit's single pass recorded.
        plain.method_4707(null, null, class_5819.method_43047());
        // Arrays.asList is used here because List.of rejects null elements.
        assertEquals(Arrays.asList(null, null), plain.layers);
        assertEquals(List.of(ModelData.EMPTY, ModelData.EMPTY), plain.data);
    }

    @Test
    void lightingCheckFindsNoProblem() {
        new class_310(Path.of("src/test/resources"));
        List<String> problems = new ArrayList<>();
        // The world returns null at every position, and 15 is the count the check returns.
        assertEquals(15, DynamicQuadLightingCheck.run(pos -> null, new class_2338(0, 0, 0), problems));
        assertEquals(List.of(), problems);
    }
}
