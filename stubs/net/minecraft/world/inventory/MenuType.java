// Stand-in for Minecraft 26.3 (not the real code): the kind of a menu, as the client screen picks it.
package net.minecraft.world.inventory;

public final class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<ChestMenu> GENERIC_9x1 = new MenuType<>("generic_9x1");
    public static final MenuType<ChestMenu> GENERIC_9x2 = new MenuType<>("generic_9x2");
    public static final MenuType<ChestMenu> GENERIC_9x3 = new MenuType<>("generic_9x3");
    public static final MenuType<ChestMenu> GENERIC_9x4 = new MenuType<>("generic_9x4");
    public static final MenuType<ChestMenu> GENERIC_9x5 = new MenuType<>("generic_9x5");
    public static final MenuType<ChestMenu> GENERIC_9x6 = new MenuType<>("generic_9x6");
    public static final MenuType<DispenserMenu> GENERIC_3x3 = new MenuType<>("generic_3x3");
    public static final MenuType<HopperMenu> HOPPER = new MenuType<>("hopper");
    public static final MenuType<ShulkerBoxMenu> SHULKER_BOX = new MenuType<>("shulker_box");
    public static final MenuType<CraftingMenu> CRAFTING = new MenuType<>("crafting");
    public static final MenuType<FurnaceMenu> FURNACE = new MenuType<>("furnace");
    /**
     * Here this and SMOKER are typed as the abstract furnace menu. In Minecraft they are the
     * dedicated blast furnace and smoker menu classes.
     */
    public static final MenuType<AbstractFurnaceMenu> BLAST_FURNACE = new MenuType<>("blast_furnace");
    public static final MenuType<AbstractFurnaceMenu> SMOKER = new MenuType<>("smoker");

    private final String name;

    private MenuType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "minecraft:" + name;
    }
}
