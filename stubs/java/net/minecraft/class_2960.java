package net.minecraft;

/** Stand-in for Minecraft's Identifier, intermediary class_2960: a namespace and a path. */
public final class class_2960 {

    private final String namespace;
    private final String path;

    /** {@code "ns:path"}; without a colon the namespace is {@code minecraft}. */
    public class_2960(String id) {
        this(id.indexOf(':') < 0 ? "minecraft" : id.substring(0, id.indexOf(':')), id.substring(id.indexOf(':') + 1));
    }

    /**
     * Neither part is checked here, while Minecraft's Identifier throws on invalid namespace or
     * path characters.
     */
    public class_2960(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public String method_12836() {
        return namespace;
    }

    public String method_12832() {
        return path;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_2960 id && id.namespace.equals(namespace) && id.path.equals(path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
