package net.minecraft;

import org.joml.Matrix4f;

/** Stand-in for Minecraft's ModelRotation, intermediary class_1086: a blockstate variant's x and y rotation. */
public final class class_1086 implements class_3665 {

    public static final class_1086 field_5350 = method_4599(0, 0);

    private final class_4590 rotation;

    private class_1086(int x, int y) {
        // y 90 turns north to east, seen from above, as a blockstate variant does
        rotation = new class_4590(new Matrix4f().rotateYXZ((float) Math.toRadians(-y), (float) Math.toRadians(-x), 0.0F));
    }

    /** The rotation by x and y degrees, in steps of 90. */
    public static class_1086 method_4599(int x, int y) {
        // A new object comes back on each call, while Minecraft's ModelRotation is an enum with
        // one shared constant per x and y.
        return new class_1086(x, y);
    }

    @Override
    public class_4590 method_3509() {
        return rotation;
    }
}
