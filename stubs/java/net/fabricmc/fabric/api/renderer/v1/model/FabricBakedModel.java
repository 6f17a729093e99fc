package net.fabricmc.fabric.api.renderer.v1.model;

import java.util.function.Supplier;

import net.fabricmc.fabric.api.renderer.v1.RendererAccess;
import net.fabricmc.fabric.api.renderer.v1.material.RenderMaterial;
import net.fabricmc.fabric.api.renderer.v1.render.RenderContext;
import net.minecraft.class_1087;
import net.minecraft.class_1920;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_5819;
import net.minecraft.class_777;

/** Stand-in for Fabric API's FabricBakedModel: by default a model emits its vanilla quads. */
public interface FabricBakedModel {

    default boolean isVanillaAdapter() {
        return true;
    }

    default void emitBlockQuads(class_1920 blockView, class_2680 state, class_2338 pos,
                                Supplier<class_5819> randomSupplier, RenderContext context) {
        // Fabric's default hands the model to context.bakedModelConsumer(), whereas here each
        // side's quads are emitted directly with the default material.
        RenderMaterial material = RendererAccess.INSTANCE.getRenderer().materialFinder().find();
        class_5819 random = randomSupplier.get();
        // the null side first, then the six directions
        for (int i = -1; i < 6; i++) {
            class_2350 side = i < 0 ? null : class_2350.values()[i];
            for (class_777 quad : ((class_1087) this).method_4707(state, side, random)) {
                context.getEmitter().fromVanilla(quad, material, side).emit();
            }
        }
    }
}
