// Stand-in for Fabric Loader (not the real code): the loader as a Java agent that applies the mod's mixins.
package net.fabricmc.loader.standin;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.llamalad7.mixinextras.MixinExtrasBootstrap;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Started with -javaagent before the game: boots Mixin with the stand-in service, adds the mixin
 * configs fabric.mod.json names, starts MixinExtras and passes every game and mod class through the Mixin transformer.
 * A class whose mixins fail is printed to stderr, kept in {@link #errors()} and refused (ClassFormatError).
 */
public final class LoaderAgent {
    private static final String[] TRANSFORMED = {"net/minecraft/", "com/mojang/", "com/cytelor/"};
    private static final List<String> ERRORS = Collections.synchronizedList(new ArrayList<>());
    private static volatile IMixinTransformer transformer;

    private LoaderAgent() {
    }

    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        System.setProperty("mixin.service", StandinMixinService.class.getName());
        System.setProperty("mixin.bootstrapService", StandinMixinBootstrap.class.getName());
        // JOML's Unsafe buffer writes crash this JVM (Temurin 25); its plain path is used instead.
        System.setProperty("joml.nounsafe", "true");
        MixinBootstrap.init();
        for (String config : ModMetadataFile.read().mixinConfigs()) {
            Mixins.addConfiguration(config);
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        transformer = StandinMixinService.createTransformer();
        // MixinExtras registers its extensions on the active transformer, so it starts after it.
        MixinExtrasBootstrap.init();
        instrumentation.addTransformer(new Transformer());
    }

    /** Classes whose mixins failed to apply, with the cause. */
    public static List<String> errors() {
        synchronized (ERRORS) {
            return List.copyOf(ERRORS);
        }
    }

    private static boolean transformed(String internalName) {
        for (String prefix : TRANSFORMED) {
            if (internalName.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private static final class Transformer implements ClassFileTransformer {
        @Override
        public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
            if (className == null || redefined != null || !transformed(className)) {
                return null;
            }
            String name = className.replace('/', '.');
            try {
                byte[] result = transformer.transformClassBytes(name, name, bytes);
                return result == bytes ? null : result;
            } catch (Throwable t) {
                ERRORS.add(name + ": " + t);
                System.err.println("[loader stand-in] mixin transformation of " + name + " failed:");
                t.printStackTrace();
                // The JVM ignores exceptions from a transformer (and an empty result): refuse the class
                // with a truncated class file (ClassFormatError) instead of letting it load unmixed.
                return new byte[] {(byte) 0xCA, (byte) 0xFE, (byte) 0xBA, (byte) 0xBE};
            }
        }
    }
}
