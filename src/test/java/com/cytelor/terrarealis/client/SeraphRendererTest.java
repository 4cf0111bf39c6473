/*
 * Seraph rendering is checked by spawning a Seraph near the player on a platform, ticking so the
 * client receives and draws it, and reading the texture and visibility its renderer recorded for
 * the last draw. The entity is discarded afterwards so later tests do not see it.
 */
package com.cytelor.terrarealis.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cytelor.terrarealis.GameFixture;
import com.cytelor.terrarealis.entity.RegistrumEntitatum;
import com.cytelor.terrarealis.entity.SeraphEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntitySpawnReason;
import org.junit.jupiter.api.Test;

/** Issue 4's renderer: a Seraph near the player is drawn each frame with its own texture, which shows it. */
class SeraphRendererTest {
    @Test
    void seraphIsDrawnWithItsTexture() {
        BlockPos floor = GameFixture.platform(85, "creative");
        SeraphEntity seraph = RegistrumEntitatum.SERAPH.create(GameFixture.level(), EntitySpawnReason.COMMAND);
        // x + 2.5 and z + 0.5 place the Seraph at the centre of the block two east of the platform
        // centre, standing one above the floor.
        seraph.setPos(floor.getX() + 2.5, floor.getY() + 1, floor.getZ() + 0.5);
        GameFixture.level().addFreshEntity(seraph);
        try {
            GameFixture.game().tick(2);
            var renderer = Minecraft.getInstance().levelRenderer.entityRenderDispatcher().getRenderer(seraph);
            // assertInstanceOf both checks the type and returns the renderer cast to
            // SeraphRenderer, whose last-draw fields are read below.
            SeraphRenderer seraphs = assertInstanceOf(SeraphRenderer.class, renderer);
            assertEquals("terra_realis:textures/entity/seraph.png", String.valueOf(seraphs.lastTexture));
            assertTrue(seraphs.lastVisible, "its texture shows the model");
        } finally {
            seraph.discard();
        }
    }
}
