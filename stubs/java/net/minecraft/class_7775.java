package net.minecraft;

/** Stand-in for Minecraft's Baker, intermediary class_7775. */
public interface class_7775 {

    /** The unbaked model of an id. */
    class_1100 method_45872(class_2960 id);
}
