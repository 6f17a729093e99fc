package net.minecraft;

/** Stand-in for Minecraft's SpriteIdentifier, intermediary class_4730: a texture on an atlas (the stand-in has only the block atlas). */
public class class_4730 {

    private final class_2960 texture;

    public class_4730(class_2960 atlas, class_2960 texture) {
        // The atlas argument is dropped, and only the texture is kept.
        this.texture = texture;
    }

    public class_2960 method_24147() {
        return texture;
    }
}
