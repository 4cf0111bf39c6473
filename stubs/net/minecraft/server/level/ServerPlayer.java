// Stand-in for Minecraft 26.3 (not the real code): a player on the server: connection, game mode, what it is shown.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.players.NameAndId;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

/**
 * What the player would see or hear (chat, overlay, sounds, particles, level events) is appended to
 * {@link #shown()} as text lines; the console prints and clears them.
 */
public class ServerPlayer extends Player implements CommandSource {
    public final MinecraftServer server;
    public final ServerPlayerGameMode gameMode;
    public ServerGamePacketListenerImpl connection;
    private final List<String> shown = new ArrayList<>();
    private Component lastOverlay;

    public ServerPlayer(MinecraftServer server, ServerLevel level, NameAndId profile) {
        super(level, profile.id(), profile.name());
        this.server = server;
        this.gameMode = new ServerPlayerGameMode(this);
        this.connection = new ServerGamePacketListenerImpl(server, this);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    public ServerLevel serverLevel() {
        return level();
    }

    public MinecraftServer getServer() {
        return server;
    }

    public NameAndId nameAndId() {
        return new NameAndId(getUUID(), getName().getString());
    }

    // ---- game mode ----

    public GameType gameMode() {
        return gameMode.getGameModeForPlayer();
    }

    public boolean setGameMode(GameType type) {
        return gameMode.changeGameModeForPlayer(type);
    }

    /** Called by the game mode after it changed; abilities follow the mode. */
    void onGameModeChanged(GameType type) {
        getAbilities().instabuild = type.isCreative();
        getAbilities().mayfly = type.isCreative() || type == GameType.SPECTATOR;
        getAbilities().invulnerable = type.isCreative() || type == GameType.SPECTATOR;
        if (!getAbilities().mayfly) getAbilities().flying = false;
    }

    @Override
    public boolean isSpectator() {
        return gameMode() == GameType.SPECTATOR;
    }

    @Override
    public boolean isCreative() {
        return gameMode() == GameType.CREATIVE;
    }

    // ---- menus ----

    private int containerCounter;
    /** The open menu's title, which the host sends the client with the menu's id and type. */
    public Component menuTitle = Component.empty();

    /** Closes the open menu and opens the provider's under the next container id (1..100). */
    public java.util.OptionalInt openMenu(net.minecraft.world.MenuProvider provider) {
        if (containerMenu != inventoryMenu) {
            containerMenu.removed(this);
            containerMenu = inventoryMenu;
        }
        containerCounter = containerCounter % 100 + 1;
        net.minecraft.world.inventory.AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return java.util.OptionalInt.empty();
        containerMenu = menu;
        menuTitle = provider.getDisplayName();
        return java.util.OptionalInt.of(containerCounter);
    }

    /** Before the death itself, every player is told of it in chat: who died, and who killed it when someone did. */
    @Override
    public void die(net.minecraft.world.damagesource.DamageSource source) {
        if (!isRemoved() && !dead) {
            net.minecraft.world.entity.Entity killer = source.getEntity();
            String key = "death.attack." + source.getMsgId();
            server.getPlayerList().broadcastSystemMessage(killer == null ? Component.translatableWithFallback(key, "%s è morto", getDisplayName())
                    : Component.translatableWithFallback(key, "%s è stato ucciso da %s", getDisplayName(), killer.getDisplayName()), false);
        }
        super.die(source);
    }

    // ---- messages and what is shown ----

    @Override
    public void sendSystemMessage(Component message) {
        shown.add("[chat] " + message.getString());
    }

    @Override
    public void sendOverlayMessage(Component message) {
        lastOverlay = message;
        shown.add("[overlay] " + message.getString());
    }

    public Component lastOverlay() {
        return lastOverlay;
    }

    void hearSound(SoundEvent sound, SoundSource source, double x, double y, double z, float volume, float pitch) {
        shown.add(String.format(java.util.Locale.ROOT, "[sound] %s (%s) at %.1f %.1f %.1f vol %.2f pitch %.2f",
                sound.location(), source.getName(), x, y, z, volume, pitch));
    }

    void seeParticles(ParticleOptions particle, double x, double y, double z, int count) {
        shown.add(String.format(java.util.Locale.ROOT, "[particles] %s x%d at %.1f %.1f %.1f",
                BuiltInRegistries.PARTICLE_TYPE.getKey(particle.getType()), count, x, y, z));
    }

    void seeLevelEvent(int type, BlockPos pos, int data) {
        shown.add("[event] " + type + " at " + pos.getX() + " " + pos.getY() + " " + pos.getZ() + " data " + data);
    }

    /** Lines shown to this player since the last drain, oldest first. */
    public List<String> shown() {
        return shown;
    }

    public List<String> drainShown() {
        List<String> out = new ArrayList<>(shown);
        shown.clear();
        return out;
    }

    /** The client moves its player and sends the position (ServerGamePacketListenerImpl.handleMovePlayer). */
    @Override
    public boolean simulatesMovement() {
        return false;
    }

    // ---- movement between levels ----

    @Override
    public boolean teleportTo(ServerLevel target, double x, double y, double z, Set<Relative> relatives, float yRot,
                              float xRot, boolean setCamera) {
        ServerLevel from = level();
        if (target != from) {
            from.removePlayer(this);
            setLevel(target);
            gameMode.setLevel(target);
            target.addPlayer(this);
            unsetRemoved();
        }
        double nx = relatives.contains(Relative.X) ? getX() + x : x;
        double ny = relatives.contains(Relative.Y) ? getY() + y : y;
        double nz = relatives.contains(Relative.Z) ? getZ() + z : z;
        float ny2 = relatives.contains(Relative.Y_ROT) ? getYRot() + yRot : yRot;
        float nx2 = relatives.contains(Relative.X_ROT) ? getXRot() + xRot : xRot;
        if (isPassenger()) stopRiding();
        snapTo(nx, ny, nz, ny2, nx2);
        return true;
    }

    public boolean isOp() {
        return server.getPlayerList().isOp(nameAndId());
    }

    /** Permission level 4 for an op, else 0. */
    public int getPermissionLevel() {
        return isOp() ? 4 : 0;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, position(), level(), getPermissionLevel(), getName().getString(), getDisplayName(),
                server, this);
    }

    public static UUID offlineId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}
