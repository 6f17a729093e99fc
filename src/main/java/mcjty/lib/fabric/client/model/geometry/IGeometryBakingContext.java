package mcjty.lib.fabric.client.model.geometry;

/**
 * The context a geometry is baked in.
 */
public interface IGeometryBakingContext {
}
