package net.minecraft;

/** Stand-in for Minecraft's ModelBakeSettings, intermediary class_3665. */
public interface class_3665 {

    class_4590 method_3509();
}
