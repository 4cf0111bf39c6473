/*
 * Adds small action buttons to container screens and routes mouse and key input to slot locking
 * and recipe catalog shortcuts. Buttons are built in init, then repositioned, enabled and
 * relabelled every frame in extractRenderState. While a QoL request is pending, buttons are
 * disabled and clicks and non-escape keys are swallowed. QolClient.lockMode is shared: the L
 * button flips it, clicks read it, and removing the screen clears it unless the menu is being
 * preserved.
 */
package com.cytelor.terrarealis.mixin.client;

import com.cytelor.terrarealis.client.qol.QolClient;
import com.cytelor.terrarealis.client.qol.QolControlsScreen;
import com.cytelor.terrarealis.client.qol.QolPreferences;
import com.cytelor.terrarealis.qol.InventoryQol;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractContainerScreen.class)
public abstract class QolContainerMixin extends Screen {
    /**
     * Null before the first init, which is why positionQol checks for null.
     */
    @Unique private List<Button> terraRealis$qolButtons;
    @Shadow @Final protected AbstractContainerMenu menu;
    @Shadow protected Slot hoveredSlot;
    @Shadow protected int leftPos, topPos;
    @Shadow @Final protected int imageWidth, imageHeight;

    protected QolContainerMixin(Component title) { super(title); }

    @Inject(method = "init", at = @At("TAIL"))
    private void addQol(CallbackInfo ci) {
        terraRealis$qolButtons = new ArrayList<>();
        // Menus QolClient does not support only get the recipe and controls buttons.
        if (!QolClient.supported(menu)) {
            button("R", "qol.recipes", () -> QolClient.openCatalog(this, ItemStack.EMPTY, false));
            button("C", "qol.controls", () -> QolClient.show(new QolControlsScreen(this)));
            return;
        }
        button("I", "qol.sort.bag", () -> QolClient.action(InventoryQol.SORT_BAG));
        // Storage buttons depend on the menu, so the button count, and with it the row layout,
        // varies.
        if (InventoryQol.storage(menu)) {
            button("B", "qol.sort.storage", () -> QolClient.action(InventoryQol.SORT_STORAGE));
            button("↓", "qol.deposit", () -> QolClient.action(InventoryQol.DEPOSIT_MATCHING));
        }
        button("↑", "qol.refill", () -> QolClient.action(InventoryQol.REFILL));
        button("L", "qol.lock", () -> QolClient.lockMode = !QolClient.lockMode);
        button("R", "qol.recipes", () -> QolClient.openCatalog(this, ItemStack.EMPTY, false));
        button("C", "qol.controls", () -> QolClient.show(new QolControlsScreen(this)));
    }

    @Unique
    private void button(String text, String tooltip, Runnable action) {
        // The label doubles as an identifier: positionQol finds the lock button by its text.
        Button b = Button.builder(Component.literal(text), w -> action.run())
                .bounds(0, 0, 20, 20).tooltip(Tooltip.create(Component.translatable(tooltip))).build();
        terraRealis$qolButtons.add(addRenderableWidget(b));
    }

    @Inject(method = "extractRenderState", at = @At("HEAD"))
    private void positionQol(GuiGraphicsExtractor g, int mx, int my, float delta, CallbackInfo ci) {
        if (terraRealis$qolButtons == null) return;
        // With fewer than 23 pixels above the panel, the buttons stack in a column beside it
        // instead.
        boolean vertical = topPos < 23;
        for (int i = 0; i < terraRealis$qolButtons.size(); i++) {
            Button b = terraRealis$qolButtons.get(i);
            // In a column, buttons go 3 pixels right of the panel if 24 pixels fit, else 23 left
            // of it, clamped at 0. In a row they are right-aligned: 7 buttons with the panel
            // ending at x=300 start at 146, 22 apart.
            b.setX(vertical ? leftPos + imageWidth + 24 <= width ? leftPos + imageWidth + 3 : Math.max(0, leftPos - 23)
                    : leftPos + imageWidth - terraRealis$qolButtons.size() * 22 + i * 22);
            b.setY(vertical ? Math.max(2, topPos) + i * 22 : topPos - 22);
            b.active = !QolClient.pending();
            // Matching both labels still finds the lock button after its text has changed.
            if (b.getMessage().getString().equals("L") || b.getMessage().getString().equals("L●"))
                b.setMessage(Component.literal(QolClient.lockMode ? "L●" : "L"));
        }
    }

    @Inject(method = "extractSlot", at = @At("TAIL"))
    private void lockedSlot(GuiGraphicsExtractor g, Slot s, int mx, int my, CallbackInfo ci) {
        // The mark is keyed by the player inventory index, so it shows the same in every menu.
        if (minecraft.player == null || s.container != minecraft.player.getInventory()) return;
        if (QolPreferences.get().locked(s.getContainerSlot())) {
            int x = s.x, y = s.y;
            g.fill(x, y, x + 3, y + 3, 0xFFFFD15C);
        }
    }

    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
    private void protectClick(MouseButtonEvent e, boolean doubleClick, CallbackInfoReturnable<Boolean> cir) {
        // Returning true reports the click as handled and skips vanilla, so no slot interaction
        // starts mid-request.
        if (QolClient.pending()) {
            cir.setReturnValue(true);
            return;
        }
        if (QolClient.lockMode && hoveredSlot != null && hoveredSlot.container == minecraft.player.getInventory()) {
            QolClient.toggleLock(hoveredSlot);
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "keyPressed", at = @At("HEAD"), cancellable = true)
    private void keys(KeyEvent e, CallbackInfoReturnable<Boolean> cir) {
        // Escape is never intercepted, so the screen can always close.
        if (e.isEscape()) return;
        if (QolClient.pending()) {
            cir.setReturnValue(true);
            return;
        }
        // Scorciatoie sullo slot sotto il cursore: blocco e catalogo ricette
        if (hoveredSlot != null) {
            // L toggles the lock; U opens the catalog with the uses flag set, R without.
            if (e.key() == InputConstants.KEY_L) {
                QolClient.toggleLock(hoveredSlot);
                cir.setReturnValue(true);
            } else if (e.key() == InputConstants.KEY_R
                    || e.key() == InputConstants.KEY_U) {
                QolClient.openCatalog(this, hoveredSlot.getItem(),
                        e.key() == InputConstants.KEY_U);
                cir.setReturnValue(true);
            }
        }
    }

    @Inject(method = "removed", at = @At("HEAD"), cancellable = true)
    private void preserveMenu(CallbackInfo ci) {
        // Cancelling skips vanilla's removal handling entirely while the menu is preserved.
        if (QolClient.preservingMenu) ci.cancel();
        else QolClient.lockMode = false;
    }
}
