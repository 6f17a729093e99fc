package net.minecraft;

/** Stand-in for Minecraft's BlockRenderView, intermediary class_1920. */
public interface class_1920 {

    /** The block entity at a position, or null. */
    class_2586 method_8321(class_2338 pos);
}
