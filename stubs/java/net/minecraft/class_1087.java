package net.minecraft;

import java.util.List;

import net.fabricmc.fabric.api.renderer.v1.model.FabricBakedModel;

/** Stand-in for Minecraft's BakedModel, intermediary class_1087, with Fabric's FabricBakedModel injected as in the host. */
public interface class_1087 extends FabricBakedModel {

    /** The quads of a side, or of no side for a null one. */
    List<class_777> method_4707(class_2680 state, class_2350 side, class_5819 random);

    /** Ambient occlusion. */
    boolean method_4708();

    /** Depth in the GUI. */
    boolean method_4712();

    /** Lit from the side. */
    boolean method_24304();

    /** Drawn by a builtin renderer. */
    boolean method_4713();

    /** The particle sprite. */
    class_1058 method_4711();

    class_809 method_4709();

    class_806 method_4710();
}
