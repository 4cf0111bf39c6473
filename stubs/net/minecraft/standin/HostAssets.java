// Stand-in for Minecraft 26.3 (not the real code): the host's own shaders and textures (known by id only) and the reading of a pack's shaders and textures.
package net.minecraft.standin;

import java.io.BufferedReader;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;

public final class HostAssets {
    /** Shaders the host ships, with the uniform blocks and samplers of the stand-in's pipelines that each declares. */
    private static final Map<String, Set<String>> SHADERS = Map.of(
            "minecraft:core/screenquad", Set.of(),
            "minecraft:post/blit", Set.of("InSampler", "BlitConfig"),
            "minecraft:core/position_color", Set.of("Projection", "DynamicTransforms"),
            "minecraft:core/terrain", Set.of("Projection", "DynamicTransforms", "Fog"));
    /** Textures the host ships that a renderer names. */
    private static final Set<String> TEXTURES = Set.of("minecraft:textures/block/mossy_stone_bricks.png",
            "minecraft:textures/block/chiseled_stone_bricks.png", "minecraft:textures/block/polished_blackstone.png",
            "minecraft:textures/block/dark_prismarine.png");
    /** A uniform block ({@code uniform Name {}) or a sampler ({@code uniform sampler2D Name;}). */
    private static final Pattern DECLARED = Pattern.compile("\\buniform\\s+(?:(\\w+)\\s*\\{|\\w*sampler\\w*\\s+(\\w+)\\s*;)");

    private HostAssets() {}

    /** The names a shader stage ({@code vsh} or {@code fsh}) declares; null when the shader does not exist. */
    public static Set<String> shader(ResourceManager resources, Identifier id, String stage) {
        if (SHADERS.containsKey(id.toString())) return SHADERS.get(id.toString());
        var file = resources.getResource(Identifier.fromNamespaceAndPath(id.getNamespace(), "shaders/" + id.getPath() + "." + stage));
        if (file.isEmpty()) return null;
        try (BufferedReader reader = file.get().openAsReader()) {
            Set<String> names = new HashSet<>();
            Matcher m = DECLARED.matcher(reader.lines().collect(Collectors.joining("\n")));
            while (m.find()) names.add(m.group(1) != null ? m.group(1) : m.group(2));
            return names;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean texture(ResourceManager resources, Identifier id) {
        return TEXTURES.contains(id.toString()) || resources.getResource(id).isPresent();
    }

    /** Whether a present texture shows anything: false when every pixel of a pack texture has alpha 0 (the host's own show; an unreadable one is drawn as the missing texture, which shows). */
    public static boolean shows(ResourceManager resources, Identifier id) {
        if (TEXTURES.contains(id.toString())) return true;
        try (InputStream in = resources.getResource(id).orElseThrow().open()) {
            var image = ImageIO.read(in);
            for (int y = 0; y < image.getHeight(); y++)
                for (int x = 0; x < image.getWidth(); x++) if (image.getRGB(x, y) >>> 24 != 0) return true;
            return false;
        } catch (Exception e) {
            return true;
        }
    }
}
