// Stand-in for Minecraft 26.3 (not the real code): outcome of a use/interaction, sealed form.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public sealed interface InteractionResult
        permits InteractionResult.Success, InteractionResult.Fail, InteractionResult.Pass,
        InteractionResult.TryEmptyHandInteraction {
    /** Acted, and the hand swings. */
    Success SUCCESS = new Success(true, null);
    /** Acted on the server only; no swing. */
    Success SUCCESS_SERVER = new Success(false, null);
    /** Acted without a swing. */
    Success CONSUME = new Success(false, null);
    Fail FAIL = new Fail();
    Pass PASS = new Pass();
    /** Block use with the item did nothing; the empty-hand block use should run next. */
    TryEmptyHandInteraction TRY_WITH_EMPTY_HAND = new TryEmptyHandInteraction();

    default boolean consumesAction() {
        return false;
    }

    /**
     * @param swing whether the hand swings
     * @param heldItemTransformedTo the stack that replaces the used one in the hand, or null to keep it
     */
    record Success(boolean swing, ItemStack heldItemTransformedTo) implements InteractionResult {
        public Success heldItemTransformedTo(ItemStack stack) {
            return new Success(swing, stack);
        }

        public Success withoutItem() {
            return new Success(swing, null);
        }

        @Override
        public boolean consumesAction() {
            return true;
        }
    }

    record Fail() implements InteractionResult {
    }

    record Pass() implements InteractionResult {
    }

    record TryEmptyHandInteraction() implements InteractionResult {
    }
}
