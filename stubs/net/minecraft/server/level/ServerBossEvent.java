// Stand-in for Minecraft 26.3 (not the real code): a boss bar on the server and the players it is shown to.
package net.minecraft.server.level;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();
    private boolean visible = true;

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        this(UUID.randomUUID(), name, color, overlay);
    }

    public ServerBossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        super(id, name, color, overlay);
    }

    public void addPlayer(ServerPlayer player) { players.add(player); }

    public void removePlayer(ServerPlayer player) { players.remove(player); }

    public void removeAllPlayers() { players.clear(); }

    /** The players the bar is shown to (only while it is visible). */
    public Collection<ServerPlayer> getPlayers() { return visible ? java.util.List.copyOf(players) : java.util.List.of(); }

    public boolean isVisible() { return visible; }

    public void setVisible(boolean visible) { this.visible = visible; }
}
