package net.minecraft;

/** Stand-in for Minecraft's Sprite, intermediary class_1058: a texture's square on its atlas. */
public class class_1058 {

    private final class_2960 texture;
    private final float minU;
    private final float minV;
    private final float size;

    /**
     * One size serves both axes here, while a real sprite has its own U and V extents.
     */
    class_1058(class_2960 texture, float minU, float minV, float size) {
        this.texture = texture;
        this.minU = minU;
        this.minV = minV;
        this.size = size;
    }

    public float method_4594() {
        return minU;
    }

    public float method_4577() {
        return minU + size;
    }

    public float method_4593() {
        return minV;
    }

    public float method_4575() {
        return minV + size;
    }

    /** U at 0..16 across the sprite. */
    public float method_4580(double u) {
        return minU + size * (float) u / 16.0F;
    }

    /** V at 0..16 across the sprite. */
    public float method_4570(double v) {
        return minV + size * (float) v / 16.0F;
    }

    @Override
    public String toString() {
        return texture.toString();
    }
}
