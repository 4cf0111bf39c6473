// Stand-in for Minecraft 26.3 (not the real code): the model layers the mod bakes, with their definitions.
package net.minecraft.client.model.geom;

import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.client.model.animal.allay.AllayModel;
import net.minecraft.client.model.animal.golem.IronGolemModel;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.monster.wither.WitherBossModel;
import net.minecraft.resources.Identifier;

public final class ModelLayers {
    public static final ModelLayerLocation IRON_GOLEM = new ModelLayerLocation(Identifier.withDefaultNamespace("iron_golem"), "main");
    public static final ModelLayerLocation WITHER = new ModelLayerLocation(Identifier.withDefaultNamespace("wither"), "main");
    public static final ModelLayerLocation ALLAY = new ModelLayerLocation(Identifier.withDefaultNamespace("allay"), "main");
    /**
     * Layer definitions are kept beside the locations only in this stub. In Minecraft, ModelLayers
     * holds just the locations and the definitions are built elsewhere.
     */
    private static final Map<ModelLayerLocation, Supplier<LayerDefinition>> DEFINITIONS = Map.of(
            IRON_GOLEM, IronGolemModel::createBodyLayer, WITHER, WitherBossModel::createBodyLayer,
            ALLAY, AllayModel::createBodyLayer);

    public static LayerDefinition definition(ModelLayerLocation layer) {
        Supplier<LayerDefinition> definition = DEFINITIONS.get(layer);
        if (definition == null) throw new IllegalArgumentException("No model for layer " + layer);
        return definition.get();
    }

    private ModelLayers() {}
}
