package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Minecraft's SpriteAtlasTexture, intermediary class_1059: each texture gets its own
 * 1/16 by 1/16 rectangle, sixteen to a row, in the order they are first asked for.
 */
public class class_1059 {

    public static final class_2960 field_5275 = new class_2960("minecraft", "textures/atlas/blocks.png");

    private final Map<class_2960, class_1058> sprites = new HashMap<>();

    public class_1058 method_4608(class_2960 texture) {
        // An unknown texture gets a new slot here, whereas Minecraft's atlas returns its missing
        // sprite.
        return sprites.computeIfAbsent(texture, id -> {
            int slot = sprites.size();
            return new class_1058(id, (slot % 16) / 16.0F, (slot / 16) / 16.0F, 1.0F / 16.0F);
        });
    }
}
