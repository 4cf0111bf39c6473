/*
 * A square button that draws an item pulled from a supplier each frame, a star when the favourite
 * supplier says so, and the item's tooltip on hover. A press hands the press consumer whether the
 * right mouse button was used, so the catalog and detail screens give left and right clicks
 * different actions.
 */
package com.cytelor.terrarealis.client.qol;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

final class RecipeTile extends AbstractButton {
    private final Supplier<ItemStack> item;
    private final Consumer<Boolean> press;
    private final BooleanSupplier favorite;

    RecipeTile(int x, int y, int size, Component narration,
               Supplier<ItemStack> item, Consumer<Boolean> press, BooleanSupplier favorite) {
        super(x, y, size, size, narration);
        this.item = item;
        this.press = press;
        this.favorite = favorite;
    }

    @Override
    public void onPress(InputWithModifiers input) {
        // Keyboard activation is not a MouseButtonEvent, so it counts as a left click.
        press.accept(input instanceof MouseButtonEvent m && m.button() == 1);
    }

    @Override
    protected boolean isValidClickButton(MouseButtonInfo input) {
        // Only the left (0) and right (1) mouse buttons activate the tile.
        return input.button() == 0 || input.button() == 1;
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        extractDefaultSprite(graphics);
        // The item is fetched every frame, so suppliers that cycle alternatives animate.
        ItemStack stack = item.get();
        Minecraft client = Minecraft.getInstance();
        // The 16-pixel item is centred in the tile; a size of 23 gives an offset of 3.
        int x = getX() + (getWidth() - 16) / 2;
        int y = getY() + (getHeight() - 16) / 2;
        if (!stack.isEmpty()) {
            graphics.item(stack, x, y);
            graphics.itemDecorations(client.font, stack, x, y);
        }
        if (favorite.getAsBoolean()) {
            graphics.text(client.font, "★", getX() + getWidth() - 7, getY() + 1, 0xFFFFD15C);
        }
        if (isHoveredOrFocused()) {
            // With no item, the narration message serves as the tooltip.
            if (!stack.isEmpty()) graphics.setTooltipForNextFrame(client.font, stack, mouseX, mouseY);
            else graphics.setTooltipForNextFrame(getMessage(), mouseX, mouseY);
        }
    }

    @Override
    public void updateWidgetNarration(NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }
}
