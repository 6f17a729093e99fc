package net.minecraft;

/** Stand-in for Minecraft's Block, intermediary class_2248. */
public class class_2248 {

    private final class_2680 defaultState = new class_2680();

    public class_2680 method_9564() {
        return defaultState;
    }
}
