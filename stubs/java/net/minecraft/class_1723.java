package net.minecraft;

/** Stand-in for Minecraft's PlayerScreenHandler, intermediary class_1723: only the block atlas id. */
public class class_1723 {

    public static final class_2960 field_21668 = class_1059.field_5275;
}
