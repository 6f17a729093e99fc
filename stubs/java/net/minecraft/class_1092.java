package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft's BakedModelManager, intermediary class_1092: one atlas per atlas id. */
public class class_1092 {

    private final Map<class_2960, class_1059> atlases = new HashMap<>();

    public class_1059 method_24153(class_2960 atlas) {
        return atlases.computeIfAbsent(atlas, id -> new class_1059());
    }
}
