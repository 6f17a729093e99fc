package net.minecraft;

/** Stand-in for Minecraft's MathHelper, intermediary class_3532. */
public final class class_3532 {

    private class_3532() {
    }

    public static float method_15363(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    public static float method_15355(float value) {
        return (float) Math.sqrt(value);
    }
}
