package net.minecraft;

import org.joml.Matrix4f;

/** Stand-in for Minecraft's AffineTransformation, intermediary class_4590: a matrix, equal by value. */
public final class class_4590 {

    private final Matrix4f matrix;

    public class_4590(Matrix4f matrix) {
        this.matrix = matrix;
    }

    public static class_4590 method_22931() {
        return new class_4590(new Matrix4f());
    }

    public Matrix4f method_22936() {
        return matrix;
    }

    @Override
    public boolean equals(Object other) {
        // Matrices here match within 1e-6 per element, while Minecraft's AffineTransformation
        // compares them exactly.
        return other instanceof class_4590 transform && transform.matrix.equals(matrix, 1.0E-6F);
    }

    /** Equal matrices may differ by rounding, so they all share one hash. */
    @Override
    public int hashCode() {
        return 0;
    }
}
