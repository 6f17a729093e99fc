package net.minecraft;

import com.google.gson.JsonElement;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for Minecraft's ModelTransformation, intermediary class_809: the display entries read from JSON, by name. */
public class class_809 {

    public static final class_809 field_4301 = new class_809(Map.of());

    private final Map<String, JsonElement> entries;

    class_809(Map<String, JsonElement> entries) {
        this.entries = new LinkedHashMap<>(entries);
    }

    @Override
    public String toString() {
        return entries.toString();
    }
}
