package net.minecraft;

/** Stand-in for Minecraft's Blocks, intermediary class_2246. */
public final class class_2246 {

    public static final class_2248 field_10340 = new class_2248();

    private class_2246() {
    }
}
