// Stand-in for Minecraft 26.3 (not the real code): a boat item: used while looking at water or a block within reach, it places the boat there facing the player's way.
package net.minecraft.world.item;

import java.util.function.Supplier;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class BoatItem extends Item {
    private final Supplier<EntityType<? extends AbstractBoat>> type;

    public BoatItem(Supplier<EntityType<? extends AbstractBoat>> type, Properties properties) {
        super(properties);
        this.type = type;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Unlike Minecraft, entities in the line of view are not checked here, and no placement
        // game event or use statistic is recorded.
        HitResult hit = player.pick(player.blockInteractionRange(), 1.0F, true);
        if (hit.getType() != HitResult.Type.BLOCK) return InteractionResult.PASS;
        Vec3 at = hit.getLocation();
        AbstractBoat boat = type.get().create(level, EntitySpawnReason.SPAWN_ITEM_USE);
        boat.snapTo(at.x, at.y, at.z, player.getYRot(), 0.0F);
        if (!level.noCollision(boat, boat.getBoundingBox())) return InteractionResult.FAIL;
        if (!level.isClientSide()) {
            level.addFreshEntity(boat);
            if (!player.getAbilities().instabuild) player.getItemInHand(hand).shrink(1);
        }
        return InteractionResult.SUCCESS;
    }
}
