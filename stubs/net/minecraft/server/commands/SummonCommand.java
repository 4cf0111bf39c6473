// Stand-in for Minecraft 26.3 (not the real code): /summon <entity> [x y z], for game masters.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.IdentifierArgument;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/** Makes the entity at the position (default: the source's), lets a mob finish its spawn, and adds it to the level. */
public final class SummonCommand {
    private SummonCommand() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("summon").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.argument("entity", IdentifierArgument.id())
                        .executes(c -> spawn(c.getSource(), IdentifierArgument.getId(c, "entity"), c.getSource().getPosition()))
                        .then(Commands.argument("pos", Vec3Argument.vec3())
                                .executes(c -> spawn(c.getSource(), IdentifierArgument.getId(c, "entity"), Vec3Argument.getVec3(c, "pos"))))));
    }

    private static int spawn(CommandSourceStack source, Identifier id, Vec3 pos) throws CommandSyntaxException {
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getOptional(id).orElse(null);
        ServerLevel level = source.getLevel();
        Entity entity = type == null || type == EntityTypes.PLAYER ? null : type.create(level, EntitySpawnReason.COMMAND);
        if (entity == null) {
            source.sendFailure(Component.literal("Unable to summon entity " + id));
            return 0;
        }
        // Only the build height is checked here, while Minecraft also refuses positions beyond the
        // horizontal world bounds.
        if (level.isOutsideBuildHeight(BlockPos.containing(pos))) {
            source.sendFailure(Component.literal("Invalid position for summon"));
            return 0;
        }
        entity.snapTo(pos.x, pos.y, pos.z, entity.getYRot(), entity.getXRot());
        if (entity instanceof Mob mob) mob.finalizeSpawn(level, level.getCurrentDifficultyAt(BlockPos.containing(pos)), EntitySpawnReason.COMMAND, null);
        // Failures here go to sendFailure with a 0 result, where Minecraft throws command
        // exceptions. A refused add here gives the generic message, not Minecraft's duplicate-UUID
        // one.
        if (!level.addFreshEntity(entity)) {
            source.sendFailure(Component.literal("Unable to summon entity " + id));
            return 0;
        }
        source.sendSuccess(() -> Component.literal("Summoned new ").append(entity.getDisplayName()), true);
        return 1;
    }
}
