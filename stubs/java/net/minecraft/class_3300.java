package net.minecraft;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

/** Stand-in for Minecraft's ResourceManager, intermediary class_3300: reads {@code assets/<namespace>/<path>} under a folder. */
public class class_3300 {

    private final Path root;

    class_3300(Path root) {
        this.root = root;
    }

    public Optional<class_3298> method_14486(class_2960 id) {
        // Only this one folder is searched, whereas Minecraft searches its resource packs, topmost
        // first.
        Path file = root.resolve("assets").resolve(id.method_12836()).resolve(id.method_12832());
        return Files.isRegularFile(file) ? Optional.of(new class_3298(file)) : Optional.empty();
    }
}
