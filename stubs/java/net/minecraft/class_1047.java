package net.minecraft;

/** Stand-in for Minecraft's MissingSprite, intermediary class_1047. */
public class class_1047 {

    public static class_2960 method_4539() {
        return new class_2960("minecraft", "missingno");
    }
}
