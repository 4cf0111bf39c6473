// Stand-in for Minecraft 26.3 (not the real code): the singleplayer game the console and the tests start: bootstrap, mod entrypoints, integrated server and one player.
package net.minecraft.standin;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import com.mojang.serialization.Lifecycle;

import net.fabricmc.loader.standin.StandinLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.NameAndId;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.WorldDimensions;
import net.minecraft.world.level.levelgen.WorldgenData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * One game per process. {@link #start} bootstraps the vanilla content, runs the mod's entrypoints
 * through the loader stand-in, loads the world generation data, creates the integrated server for the
 * world folder and seed (the world preset's dimensions), and adds the player at the spawn. The verbs
 * of the console are methods here, so tests drive the same paths.
 */
public final class StandinGame {
    /** Vanilla content classes, initialised in this order before the mod's entrypoints. */
    private static final String[] BOOTSTRAP = {
            "net.minecraft.core.registries.BuiltInRegistries",
            "net.minecraft.sounds.SoundEvents",
            "net.minecraft.core.particles.ParticleTypes",
            "net.minecraft.world.level.material.Fluids",
            "net.minecraft.world.level.block.Blocks",
            "net.minecraft.world.level.block.entity.BlockEntityTypes",
            "net.minecraft.world.item.Items",
            "net.minecraft.world.effect.MobEffects",
            "net.minecraft.world.item.enchantment.Enchantments",
            "net.minecraft.world.entity.EntityType",
            "net.minecraft.world.entity.EntityTypes",
            "net.minecraft.world.item.CreativeModeTabs",
    };
    public static final String PLAYER_NAME = "Player";

    private static StandinGame current;
    private static boolean bootstrapped;

    /** Client verbs (key, click, type, screen, pad) and a per-tick client frame, set by the client stand-in when present. */
    public static Function<String, List<String>> clientVerbs;
    public static Runnable clientFrame;
    /** True while the client shows a pause screen: the integrated server then does not tick. */
    public static java.util.function.BooleanSupplier clientPaused;
    /** What the client showed (its sounds, particles, chat) since the last drain, when a client is present. */
    public static java.util.function.Supplier<List<String>> clientShown;

    public final MinecraftServer server;
    /** Stability of the world, checked as the game does when a world is made from a preset (its named dimensions). */
    public Lifecycle lifecycle = Lifecycle.stable();
    private final java.util.UUID playerId;

    private StandinGame(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.playerId = player.getUUID();
    }

    /** The current player object (a respawn replaces it). */
    public ServerPlayer player() {
        return server.getPlayerList().getPlayer(playerId);
    }

    public static StandinGame current() {
        return current;
    }

    /** Bootstrap and mod entrypoints, once per process. */
    public static synchronized void bootstrap() {
        if (bootstrapped) return;
        for (String name : BOOTSTRAP) {
            try {
                Class.forName(name, true, StandinGame.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("Bootstrap class missing: " + name, e);
            }
        }
        StandinLoader.runEntrypoints();
        net.minecraft.client.Minecraft.start();
        bootstrapped = true;
    }

    /** Starts the game (stopping one already running). A null preset picks the data's default world type (WorldgenData.defaultPresetId). */
    public static synchronized StandinGame start(Path worldFolder, long seed, Identifier preset) {
        if (current != null) current.stop();
        bootstrap();
        WorldgenData data = WorldgenData.load();
        Identifier presetId = preset != null ? preset : data.defaultPresetId();
        Map<ResourceKey<LevelStem>, LevelStem> dimensions = data.worldPreset(presetId);
        RegistryAccess.Writable access = RegistryAccess.withBuiltIns();
        data.addTo(access);
        MinecraftServer server = new MinecraftServer(worldFolder, seed, access, dimensions, true);
        server.loadLevels();
        ServerLevel overworld = server.overworld();
        NameAndId profile = new NameAndId(ServerPlayer.offlineId(PLAYER_NAME), PLAYER_NAME);
        server.setSingleplayerOwner(profile.id());
        ServerPlayer player = new ServerPlayer(server, overworld, profile);
        BlockPos spawn = server.getRespawnData().pos();
        player.snapTo(spawn.getX() + 0.5D, spawn.getY(), spawn.getZ() + 0.5D, 0.0F, 0.0F);
        server.getPlayerList().placeNewPlayer(player);
        player.level().getChunkSource().tick();
        current = new StandinGame(server, player);
        Map<ResourceKey<LevelStem>, LevelStem> named = new java.util.LinkedHashMap<>(dimensions);
        named.keySet().removeIf(k -> !data.presetDimensions(presetId).contains(k.identifier()));
        current.lifecycle = new WorldDimensions(named).lifecycle();
        if (current.lifecycle != Lifecycle.stable()) System.out.println("Warning: this world uses experimental settings and is not supported.");
        net.minecraft.client.Minecraft.getInstance().joinGame(current);
        return current;
    }

    public void stop() {
        net.minecraft.client.Minecraft.getInstance().leaveGame();
        server.stopServer();
        if (current == this) current = null;
    }

    // ---- verbs ----

    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            if (clientPaused == null || !clientPaused.getAsBoolean()) server.tickServer();
            if (clientFrame != null) clientFrame.run();
        }
    }

    /** Runs a chat command as the player (without the slash); returns its result. */
    public int command(String line) {
        return server.getCommands().performPrefixedCommand(player().createCommandSourceStack(), line);
    }

    public static Item item(String id) {
        Identifier key = Identifier.parse(id.contains(":") ? id : "minecraft:" + id);
        if (!BuiltInRegistries.ITEM.containsKey(key)) throw new IllegalArgumentException("Unknown item " + key);
        return BuiltInRegistries.ITEM.getValue(key);
    }

    public void hold(String id, int count) {
        player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item(id), count));
    }

    public void select(int slot) {
        player().getInventory().setSelectedSlot(slot);
    }

    /**
     * Right-click in the air: main hand, then the off hand if the main hand did not act. The console holds the
     * key from one use to the next: a use while the hand still holds the item in use lets it go (a drawn bow shoots).
     */
    public InteractionResult use() {
        ServerPlayer p = player();
        if (p.isUsingItem() && p.getItemInHand(p.getUsedItemHand()) == p.getUseItem()) {
            p.releaseUsingItem();
            return InteractionResult.SUCCESS;
        }
        InteractionResult last = InteractionResult.PASS;
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player().getItemInHand(hand);
            if (stack.isEmpty()) continue;
            last = player().gameMode.useItem(player(), player().level(), stack, hand);
            if (last.consumesAction() || last == InteractionResult.FAIL) return last;
        }
        return last;
    }

    /**
     * Right-click on a block's face, as the client does it: the player turns to look at the face's centre;
     * per hand (main, then off) the block/item use on the block, and if that did not act, the item's use
     * in the air (buckets, for example, act there through their own ray cast).
     */
    public InteractionResult useOn(BlockPos pos, Direction face) {
        ServerPlayer p = player();
        Vec3 hit = Vec3.atCenterOf(pos).add(face.getStepX() * 0.5D, face.getStepY() * 0.5D, face.getStepZ() * 0.5D);
        lookAt(p, hit);
        BlockHitResult result = new BlockHitResult(hit, face, pos, false);
        InteractionResult last = InteractionResult.PASS;
        for (InteractionHand hand : InteractionHand.values()) {
            last = p.gameMode.useItemOn(p, p.level(), p.getItemInHand(hand), hand, result);
            if (last.consumesAction() || last == InteractionResult.FAIL) return last;
            ItemStack stack = p.getItemInHand(hand);
            if (stack.isEmpty()) continue;
            last = p.gameMode.useItem(p, p.level(), stack, hand);
            if (last.consumesAction() || last == InteractionResult.FAIL) return last;
        }
        return last;
    }

    /**
     * Left-click on a living entity: the one the player looks at within its entity reach, else the nearest
     * within reach (the player turns to it); the hit goes through Player.attack. Says what was hit, its health
     * after and the weapon's damage, or that nothing is in reach.
     */
    public String attack() {
        ServerPlayer p = player();
        double reach = p.entityInteractionRange();
        Vec3 eye = p.getEyePosition();
        Vec3 end = eye.add(p.getLookAngle().scale(reach));
        List<LivingEntity> near = p.level().getEntitiesOfClass(LivingEntity.class, p.getBoundingBox().inflate(reach + 1.0D), e -> e != p && e.isAlive());
        LivingEntity target = null;
        double best = Double.MAX_VALUE;
        for (LivingEntity e : near) {
            Vec3 hit = e.getBoundingBox().clip(eye, end).orElse(null);
            if (hit != null && eye.distanceToSqr(hit) < best) {
                best = eye.distanceToSqr(hit);
                target = e;
            }
        }
        if (target == null) {
            for (LivingEntity e : near) {
                double d = e.getBoundingBox().distanceToSqr(eye);
                if (d <= reach * reach && d < best) {
                    best = d;
                    target = e;
                }
            }
        }
        if (target == null) return "nothing in reach";
        lookAt(p, target.getBoundingBox().getCenter());
        ItemStack weapon = p.getMainHandItem();
        float before = target.getHealth();
        boolean hurt = p.attack(target);
        return String.format(Locale.ROOT, "%s %s %s %.1f, health %.1f/%.1f%s", BuiltInRegistries.ENTITY_TYPE.getKey(target.getType()),
                target.getUUID(), hurt ? "hit for" : "not hurt,", before - target.getHealth(), target.getHealth(), target.getMaxHealth(),
                weapon.isEmpty() ? "" : "; " + describe(weapon));
    }

    /** Item id, damage and custom data of a stack, as the inventory lines show it. */
    private static String describe(ItemStack s) {
        var data = s.get(net.minecraft.core.component.DataComponents.CUSTOM_DATA);
        return BuiltInRegistries.ITEM.getKey(s.getItem()) + (s.isDamageableItem() ? " damage " + s.getDamageValue() + "/" + s.getMaxDamage() : "")
                + (data != null && !data.isEmpty() ? " " + data.copyTag() : "");
    }

    /** Turns the player's head toward a point (yaw 0 faces +Z, pitch > 0 looks down). */
    private static void lookAt(ServerPlayer p, Vec3 target) {
        double dx = target.x - p.getX(), dy = target.y - p.getEyeY(), dz = target.z - p.getZ();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        p.setYRot((float) Math.toDegrees(Math.atan2(-dx, dz)));
        p.setXRot((float) -Math.toDegrees(Math.atan2(dy, horizontal)));
    }

    /**
     * Mines the block as the current game mode does: START, then ticks while the cut progresses, STOP when
     * the progress reaches 1. Returns the ticks it took, or -1 when the block was not broken.
     */
    public int breakBlock(BlockPos pos) {
        ServerLevel level = player().level();
        BlockState before = level.getBlockState(pos);
        // As the client: the crosshair finds no block without an outline (air, liquids), so there is nothing to mine.
        if (before.getShape(level, pos).isEmpty()) return -1;
        int top = level.getMaxY();
        player().gameMode.handleBlockBreakAction(pos, ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK, Direction.UP, top, 0);
        if (level.getBlockState(pos) != before) return 0;
        if (!player().gameMode.isDestroying()) return -1;
        float perTick = before.getDestroyProgress(player(), level, pos);
        if (perTick <= 0.0F) {
            player().gameMode.handleBlockBreakAction(pos, ServerboundPlayerActionPacket.Action.ABORT_DESTROY_BLOCK, Direction.UP, top, 0);
            return -1;
        }
        int ticks = 0;
        float progress = 0.0F;
        ItemStack held = player().getMainHandItem().copy();
        while (progress < 1.0F && ticks < 20 * 60 * 10) {
            tick(1);
            ticks++;
            progress += perTick;
            if (level.getBlockState(pos) != before) return ticks;
            // As the client does: another held stack restarts the cut unless its item lets mining go on.
            ItemStack now = player().getMainHandItem();
            if (!ItemStack.isSameItemSameComponents(held, now) && !now.getItem().allowContinuingBlockBreaking(player(), held, now)) {
                player().gameMode.handleBlockBreakAction(pos, ServerboundPlayerActionPacket.Action.ABORT_DESTROY_BLOCK, Direction.UP, top, 0);
                player().gameMode.handleBlockBreakAction(pos, ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK, Direction.UP, top, 0);
                held = now.copy();
                progress = 0.0F;
            }
        }
        player().gameMode.handleBlockBreakAction(pos, ServerboundPlayerActionPacket.Action.STOP_DESTROY_BLOCK, Direction.UP, top, 0);
        for (int i = 0; i < 3 && level.getBlockState(pos) == before; i++) {
            tick(1);
            ticks++;
        }
        return level.getBlockState(pos) != before ? ticks : -1;
    }

    public void teleport(double x, double y, double z, float yaw, float pitch) {
        teleport(null, x, y, z, yaw, pitch);
    }

    /** Teleports within the player's level, or into the level of the dimension id given. */
    public void teleport(String dimension, double x, double y, double z, float yaw, float pitch) {
        ServerLevel level = dimension == null ? player().level()
                : server.getLevel(ResourceKey.create(net.minecraft.core.registries.Registries.DIMENSION, Identifier.parse(dimension)));
        if (level == null) throw new IllegalArgumentException("Unknown dimension " + dimension);
        player().teleportTo(level, x, y, z, Set.of(), yaw, pitch, true);
        player().level().getChunkSource().tick();
    }

    public void mode(GameType type) {
        player().setGameMode(type);
    }

    public void op(boolean on) {
        if (on) server.getPlayerList().op(player().nameAndId());
        else server.getPlayerList().deop(player().nameAndId());
    }

    public String describeBlock(BlockPos pos) {
        ServerLevel level = player().level();
        StringBuilder sb = new StringBuilder();
        BlockState state = level.getBlockState(pos);
        sb.append(pos.getX()).append(' ').append(pos.getY()).append(' ').append(pos.getZ()).append(": ").append(state);
        if (!state.getFluidState().isEmpty()) sb.append(" fluid ").append(state.getFluidState());
        BlockEntity be = level.getBlockEntity(pos);
        if (be != null) sb.append(" block entity ").append(be.getClass().getSimpleName());
        sb.append(" biome ").append(level.getBiome(pos).unwrapKey().map(k -> k.identifier().toString()).orElse("?"));
        sb.append(" surface ").append(level.getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ()));
        return sb.toString();
    }

    public List<String> describeEntities(double radius) {
        List<String> out = new ArrayList<>();
        AABB box = player().getBoundingBox().inflate(radius);
        for (Entity e : player().level().getEntities(player(), box, x -> true)) {
            String line = String.format(Locale.ROOT, "%s %s at %.1f %.1f %.1f", BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()),
                    e.getUUID(), e.getX(), e.getY(), e.getZ());
            if (e instanceof LivingEntity living) line += String.format(Locale.ROOT, " health %.1f/%.1f", living.getHealth(), living.getMaxHealth());
            out.add(line);
        }
        return out;
    }

    public List<String> describeInventory() {
        List<String> out = new ArrayList<>();
        var inv = player().getInventory();
        out.add("selected slot " + inv.getSelectedSlot());
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            if (!s.isEmpty()) out.add("slot " + i + ": " + s.getCount() + " " + describe(s));
        }
        return out;
    }

    public List<String> drainShown() {
        List<String> out = player().drainShown();
        if (clientShown != null) out.addAll(clientShown.get());
        return out;
    }
}
