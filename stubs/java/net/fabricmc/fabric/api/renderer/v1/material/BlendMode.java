package net.fabricmc.fabric.api.renderer.v1.material;

/** Stand-in for Fabric API's BlendMode. */
public enum BlendMode {
    DEFAULT,
    SOLID,
    CUTOUT_MIPPED,
    CUTOUT,
    TRANSLUCENT
}
