// Stand-in for Minecraft 26.3 (not the real code): the client's player: moves itself, sends its position and input to the server player, takes what the server changed.
package net.minecraft.client.player;

import net.minecraft.client.ClientRecipeBook;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * One process plays both sides, so what vanilla would receive in packets (inventory, effects, vehicle,
 * abilities, and the position and motion when the server changed them) is read from the server player.
 * The client moves its own player ({@link #tick()}) and sends the position; turning, motion changed by
 * client code and the sneak and sprint keys are sent in {@link #sendToServer()}.
 */
public class LocalPlayer extends net.minecraft.world.entity.player.Player {
    public ClientInput input = new ClientInput();
    private final ServerPlayer serverPlayer;
    private final ClientRecipeBook recipeBook;
    private Vec3 sentMotion = Vec3.ZERO;
    private Vec3 sentPos;
    private float sentYRot, sentXRot;

    public LocalPlayer(ClientLevel level, ServerPlayer serverPlayer, ClientRecipeBook recipeBook) {
        super(level, serverPlayer.getUUID(), serverPlayer.getName().getString());
        this.serverPlayer = serverPlayer;
        this.recipeBook = recipeBook;
        readFromServer();
    }

    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    @Override
    public ClientLevel level() {
        return (ClientLevel) super.level();
    }

    public ClientRecipeBook getRecipeBook() {
        return recipeBook;
    }

    /** Takes the server player's state: position and motion where the server changed them, view, flags, selected slot and inventory menu contents. */
    public void readFromServer() {
        ServerPlayer s = serverPlayer;
        // A position other than the one sent is the server's (teleport, vehicle, respawn); a motion likewise (a hit).
        if (!s.position().equals(sentPos)) {
            setPos(s.getX(), s.getY(), s.getZ());
            setOnGround(s.onGround());
            sentPos = s.position();
        }
        if (!s.getDeltaMovement().equals(sentMotion)) {
            setDeltaMovement(s.getDeltaMovement());
            sentMotion = s.getDeltaMovement();
        }
        // The view is the client's (mouse and pad turn it in the frame); the server's is taken only when the server changed it (teleport).
        if (s.getYRot() != sentYRot || s.getXRot() != sentXRot) {
            setYRot(s.getYRot());
            setXRot(s.getXRot());
            sentYRot = s.getYRot();
            sentXRot = s.getXRot();
        }
        setSprinting(s.isSprinting());
        setShiftKeyDown(s.isShiftKeyDown());
        setHealth(s.getHealth());
        getInventory().setSelectedSlot(s.getInventory().getSelectedSlot());
        copyMenu(s.inventoryMenu, inventoryMenu);
        if (containerMenu != inventoryMenu && s.containerMenu.containerId == containerMenu.containerId) copyMenu(s.containerMenu, containerMenu);
    }

    /** One client tick of the player: it moves itself by its input (once its chunk is here), then sends the position. */
    @Override
    public void tick() {
        if (!level().hasChunkAt(blockPosition())) return;
        super.tick();
        if (isPassenger()) return;
        serverPlayer.connection.handleMovePlayer(position(), onGround());
        sentPos = serverPlayer.position();
        serverPlayer.setDeltaMovement(getDeltaMovement());
        sentMotion = getDeltaMovement();
    }

    @Override
    public void aiStep() {
        xxa = input.getMoveVector().x;
        zza = input.getMoveVector().y;
        setJumping(input.keyPresses.jump());
        super.aiStep();
    }

    private static void copyMenu(AbstractContainerMenu from, AbstractContainerMenu to) {
        java.util.List<ItemStack> items = new java.util.ArrayList<>();
        for (var slot : from.slots) items.add(slot.getItem().copy());
        to.initializeContents(from.getStateId(), items, from.getCarried().copy());
    }

    /** Closes the open menu on both sides (the client's screen closed it). */
    public void closeContainer() {
        if (serverPlayer.containerMenu != serverPlayer.inventoryMenu) {
            serverPlayer.containerMenu.removed(serverPlayer);
            serverPlayer.containerMenu = serverPlayer.inventoryMenu;
        }
        containerMenu = inventoryMenu;
    }

    /** Sends the sneak and sprint keys, and the view and motion when client code changed them this tick. */
    public void sendToServer() {
        ServerPlayer s = serverPlayer;
        s.setShiftKeyDown(input.keyPresses.shift());
        if (input.keyPresses.sprint() && input.keyPresses.forward()) s.setSprinting(true);
        if (getYRot() != sentYRot || getXRot() != sentXRot) {
            s.setYRot(getYRot());
            s.setXRot(getXRot());
            sentYRot = getYRot();
            sentXRot = getXRot();
        }
        if (!getDeltaMovement().equals(sentMotion)) {
            s.setDeltaMovement(getDeltaMovement());
            sentMotion = getDeltaMovement();
        }
    }

    /** Mouse look: 0.15 degrees per count, pitch kept within -90..90. */
    public void turn(double dx, double dy) {
        setYRot(getYRot() + (float) dx * 0.15F);
        setXRot(Mth.clamp(getXRot() + (float) dy * 0.15F, -90.0F, 90.0F));
    }

    @Override
    public Entity getVehicle() {
        return serverPlayer.getVehicle();
    }

    @Override
    public boolean isPassenger() {
        return serverPlayer.isPassenger();
    }

    @Override
    public Abilities getAbilities() {
        return serverPlayer.getAbilities();
    }

    @Override
    public boolean isSpectator() {
        return serverPlayer.isSpectator();
    }

    @Override
    public boolean isCreative() {
        return serverPlayer.isCreative();
    }

    @Override
    public boolean isFallFlying() {
        return serverPlayer.isFallFlying();
    }

    @Override
    public boolean hasEffect(Holder<MobEffect> effect) {
        return serverPlayer.hasEffect(effect);
    }

    @Override
    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return serverPlayer.getEffect(effect);
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }
}
