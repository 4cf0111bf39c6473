// Stand-in for Minecraft 26.3 (not the real code): a model posed from an entity render state.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.EntityRenderState;

public abstract class EntityModel<S extends EntityRenderState> {
    private final ModelPart root;

    protected EntityModel(ModelPart root) { this.root = root; }

    public final ModelPart root() { return root; }

    /** Returns every part to its baked pose; subclasses then apply the state. */
    public void setupAnim(S state) {
        root.getAllParts().forEach(ModelPart::resetPose);
    }
}
