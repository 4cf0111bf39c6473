// Stand-in for Minecraft 26.3 (not the real code): the client: options, screens, level and player, one tick and one frame per server tick.
package net.minecraft.client;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BiConsumer;

import com.mojang.blaze3d.platform.InputConstants;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.impl.networking.PlayNetwork;
import net.fabricmc.loader.standin.StandinLoader;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.KeyboardInput;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelExtractor;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundUpdateRecipesPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.standin.StandinGame;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Host API: {@link #start()} once after the mod entrypoints (title screen, console hooks); the game then
 * calls {@link #runTick()} after every server tick: the client joins or follows the current
 * {@link StandinGame}, ticks (chunks and block updates from the server, clientbound payloads, screen or
 * key bindings, input, the player moving itself, END_CLIENT_TICK) and renders one frame. The GUI is 427x240 scaled pixels.
 */
public class Minecraft {
    public static final int GUI_WIDTH = 427, GUI_HEIGHT = 240;
    private static Minecraft instance;

    public final Options options;
    public final Gui gui = new Gui();
    public final Font font = new Font();
    private final net.minecraft.client.gui.components.toasts.ToastManager toastManager = new net.minecraft.client.gui.components.toasts.ToastManager(gui);
    public final MouseHandler mouseHandler = new MouseHandler(this);
    public final LevelExtractor levelExtractor = new LevelExtractor();
    public final GameRenderer gameRenderer;
    public final LevelRenderer levelRenderer;
    public ClientLevel level;
    public LocalPlayer player;
    public MultiPlayerGameMode gameMode;
    private ClientPacketListener connection;
    private StandinGame game;
    private final ClientRecipeBook recipeBook = new ClientRecipeBook();
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private final List<BlockUpdate> blockUpdates = new ArrayList<>();
    private final List<BiConsumer<BlockPos, BlockState>> listeners = new ArrayList<>();
    private final List<KeyMapping> pressed = new ArrayList<>();
    private final Path gameDirectory;

    private record BlockUpdate(ServerLevel level, BlockPos pos, BlockState state) {
    }

    private Minecraft() {
        instance = this;
        gameDirectory = Path.of(System.getProperty(StandinLoader.GAME_DIR_PROPERTY, ".")).toAbsolutePath().normalize();
        options = new Options(gameDirectory);
        gameRenderer = new GameRenderer(this);
        levelRenderer = gameRenderer.levelRenderer();
        ServerLifecycleEvents.END_DATA_PACK_RELOAD.register((server, resources, success) -> {
            if (success && connection != null && game != null && game.server == server) {
                execute(() -> connection.handleUpdateRecipes(new ClientboundUpdateRecipesPacket()));
            }
        });
    }

    public static Minecraft getInstance() {
        return instance != null ? instance : new Minecraft();
    }

    /** Host: once after the mod entrypoints ran; shows the title screen and takes the console's client verbs. */
    public static void start() {
        Minecraft mc = getInstance();
        StandinGame.clientVerbs = mc::runVerb;
        StandinGame.clientFrame = mc::runTick;
        StandinGame.clientPaused = mc::isPaused;
        StandinGame.clientShown = mc.gui::drainShown;
        if (mc.gui.screen() == null && mc.level == null) mc.setScreenAndShow(new TitleScreen());
    }

    public net.minecraft.client.gui.components.toasts.ToastManager getToastManager() {
        return toastManager;
    }

    public Path gameDirectory() {
        return gameDirectory;
    }

    public DeltaTracker getDeltaTracker() {
        return DeltaTracker.ONE;
    }

    public Entity getCameraEntity() {
        return player;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public boolean hasSingleplayerServer() {
        return game != null;
    }

    public MinecraftServer getSingleplayerServer() {
        return game != null ? game.server : null;
    }

    /** In singleplayer a pause screen pauses the game (the integrated server does not tick). */
    public boolean isPaused() {
        Screen screen = gui.screen();
        return hasSingleplayerServer() && screen != null && screen.isPauseScreen();
    }

    /** Runs the task on the next client tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Closes the open screen (removed()), then shows the new one (init at the GUI size). No screen outside a world means the title screen. */
    public void setScreenAndShow(Screen screen) {
        Screen old = gui.screen();
        if (old != null && old != screen) old.removed();
        if (screen == null && level == null) screen = new TitleScreen();
        gui.setScreen(screen);
        if (screen != null) screen.init(GUI_WIDTH, GUI_HEIGHT);
    }

    // ---- joining and leaving ----

    /** Joins the running game, if any, or goes back into it (the title screen's Singleplayer). */
    public void joinCurrentGame() {
        StandinGame current = StandinGame.current();
        if (current != null && current != game) joinGame(current);
        else if (current != null) setScreenAndShow(null);
    }

    /** Host: the client connects to the game's integrated server as its player. */
    public void joinGame(StandinGame g) {
        if (game != null) leaveGame();
        game = g;
        ServerPlayer sp = g.player();
        PlayNetwork.connect(sp.connection);
        connection = new ClientPacketListener(this, g);
        for (ServerLevel l : g.server.getAllLevels()) {
            BiConsumer<BlockPos, BlockState> listener = (pos, state) -> blockUpdates.add(new BlockUpdate(l, pos.immutable(), state));
            listeners.add(listener);
            l.blockUpdateListeners.add(listener);
        }
        enterLevel(sp);
        connection.handleUpdateRecipes(new ClientboundUpdateRecipesPacket());
        setScreenAndShow(null);
    }

    private void enterLevel(ServerPlayer sp) {
        if (level != null) level.unload();
        blockUpdates.removeIf(u -> u.level() != sp.level());
        level = new ClientLevel(this, sp.level());
        player = new LocalPlayer(level, sp, recipeBook);
        player.input = new KeyboardInput(options);
        gameMode = new MultiPlayerGameMode(sp);
        level.tickFromServer(player.getBlockX() >> 4, player.getBlockZ() >> 4, options.getEffectiveRenderDistance());
        gameRenderer.setLevel(level);
    }

    /** Host: the client leaves the world (DISCONNECT fires) and shows the title screen. */
    public void leaveGame() {
        if (game == null) return;
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(connection, this);
        PlayNetwork.disconnect();
        for (ServerLevel l : game.server.getAllLevels()) l.blockUpdateListeners.removeAll(listeners);
        listeners.clear();
        blockUpdates.clear();
        if (level != null) level.unload();
        level = null;
        player = null;
        gameMode = null;
        connection = null;
        game = null;
        gameRenderer.setLevel(null);
        setScreenAndShow(null);
    }

    // ---- tick and frame ----

    /** Host: one client tick and one frame (after each server tick). */
    public void runTick() {
        sync();
        if (game != null) PlayNetwork.deliverServerbound();
        tick();
        frame();
    }

    /** Follows the game: join a new one, leave a stopped one, take a respawned player or a new dimension. */
    private void sync() {
        StandinGame current = StandinGame.current();
        if (current != game) {
            if (game != null) leaveGame();
            if (current != null) joinGame(current);
            return;
        }
        if (game == null || player == null) return;
        ServerPlayer sp = game.player();
        if (sp != null && (sp != player.serverPlayer() || sp.level() != level.serverLevel())) enterLevel(sp);
    }

    public void tick() {
        if (level != null) {
            player.readFromServer();
            level.tickFromServer(player.getBlockX() >> 4, player.getBlockZ() >> 4, options.getEffectiveRenderDistance());
            List<BlockUpdate> updates = new ArrayList<>(blockUpdates);
            blockUpdates.clear();
            for (BlockUpdate u : updates) {
                if (u.level() == level.serverLevel()) level.setServerVerifiedBlockState(u.pos(), u.state(), 3);
            }
            followServerMenu();
        }
        if (game != null) PlayNetwork.deliverClientbound();
        while (!tasks.isEmpty()) tasks.poll().run();
        Screen screen = gui.screen();
        if (screen != null) screen.tick();
        else if (player != null) handleKeybinds();
        if (player != null) player.input.tick();
        if (player != null && !isPaused()) player.tick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        if (player != null) player.sendToServer();
        for (KeyMapping k : pressed) k.setDown(false);
        pressed.clear();
    }

    /** A menu the server opened gets a client copy and its screen; one the server closed closes the screen. */
    private void followServerMenu() {
        AbstractContainerMenu server = player.serverPlayer().containerMenu;
        boolean serverOpen = server != player.serverPlayer().inventoryMenu;
        if (serverOpen && (player.containerMenu == player.inventoryMenu || player.containerMenu.containerId != server.containerId)) {
            AbstractContainerScreen<?> screen = MenuScreens.create(server, player.getInventory(), player.serverPlayer().menuTitle);
            if (screen != null) {
                player.containerMenu = screen.getMenu();
                player.readFromServer();
                setScreenAndShow(screen);
            }
        } else if (!serverOpen && player.containerMenu != player.inventoryMenu) {
            player.containerMenu = player.inventoryMenu;
            if (gui.screen() instanceof AbstractContainerScreen<?>) setScreenAndShow(null);
        }
    }

    private void handleKeybinds() {
        while (options.keyInventory.consumeClick()) {
            setScreenAndShow(new InventoryScreen(player.inventoryMenu, player.getInventory(), Component.literal("Crafting")));
        }
    }

    private void frame() {
        mouseHandler.handleAccumulatedMovement();
        gameRenderer.render(DeltaTracker.ONE, true);
        extractScreen();
    }

    private GuiGraphicsExtractor extractScreen() {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor();
        Screen screen = gui.screen();
        if (screen != null) screen.extractRenderState(g, (int) mouseHandler.xpos(), (int) mouseHandler.ypos(), 1.0F);
        return g;
    }

    // ---- console verbs ----

    /**
     * Host: a console line for the client: key NAME|CODE, click LABEL [FRACTION] [right], click slot N [right],
     * hover LABEL|slot N, type TEXT, scroll N, screen [title|pause|options|inventory|close], pad LX LY RX RY [BUTTONS]|off; or a /command,
     * which returns null when no client command takes it (the server runs it then). A key press reaches the key
     * bindings on the next tick; on an open screen it is handled at once.
     */
    public List<String> runVerb(String line) {
        sync();
        List<String> out = new ArrayList<>();
        if (line.startsWith("/")) {
            if (connection == null || !connection.isClientCommand(line.substring(1))) return null;
            connection.sendCommand(line.substring(1));
            out.addAll(gui.drainShown());
            return out;
        }
        String[] a = line.trim().split("\\s+");
        String rest = line.trim().substring(a[0].length()).trim();
        Screen screen = gui.screen();
        switch (a[0]) {
            case "key" -> out.add(key(rest));
            case "click" -> out.add(click(rest));
            case "hover" -> out.add(hover(rest));
            case "type" -> {
                if (screen == null) out.add("no screen open");
                else {
                    int taken = 0;
                    for (int cp : rest.codePoints().toArray()) if (screen.charTyped(new CharacterEvent(cp, 0))) taken++;
                    out.add("typed " + taken + " of " + rest.codePointCount(0, rest.length()) + " characters");
                }
            }
            case "scroll" -> out.add(screen != null && screen.mouseScrolled(mouseHandler.xpos(), mouseHandler.ypos(), 0, Double.parseDouble(rest))
                    ? "scrolled" : "not scrolled");
            case "screen" -> {
                String opened = openNamed(rest);
                if (opened != null) out.add(opened);
                out.addAll(describeScreen());
            }
            case "pad" -> out.add(com.mojang.blaze3d.platform.Gamepad.command(rest));
            default -> out.add("unknown verb: " + a[0]);
        }
        out.addAll(gui.drainShown());
        return out;
    }

    private String openNamed(String name) {
        switch (name.toLowerCase(Locale.ROOT)) {
            case "" -> {
                return null;
            }
            case "title" -> setScreenAndShow(new TitleScreen());
            case "pause" -> setScreenAndShow(new PauseScreen());
            case "options" -> setScreenAndShow(new OptionsScreen(gui.screen(), options));
            case "inventory" -> {
                if (player == null) return "no player";
                setScreenAndShow(new InventoryScreen(player.inventoryMenu, player.getInventory(), Component.literal("Crafting")));
            }
            case "close" -> setScreenAndShow(null);
            default -> {
                return "screens: title, pause, options, inventory, close";
            }
        }
        return null;
    }

    /** The open screen: class, title, what it draws this frame, then its widgets. */
    public List<String> describeScreen() {
        List<String> out = new ArrayList<>();
        Screen screen = gui.screen();
        if (screen == null) {
            out.add("no screen (in game)");
            return out;
        }
        out.add("screen " + screen.getClass().getSimpleName() + " \"" + screen.getTitle().getString() + "\"" + (isPaused() ? " (paused)" : ""));
        for (String s : extractScreen().drawn()) out.add("  " + s);
        for (AbstractWidget w : screen.fabricWidgets()) out.add("  widget " + w.describe());
        return out;
    }

    private String key(String name) {
        int code = InputConstants.keyByName(name);
        if (code == InputConstants.UNKNOWN) return "unknown key: " + name;
        Screen screen = gui.screen();
        if (screen != null) {
            extractScreen();
            return "key " + code + (screen.keyPressed(new KeyEvent(code, 0, 0)) ? " taken by " : " ignored by ") + screen.getClass().getSimpleName();
        }
        if (code == InputConstants.KEY_ESCAPE) {
            setScreenAndShow(new PauseScreen());
            return "key " + code + ": game menu";
        }
        List<String> names = new ArrayList<>();
        for (KeyMapping k : options.keyMappings()) {
            if (k.matches(code)) {
                k.setDown(true);
                pressed.add(k);
                names.add(k.getName());
            }
        }
        return "key " + code + (names.isEmpty() ? ": no key binding" : " pressed for the next tick: " + String.join(", ", names));
    }

    /** click LABEL [FRACTION] [right] | click slot N [right]: the pointer moves there, the frame updates, then the click. */
    private String click(String args) {
        Screen screen = gui.screen();
        if (screen == null) return "no screen open";
        int button = 0;
        if (args.endsWith(" right")) {
            button = 1;
            args = args.substring(0, args.length() - 6).trim();
        }
        String what = pointTo(screen, args);
        if (what.startsWith("no ")) return what;
        boolean taken = screen.mouseClicked(new MouseButtonEvent(mouseHandler.xpos(), mouseHandler.ypos(), new MouseButtonInfo(button, 0)), false);
        return "click " + what + (taken ? "" : " (not taken)");
    }

    /** hover LABEL [FRACTION] | hover slot N: only moves the pointer (tooltips, key shortcuts over a slot). */
    private String hover(String args) {
        Screen screen = gui.screen();
        return screen == null ? "no screen open" : "pointer on " + pointTo(screen, args);
    }

    /** Moves the pointer onto a slot or onto the widget with that label (at a fraction of its width) and extracts a frame. */
    private String pointTo(Screen screen, String args) {
        double x, y;
        String what;
        if (args.startsWith("slot ") && screen instanceof AbstractContainerScreen<?> container) {
            int index = Integer.parseInt(args.substring(5).trim());
            if (index < 0 || index >= container.getMenu().slots.size()) return "no slot " + index;
            Slot slot = container.getMenu().getSlot(index);
            x = container.getGuiLeft() + slot.x + 8;
            y = container.getGuiTop() + slot.y + 8;
            what = "slot " + index;
        } else {
            double fraction = 0.5;
            int space = args.lastIndexOf(' ');
            if (space > 0 && args.substring(space + 1).matches("0?\\.\\d+|1(\\.0+)?|0")) {
                fraction = Double.parseDouble(args.substring(space + 1));
                args = args.substring(0, space).trim();
            }
            AbstractWidget target = null;
            for (AbstractWidget w : screen.fabricWidgets()) {
                String label = w.getMessage().getString();
                if (label.equalsIgnoreCase(args)) {
                    target = w;
                    break;
                }
                if (target == null && label.toLowerCase(Locale.ROOT).startsWith(args.toLowerCase(Locale.ROOT))) target = w;
            }
            if (target == null) return "no widget \"" + args + "\"";
            x = target.getX() + 4 + fraction * (target.getWidth() - 8);
            y = target.getY() + target.getHeight() / 2.0;
            what = "\"" + target.getMessage().getString() + "\"";
        }
        mouseHandler.moveTo(x, y);
        extractScreen();
        return what;
    }
}
