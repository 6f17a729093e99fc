package net.minecraft;

import java.util.function.Function;

/** Stand-in for Minecraft's UnbakedModel, intermediary class_1100. */
public interface class_1100 {

    /** Resolves the parents the model inherits from. */
    void method_45785(Function<class_2960, class_1100> modelLoader);

    class_1087 method_4753(class_7775 baker, Function<class_4730, class_1058> textureGetter,
            class_3665 settings, class_2960 modelId);
}
