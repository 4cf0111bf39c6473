// Stand-in for Fabric Loader (not the real code): bootstrap entry naming the stand-in Mixin service.
package net.fabricmc.loader.standin;

import org.spongepowered.asm.service.IMixinServiceBootstrap;

public final class StandinMixinBootstrap implements IMixinServiceBootstrap {
    @Override
    public String getName() {
        return "TerraRealisStandin";
    }

    @Override
    public String getServiceClassName() {
        return StandinMixinService.class.getName();
    }

    @Override
    public void bootstrap() {
    }
}
