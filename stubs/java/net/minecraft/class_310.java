package net.minecraft;

import java.nio.file.Path;

/** Stand-in for Minecraft's MinecraftClient, intermediary class_310: a client started on a resource folder. */
public class class_310 {

    private static class_310 instance;

    private final class_3300 resourceManager;
    private final class_1092 bakedModelManager = new class_1092();

    /** Starts the client on a folder that holds {@code assets/<namespace>/...}; it becomes the running client. */
    public class_310(Path resources) {
        resourceManager = new class_3300(resources);
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public class_3300 method_1478() {
        return resourceManager;
    }

    public class_1092 method_1554() {
        return bakedModelManager;
    }
}
