package mcjty.lib.fabric.client.model;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import mcjty.lib.client.AbstractDynamicBakedModel;
import mcjty.lib.fabric.client.model.data.ModelData;
import mcjty.lib.fabric.client.model.pipeline.AmbientOcclusionQuad;
import mcjty.lib.fabric.client.model.pipeline.QuadBakingVertexConsumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.renderer.v1.RendererAccess;
import net.fabricmc.fabric.api.renderer.v1.material.RenderMaterial;
import net.fabricmc.fabric.api.renderer.v1.mesh.MeshBuilder;
import net.fabricmc.fabric.api.renderer.v1.mesh.QuadEmitter;
import net.fabricmc.fabric.api.renderer.v1.render.RenderContext;
import net.fabricmc.fabric.api.util.TriState;
import net.minecraft.class_1047;
import net.minecraft.class_1058;
import net.minecraft.class_1059;
import net.minecraft.class_1920;
import net.minecraft.class_1921;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_5819;
import net.minecraft.class_777;

/**
 * Client-side check that the quads of a dynamic model carry the expected shade and
 * ambient-occlusion flags, both on the baked {@link class_777}s themselves and on the
 * materials of the quads emitted through
 * {@link IDynamicBakedModel#emitBlockQuads}.
 */
@Environment(EnvType.CLIENT)
public final class DynamicQuadLightingCheck {

    private DynamicQuadLightingCheck() {
    }

    /**
     * Runs the probe and adds a message to {@code problems} for every failed expectation.
     * @return the number of expectations checked.
     */
    public static int run(class_1920 level, class_2338 pos, List<String> problems) {
        // Any block-atlas sprite will do here, because the checks read only lighting flags and
        // materials. This line needs the client and its atlas to be loaded.
        class_1058 sprite = class_310.method_1551().method_1554()
                .method_24153(class_1059.field_5275)
                .method_4608(class_1047.method_4539());
        Probe probe = new Probe(sprite);

        // This is a one-element array, so the static expect can bump a shared counter. It counts
        // every check, passed or failed.
        int[] count = {0};
        // createQuad is expected to carry no lighting flags (both false).
        expect(count, problems, !probe.hilight.method_24874(),
                "createQuad(..., hilight) quad has shade=true (Forge 47: false)");
        expect(count, problems, !AmbientOcclusionQuad.hasAmbientOcclusion(probe.hilight),
                "createQuad(..., hilight) quad has ambient occlusion (Forge 47: false)");
        expect(count, problems, !probe.rgba.method_24874(),
                "createQuad(..., r, g, b, a) quad has shade=true (Forge 47: false)");
        expect(count, problems, !AmbientOcclusionQuad.hasAmbientOcclusion(probe.rgba),
                "createQuad(..., r, g, b, a) quad has ambient occlusion (Forge 47: false)");
        // Hand-set lighting must reach the baked quad.
        expect(count, problems, probe.lit.method_24874() && AmbientOcclusionQuad.hasAmbientOcclusion(probe.lit),
                "setShade(true) + setHasAmbientOcclusion(true) did not reach the baked quad");
        // A plain five-argument BakedQuad keeps its ambient occlusion.
        expect(count, problems, AmbientOcclusionQuad.hasAmbientOcclusion(probe.vanilla),
                "a vanilla five-argument BakedQuad lost its ambient occlusion "
                        + "(Forge 47's patch: true)");

        // Run the emit pipeline into a mesh builder and read the materials back
        // off the emitted quads.
        MeshBuilder builder = RendererAccess.INSTANCE.getRenderer().meshBuilder();
        // MeshContext backs only getEmitter. If emitBlockQuads pushes a transform or asks for the
        // baked model consumer, the run throws UnsupportedOperationException.
        RenderContext context = new MeshContext(builder.getEmitter());
        // Probe ignores the state and the model data. It keeps the default null render types, so
        // this is a single pass with the default material.
        probe.emitBlockQuads(level, class_2246.field_10340.method_9564(), pos,
                class_5819::method_43047, context);

        List<RenderMaterial> materials = new ArrayList<>();
        // Quads come back in emit order. The null side goes first, in getQuads order, and the real
        // sides add none, so index i matches names[i].
        builder.build().forEach(quad -> materials.add(quad.material()));
        expect(count, problems, materials.size() == 4,
                "emitBlockQuads emitted " + materials.size() + " quad(s) for the probe's 4");
        // The per-index checks are skipped on a count mismatch, because the names would no longer
        // line up with the quads.
        if (materials.size() == 4) {
            String[] names = {"createQuad(hilight)", "createQuad(rgba)", "shaded+AO", "vanilla"};
            boolean[] flat = {true, true, false, false}; // indigo disableDiffuse <=> shade=false
            for (int i = 0; i < 4; i++) {
                RenderMaterial m = materials.get(i);
                expect(count, problems, m.disableDiffuse() == flat[i],
                        "emitted " + names[i] + " quad: disableDiffuse=" + m.disableDiffuse()
                                + ", expected " + flat[i]);
                // Quads without shade also lack AO, so emitQuad forces it to FALSE. Quads with AO
                // keep the DEFAULT state of the default material.
                TriState ao = flat[i] ? TriState.FALSE : TriState.DEFAULT;
                expect(count, problems, m.ambientOcclusion() == ao,
                        "emitted " + names[i] + " quad: ambientOcclusion=" + m.ambientOcclusion()
                                + ", expected " + ao);
            }
        }
        // With four quads this is 6 + 1 + 4 × 2 = 15 checks. Otherwise it is 7.
        return count[0];
    }

