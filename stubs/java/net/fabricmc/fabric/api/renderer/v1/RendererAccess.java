package net.fabricmc.fabric.api.renderer.v1;

/** Stand-in for Fabric API's RendererAccess: hands out the one stand-in renderer. */
public final class RendererAccess {

    public static final RendererAccess INSTANCE = new RendererAccess();

    private final Renderer renderer = new Renderer();

    private RendererAccess() {
    }

    public Renderer getRenderer() {
        // Never null, unlike Fabric API's.
        return renderer;
    }
}
