// Stand-in for Minecraft 26.3 (not the real code): a screen over a menu: slots at leftPos/topPos, the hovered slot, slot clicks.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

/**
 * The mixin targets (init, extractRenderState, extractSlot, mouseClicked, keyPressed, removed) are each
 * declared once here. The hovered slot follows the pointer on every extraction.
 */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected final Inventory playerInventory;
    protected Slot hoveredSlot;
    protected int leftPos;
    protected int topPos;
    protected int imageWidth = 176;
    protected int imageHeight = 166;

    protected AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.menu = menu;
        this.playerInventory = playerInventory;
    }

    public T getMenu() {
        return menu;
    }

    public int getGuiLeft() {
        return leftPos;
    }

    public int getGuiTop() {
        return topPos;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
        hoveredSlot = null;
        graphics.pose().pushMatrix();
        graphics.pose().translate(leftPos, topPos);
        for (Slot slot : menu.slots) {
            if (!slot.isActive()) continue;
            extractSlot(graphics, slot, mouseX, mouseY);
            if (isHovering(slot, mouseX, mouseY)) hoveredSlot = slot;
        }
        graphics.pose().popMatrix();
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        if (hoveredSlot != null && hoveredSlot.hasItem()) graphics.setTooltipForNextFrame(font, hoveredSlot.getItem(), mouseX, mouseY);
    }

    /** Slots are drawn in panel coordinates: the pose is moved to leftPos/topPos around them. */
    protected void extractSlot(GuiGraphicsExtractor graphics, Slot slot, int mouseX, int mouseY) {
        graphics.item(slot.getItem(), slot.x, slot.y);
        graphics.itemDecorations(font, slot.getItem(), slot.x, slot.y);
    }

    private boolean isHovering(Slot slot, double mouseX, double mouseY) {
        double x = mouseX - leftPos, y = mouseY - topPos;
        return x >= slot.x - 1 && x < slot.x + 17 && y >= slot.y - 1 && y < slot.y + 17;
    }

    /** Widgets first; otherwise a click on a slot goes to the game mode (pickup / place on the server's menu). */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (super.mouseClicked(event, doubleClick)) return true;
        for (Slot slot : menu.slots) {
            if (slot.isActive() && isHovering(slot, event.x(), event.y())) {
                if (minecraft.gameMode != null) minecraft.gameMode.handleInventoryMouseClick(menu.containerId, slot.index, event.button(), minecraft.player);
                return true;
            }
        }
        return false;
    }

    /** Escape or the inventory key closes the screen. */
    @Override
    public boolean keyPressed(KeyEvent event) {
        if (super.keyPressed(event)) return true;
        if (minecraft.options.keyInventory.matches(event.key())) {
            onClose();
            return true;
        }
        return false;
    }

    @Override
    public void removed() {
        if (minecraft.player != null) menu.removed(minecraft.player);
    }

    /** Closing the screen closes the menu on both sides. */
    @Override
    public void onClose() {
        if (minecraft.player != null) minecraft.player.closeContainer();
        super.onClose();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
