/*
 * Holds the render types passed to of in a LinkedHashSet. Iteration follows the argument order,
 * and a repeated type is kept once, at its first position.
 */
package mcjty.lib.fabric.client;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;

/**
 * The render types a block renders on, iterated in the order given.
 */
@Environment(EnvType.CLIENT)
public final class ChunkRenderTypeSet implements Iterable<class_1921> {

    private final Set<class_1921> types;

    private ChunkRenderTypeSet(Set<class_1921> types) {
        this.types = types;
    }

    public static ChunkRenderTypeSet of(class_1921... types) {
        // A call with no arguments gives an empty set. A null array makes Arrays.asList throw.
        return new ChunkRenderTypeSet(new LinkedHashSet<>(Arrays.asList(types)));
    }

    public boolean isEmpty() {
        return types.isEmpty();
    }

    @Override
    public Iterator<class_1921> iterator() {
        return types.iterator();
    }
}
