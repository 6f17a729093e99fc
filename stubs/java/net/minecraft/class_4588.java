package net.minecraft;

/** Stand-in for Minecraft's VertexConsumer, intermediary class_4588. */
public interface class_4588 {

    /** Starts a vertex at a position. */
    class_4588 method_22912(double x, double y, double z);

    class_4588 method_1336(int red, int green, int blue, int alpha);

    class_4588 method_22913(float u, float v);

    /** Overlay. */
    class_4588 method_22917(int u, int v);

    /** Light. */
    class_4588 method_22921(int u, int v);

    class_4588 method_22914(float x, float y, float z);

    /** Ends the vertex. */
    void method_1344();

    /** Fixes one colour for every vertex. */
    void method_22901(int red, int green, int blue, int alpha);

    void method_35666();
}
