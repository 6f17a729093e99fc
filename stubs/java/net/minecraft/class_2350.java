package net.minecraft;

/** Stand-in for Minecraft's Direction, intermediary class_2350, with its Axis and AxisDirection. */
public enum class_2350 {
    field_11033("down", 0, -1, 0),
    field_11036("up", 0, 1, 0),
    field_11043("north", 0, 0, -1),
    field_11035("south", 0, 0, 1),
    field_11039("west", -1, 0, 0),
    field_11034("east", 1, 0, 0);

    private final String name;
    private final int x;
    private final int y;
    private final int z;

    class_2350(String name, int x, int y, int z) {
        this.name = name;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** The direction nearest to a vector; north when none points along it. */
    public static class_2350 method_10147(float x, float y, float z) {
        class_2350 nearest = field_11043;
        float best = Float.MIN_VALUE;
        for (class_2350 direction : values()) {
            float dot = x * direction.x + y * direction.y + z * direction.z;
            if (dot > best) {
                best = dot;
                nearest = direction;
            }
        }
        return nearest;
    }

    public class_2351 method_10166() {
        return x != 0 ? class_2351.field_11048 : y != 0 ? class_2351.field_11052 : class_2351.field_11051;
    }

    public class_2352 method_10171() {
        return x + y + z > 0 ? class_2352.field_11056 : class_2352.field_11060;
    }

    public int method_10148() {
        return x;
    }

    public int method_10164() {
        return y;
    }

    public int method_10165() {
        return z;
    }

    @Override
    public String toString() {
        return name;
    }

    /** X, Y, Z. */
    public enum class_2351 {
        field_11048, field_11052, field_11051
    }

    /** Positive, negative. */
    public enum class_2352 {
        field_11056, field_11060
    }
}
