/*
 * Checks that starting the shared game has loaded the mod. Every mixin listed in
 * terra_realis.mixins.json must be merged into its target, and the loader agent must have recorded
 * no errors. The mod's blocks, its creatures with attributes and renderers, the seat entity and
 * the /realis command must all be registered. Mixin names are built from the JSON package plus
 * each entry of the common and client lists. target() reads each mixin's class bytes with ASM to
 * find its target class, and the test loads that class and collects mixin names from the
 * @MixinMerged annotations on its declared methods.
 */
package com.cytelor.terrarealis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.loader.standin.LoaderAgent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.EntityType;

import org.junit.jupiter.api.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.transformer.meta.MixinMerged;

/** Job 1: the console start loads the mod, applies its mixins and runs the entrypoints' registrations. */
class ModStartTest {

    @Test
    void startAppliesEveryMixinAndRegistersTheContent() throws Exception {
        // The game is started first, so the mixins are applied and the registries filled before
        // anything is checked.
        GameFixture.game();
        List<String> mixins = new ArrayList<>();
        try (var in = new InputStreamReader(getClass().getClassLoader().getResourceAsStream("terra_realis.mixins.json"), StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(in).getAsJsonObject();
            // Singleplayer: the side is CLIENT, so the client list applies too.
            for (String list : List.of("mixins", "client")) {
                // Each name is the package joined to the entry, so package "a.mixin" and entry
                // "Foo" give "a.mixin.Foo".
                json.getAsJsonArray(list).forEach(e -> mixins.add(json.get("package").getAsString() + "." + e.getAsString()));
            }
        }
        // The lower bound stops an empty or misread config from letting the applied check below
        // pass with nothing to check.
        assertTrue(mixins.size() >= 40, "mixins listed");
        // A mixin is applied when its target class, loaded now, carries a method merged from it.
        Set<String> applied = new HashSet<>();
        for (String mixin : mixins) {
            // Class.forName loads the target through the mixin-aware class loader, so its merged
            // methods are in place before getDeclaredMethods reads them.
            for (Method m : Class.forName(target(mixin)).getDeclaredMethods()) {
                MixinMerged merged = m.getAnnotation(MixinMerged.class);
                if (merged != null) applied.add(merged.mixin());
            }
        }
        // The listed names minus the applied ones; comparing against an empty list makes a failure
        // print exactly which mixins are missing.
        List<String> missing = new ArrayList<>(mixins);
        missing.removeAll(applied);
        assertEquals(List.of(), missing, "mixins not applied");
        // A target whose injection failed is refused by the loader agent and kept in its errors.
        assertEquals(List.of(), LoaderAgent.errors(), "mixin errors");

        for (String block : List.of("altar_of_ascension", "timber_table", "timber_chair", "astronomical_telescope", "bronze_bell", "wrought_iron_lantern")) {
            assertTrue(BuiltInRegistries.BLOCK.containsKey(id(block)), block);
        }
        for (String mob : List.of("seraph", "elysian_guardian", "archon")) {
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(id(mob));
            assertTrue(type != null && DefaultAttributes.hasSupplier(type), mob + " registered with attributes");
            // Renderers are registered on the client side, so this also confirms that the client
            // entrypoint ran.
            assertTrue(EntityRendererRegistry.providers().containsKey(type), mob + " renderer registered by the client entrypoint");
        }
        assertTrue(BuiltInRegistries.ENTITY_TYPE.containsKey(id("chair_seat")));
        // getChild returns null when the root has no literal node named realis.
        assertTrue(GameFixture.game().server.getCommands().getDispatcher().getRoot().getChild("realis") != null, "/realis registered");
    }

    /** The first target named by the mixin's (class-retained) @Mixin annotation. */
    private static String target(String mixin) throws Exception {
        try (InputStream in = ModStartTest.class.getClassLoader().getResourceAsStream(mixin.replace('.', '/') + ".class")) {
            ClassNode node = new ClassNode();
            // SKIP_CODE is enough because only the class header and its annotations are read;
            // @Mixin is retained in the class file but not at runtime, so it appears among
            // invisibleAnnotations.
            new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
            for (AnnotationNode a : node.invisibleAnnotations) {
                if (!a.desc.equals("Lorg/spongepowered/asm/mixin/Mixin;")) continue;
                // ASM stores annotation values as a flat list of name and value pairs, hence the
                // step of 2.
                for (int i = 0; i < a.values.size(); i += 2) {
                    // Both value and targets are arrays, and only the first element is used; value
                    // holds Type objects, while targets holds names in slash form that are turned
                    // into dotted names.
                    Object first = ((List<?>) a.values.get(i + 1)).getFirst();
                    if (a.values.get(i).equals("value")) return ((Type) first).getClassName();
                    if (a.values.get(i).equals("targets")) return ((String) first).replace('/', '.');
                }
            }
        }
        // Reached when the class has no @Mixin annotation or the annotation names neither value
        // nor targets.
        throw new IllegalStateException("no @Mixin target in " + mixin);
    }

    static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("terra_realis", path);
    }
}