    private static void expect(int[] count, List<String> problems, boolean ok, String message) {
        count[0]++;
        if (!ok) {
            problems.add("dynamic-model quad lighting (catalog B53): " + message);
        }
    }

    /**
     * The dynamic model under test: four quads for the null side (two from
     * {@code createQuad}, one baked by {@code QuadBakingVertexConsumer} and one
     * five-argument BakedQuad), and nothing for real sides.
     */
    private static final class Probe extends AbstractDynamicBakedModel {

        private final class_1058 sprite;
        final class_777 hilight;   // createQuad(..., hilight)
        final class_777 rgba;      // createQuad(..., r, g, b, a)
        final class_777 lit;       // QuadBakingVertexConsumer: setShade(true), setHasAmbientOcclusion(true)
        final class_777 vanilla;   // five-argument BakedQuad

        Probe(class_1058 sprite) {
            this.sprite = sprite;
            // This quad lies in the y = 1 plane and spans the unit square in x and z.
            hilight = createQuad(
                    v(0d, 1d, 0d),
                    v(0d, 1d, 1d),
                    v(1d, 1d, 1d),
                    v(1d, 1d, 0d),
                    sprite, 1.0f);
            rgba = createQuad(
                    v(1d, 1d, 1d),
                    v(1d, 0d, 1d),
                    v(1d, 0d, 0d),
                    v(1d, 1d, 0d),
                    sprite, 1f, 1f, 1f, 1f);
            QuadBakingVertexConsumer consumer = new QuadBakingVertexConsumer();
            consumer.setSprite(sprite);
            consumer.setDirection(class_2350.field_11043);
            consumer.setShade(true);
            consumer.setHasAmbientOcclusion(true);
            for (int i = 0; i < 4; i++) {
                // Positions run (0,1,0), (1,1,0), (1,0,0), (0,0,0): the z = 0 face, matching the
                // (0,0,-1) normal. All four UVs sit at the sprite's minimum corner. Each chain
                // must end with method_1344 to close the vertex before the next one starts.
                consumer.method_22912(i == 1 || i == 2 ? 1d : 0d, i < 2 ? 1d : 0d, 0d)
                        .method_1336(255, 255, 255, 255)
                        .method_22913(sprite.method_4594(), sprite.method_4593())
                        .method_22921(0, 0)
                        .method_22914(0f, 0f, -1f)
                        .method_1344();
            }
            lit = consumer.bakeQuad();
            // The vertex data is cloned so this quad does not share hilight's int array. Tint is
            // -1 and the trailing flag is true. This quad is expected to keep its AO.
            vanilla = new class_777(hilight.method_3357().clone(), -1, class_2350.field_11036, sprite, true);
        }

        @Override
        public List<class_777> getQuads(@Nullable class_2680 state, @Nullable class_2350 side,
                                        class_5819 rand, ModelData extraData, @Nullable class_1921 renderType) {
            // Real sides return nothing, so the six face passes in emitAll add no quads and the
            // emitted count stays at 4.
            return side == null ? List.of(hilight, rgba, lit, vanilla) : List.of();
        }

        @Override
        public class_1058 method_4711() {
            return sprite;
        }
    }

    /**
     * Minimal render context for the emit pipeline: only {@code getEmitter()} is
     * backed; transforms and the baked model consumer are unsupported.
     */
    private record MeshContext(QuadEmitter emitter) implements RenderContext {

        @Override
        public QuadEmitter getEmitter() {
            return emitter;
        }

        @Override
        public boolean hasTransform() {
            return false;
        }

        @Override
        public void pushTransform(QuadTransform transform) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void popTransform() {
            throw new UnsupportedOperationException();
        }

        @Override
        public BakedModelConsumer bakedModelConsumer() {
            throw new UnsupportedOperationException();
        }
    }
}
