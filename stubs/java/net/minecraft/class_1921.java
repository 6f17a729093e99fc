package net.minecraft;

/** Stand-in for Minecraft's RenderLayer, intermediary class_1921: one shared instance per block layer. */
public final class class_1921 {

    private static final class_1921 SOLID = new class_1921();
    private static final class_1921 CUTOUT_MIPPED = new class_1921();
    private static final class_1921 CUTOUT = new class_1921();
    private static final class_1921 TRANSLUCENT = new class_1921();

    private class_1921() {
    }

    public static class_1921 method_23577() {
        return SOLID;
    }

    public static class_1921 method_23579() {
        return CUTOUT_MIPPED;
    }

    public static class_1921 method_23581() {
        return CUTOUT;
    }

    public static class_1921 method_23583() {
        return TRANSLUCENT;
    }
}
