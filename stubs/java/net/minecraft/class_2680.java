package net.minecraft;

/** Stand-in for Minecraft's BlockState, intermediary class_2680. */
public final class class_2680 {

    class_2680() {
    }
}
