package net.minecraft;

/** Stand-in for Minecraft's BakedQuad, intermediary class_777: four vertices in the vanilla layout, 8 ints each. */
public class class_777 {

    private final int[] vertexData;
    private final class_2350 face;
    private final class_1058 sprite;
    private final boolean shade;

    public class_777(int[] vertexData, int colorIndex, class_2350 face, class_1058 sprite, boolean shade) {
        // colorIndex is dropped here, while Minecraft's BakedQuad keeps it for tinting.
        this.vertexData = vertexData;
        this.face = face;
        this.sprite = sprite;
        this.shade = shade;
    }

    public int[] method_3357() {
        return vertexData;
    }

    public class_2350 method_3358() {
        return face;
    }

    public class_1058 method_35788() {
        return sprite;
    }

    public boolean method_24874() {
        return shade;
    }
}
