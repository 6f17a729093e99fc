/*
 * Bakes read geometry into a class_1087. ClientSetup's GeometryModel calls bake with itself as the
 * context, the host's baker, sprite getter and state, class_806.field_4292 as the overrides, and
 * the model id.
 */
package mcjty.lib.fabric.client.model.geometry;

import java.util.function.Function;

import net.minecraft.class_1058;
import net.minecraft.class_1087;
import net.minecraft.class_2960;
import net.minecraft.class_3665;
import net.minecraft.class_4730;
import net.minecraft.class_7775;
import net.minecraft.class_806;

/**
 * The geometry of a model, as a geometry loader reads it, before it is baked.
 */
public interface IUnbakedGeometry<T extends IUnbakedGeometry<T>> {

    class_1087 bake(IGeometryBakingContext context, class_7775 baker, Function<class_4730, class_1058> spriteGetter,
            class_3665 modelState, class_806 overrides, class_2960 modelLocation);
}
