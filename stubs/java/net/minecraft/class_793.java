package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Stand-in for Minecraft's JsonUnbakedModel, intermediary class_793: a plain JSON model, of which
 * only its parent and its {@code display} block are read. Its elements are not baked here.
 */
public class class_793 implements class_1100 {

    private final class_2960 parent;
    private final Map<String, JsonElement> display = new LinkedHashMap<>();

    private class_793(JsonObject json) {
        parent = json.has("parent") ? new class_2960(json.get("parent").getAsString()) : null;
        if (json.has("display")) {
            json.getAsJsonObject("display").entrySet().forEach(e -> display.put(e.getKey(), e.getValue()));
        }
    }

    public static class_793 method_3437(Reader reader) {
        return new class_793(JsonParser.parseReader(reader).getAsJsonObject());
    }

    /** Takes each display entry it does not set itself from its parents. */
    @Override
    public void method_45785(Function<class_2960, class_1100> modelLoader) {
        if (parent != null && modelLoader.apply(parent) instanceof class_793 parentModel) {
            parentModel.method_45785(modelLoader);
            parentModel.display.forEach(display::putIfAbsent);
        }
    }

    /**
     * Entries stay raw JSON here, whereas Minecraft parses each into a transformation of rotation,
     * translation and scale.
     */
    public class_809 method_3443() {
        return new class_809(display);
    }

    @Override
    public class_1087 method_4753(class_7775 baker, Function<class_4730, class_1058> textureGetter,
            class_3665 settings, class_2960 modelId) {
        throw new UnsupportedOperationException("The stand-in host does not bake the elements of JSON model " + modelId);
    }
}
