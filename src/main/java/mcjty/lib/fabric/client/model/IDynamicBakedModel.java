package mcjty.lib.fabric.client.model;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import mcjty.lib.fabric.client.ChunkRenderTypeSet;
import mcjty.lib.fabric.client.model.data.ModelData;
import mcjty.lib.fabric.client.model.pipeline.AmbientOcclusionQuad;

import net.fabricmc.fabric.api.renderer.v1.RendererAccess;
import net.fabricmc.fabric.api.renderer.v1.material.BlendMode;
import net.fabricmc.fabric.api.renderer.v1.material.RenderMaterial;
import net.fabricmc.fabric.api.renderer.v1.mesh.QuadEmitter;
import net.fabricmc.fabric.api.renderer.v1.model.FabricBakedModel;
import net.fabricmc.fabric.api.renderer.v1.render.RenderContext;
import net.fabricmc.fabric.api.util.TriState;
import net.minecraft.class_1087;
import net.minecraft.class_1920;
import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_5819;
import net.minecraft.class_777;

/**
 * Adapter for dynamic models whose quads are produced per block state and model data.
 * The vanilla quad lookup goes through {@link #getQuads} with empty model data; the
 * Fabric renderer goes through {@link #emitBlockQuads}, which fetches the model data
 * from the block entity and unpacks the very same vanilla quads into the emitter.
 */
public interface IDynamicBakedModel extends class_1087, FabricBakedModel {

    /**
     * @return the quads of {@code side}; {@code null} side for quads not bound to a face.
     */
    List<class_777> getQuads(@Nullable class_2680 state, @Nullable class_2350 side,
                             class_5819 rand, ModelData extraData, @Nullable class_1921 renderType);

    /** @return the set of passes the block renders on, or null for a single pass with the default material */
    @Nullable
    default ChunkRenderTypeSet getRenderTypes(class_2680 state, class_5819 rand, ModelData data) {
        // Null here means emitBlockQuads makes one pass, with no render type passed to getQuads.
        return null;
    }

    @Override
    default List<class_777> method_4707(@Nullable class_2680 state, @Nullable class_2350 side,
                                         class_5819 rand) {
        // The vanilla lookup has no block entity, so it gets empty model data and no render type.
        return getQuads(state, side, rand, ModelData.EMPTY, null);
    }

    @Override
    default boolean isVanillaAdapter() {
        // Returning false makes the Fabric renderer call emitBlockQuads instead of the vanilla
        // quad lookup.
        return false;
    }

    @Override
    default void emitBlockQuads(class_1920 blockView, class_2680 state, class_2338 pos,
                                Supplier<class_5819> randomSupplier, RenderContext context) {
        ModelData data = ModelData.EMPTY;
        class_2586 blockEntity = blockView.method_8321(pos);
        // If there is no block entity, or one that isn't a provider, or the provider returns null,
        // this falls back to EMPTY. getQuads never sees null data.
        if (blockEntity instanceof IModelDataProvider provider) {
            ModelData provided = provider.getModelData();
            if (provided != null) {
                data = provided;
            }
        }
        // One random is drawn and shared across every pass and face, so the getQuads calls
        // continue a single sequence.
        class_5819 rand = randomSupplier.get();

        ChunkRenderTypeSet layers = getRenderTypes(state, rand, data);
        QuadEmitter emitter = context.getEmitter();
        // An empty set is treated like null. Without this, the block would emit nothing.
        if (layers == null || layers.isEmpty()) {
            // single pass with the default blend mode
            emitAll(emitter, state, rand, data, null, defaultMaterial());
        } else {
            // one pass per declared render type, each with its matching blend mode
            for (class_1921 layer : layers) {
                emitAll(emitter, state, rand, data, layer, materialFor(layer));
            }
        }
    }

    private void emitAll(QuadEmitter emitter, class_2680 state, class_5819 rand, ModelData data,
                         @Nullable class_1921 layer, RenderMaterial material) {
        // The null side is emitted first with a null cull face, so those quads are never culled.
        emitFace(emitter, state, null, rand, data, layer, material);
        for (class_2350 side : class_2350.values()) {
            emitFace(emitter, state, side, rand, data, layer, material);
        }
    }

    private void emitFace(QuadEmitter emitter, class_2680 state, @Nullable class_2350 side,
                          class_5819 rand, ModelData data, @Nullable class_1921 layer,
                          RenderMaterial material) {
        for (class_777 quad : getQuads(state, side, rand, data, layer)) {
            // The side that selected the quad doubles as its cull face.
            emitQuad(emitter, quad, material, side);
        }
    }

    /**
     * Unpacks one vanilla quad into the emitter, switching ambient occlusion off
     * when the quad itself has none.
     */
    static void emitQuad(QuadEmitter emitter, class_777 quad, RenderMaterial material,
                         @Nullable class_2350 cullFace) {
        emitter.fromVanilla(quad, material, cullFace);
        // This runs after fromVanilla so it overrides the copied material. Quads with AO keep the
        // material's own AO state.
        if (!AmbientOcclusionQuad.hasAmbientOcclusion(quad)) {
            emitter.material(Materials.withoutAo(emitter.material()));
        }
        // Emit must come last. The material change above applies only to the quad still pending.
        emitter.emit();
    }

    private static RenderMaterial defaultMaterial() {
        return Materials.forMode(BlendMode.DEFAULT);
    }

    private static RenderMaterial materialFor(@Nullable class_1921 layer) {
        // Render types are matched by identity. Any other layer falls back to DEFAULT.
        if (layer == class_1921.method_23577()) {
            return Materials.forMode(BlendMode.SOLID);
        } else if (layer == class_1921.method_23581()) {
            return Materials.forMode(BlendMode.CUTOUT);
        } else if (layer == class_1921.method_23579()) {
            return Materials.forMode(BlendMode.CUTOUT_MIPPED);
        } else if (layer == class_1921.method_23583()) {
            return Materials.forMode(BlendMode.TRANSLUCENT);
        } else {
            return Materials.forMode(BlendMode.DEFAULT);
        }
    }

    /** Caches one render material per blend mode and the AO-less variants of materials. */
    final class Materials {

        private Materials() {
        }

        private static final Map<BlendMode, RenderMaterial> CACHE = new EnumMap<>(BlendMode.class);

        /**
         * This is synchronized because EnumMap is not thread-safe and concurrent callers would
         * otherwise race on it.
         */
        static synchronized RenderMaterial forMode(BlendMode mode) {
            return CACHE.computeIfAbsent(mode, m -> RendererAccess.INSTANCE.getRenderer()
                    .materialFinder()
                    .clear()
                    .blendMode(m)
                    .find());
        }

        private static final Map<RenderMaterial, RenderMaterial> NO_AO = new ConcurrentHashMap<>();

        /** @return a copy of {@code material} with ambient occlusion forced off */
        static RenderMaterial withoutAo(RenderMaterial material) {
            // Keyed by the source material, so each distinct material gets exactly one AO-less
            // variant.
            return NO_AO.computeIfAbsent(material, m -> RendererAccess.INSTANCE.getRenderer()
                    .materialFinder()
                    .copyFrom(m)
                    .ambientOcclusion(TriState.FALSE)
                    .find());
        }
    }
}
