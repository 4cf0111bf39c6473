package com.cytelor.terrarealis.dungeon;

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.pathfinder.Path;

/**
 * Movimiento de combate de los jefes de Brasa y Marea. Cada 12 ticks elige un punto alrededor
 * del objetivo y cambia de lado cada 100 ticks:
 * <ul>
 *   <li><b>Brasa</b>: orbita a 4.5 bloques con un giro de 0.35 rad.</li>
 *   <li><b>Marea</b>: orbita con un giro de 0.65 rad a 3.2 bloques durante 60 de cada 100
 *       ticks y a 1.3 el resto.</li>
 * </ul>
 * El pivote es el objetivo, no el guardian.
 */
public final class KeeperMovementGoal extends Goal {
    private final StoneSentinel mob;
    private int ticks;
    private int attackDelay;

    public KeeperMovementGoal(StoneSentinel mob) {
        this.mob = mob;
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        // Piedra no usa esta meta de movimiento.
        return mob.boss && mob.aspect() != KeeperAspect.STONE
                && mob.getTarget() != null && mob.getTarget().isAlive();
    }

    @Override
    public boolean canContinueToUse() {
        return canUse();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        // Needed every tick because ticks and attackDelay count single ticks.
        return true;
    }

    @Override
    public void stop() {
        mob.getNavigation().stop();
    }

    @Override
    public void tick() {
        LivingEntity target = mob.getTarget();
        if (target == null) {
            return;
        }
        mob.getLookControl().setLookAt(target, 30.0f, 30.0f);
        // Mientras carga un ataque o queda expuesto, no se mueve.
        if (mob.windup() > 0 || mob.exposedTicks() > 0) {
            mob.getNavigation().stop();
            return;
        }
        // ticks only advances while not winding up or exposed, so the 12 and 100 tick cycles pause
        // then.
        ticks++;
        if (attackDelay > 0) {
            attackDelay--;
        }
        // Ember never melees here. It only orbits.
        boolean ember = mob.aspect() == KeeperAspect.EMBER;

        double toTarget = Math.hypot(mob.getX() - target.getX(), mob.getZ() - target.getZ());
        // Golpe cuerpo a cuerpo a corta distancia (salvo Brasa).
        if (!ember && toTarget < 2.4 && Math.abs(mob.getY() - target.getY()) < 1.5
                && attackDelay == 0 && mob.hasLineOfSight(target)) {
            mob.doHurtTarget((ServerLevel) mob.level(), target);
            // At least 30 counted ticks pass between melee hits.
            attackDelay = 30;
        }
        if (ticks % 12 != 0) {
            return;
        }
        // When almost on top of the target the heading from atan2 is unstable, so the mob does not
        // move.
        if (toTarget > 0.1) {
            int phase = ticks / 100;
            // The rotation is positive for ticks 0-99, negative for 100-199, and so on.
            double side = phase % 2 == 0 ? 1.0 : -1.0;
            // Tide keeps 3.2 blocks for ticks 0-59 of each 100 and 1.3 for 60-99.
            double dist = ember ? 4.5
                    : ticks % 100 < 60 ? 3.2 : 1.3;
            // This is the heading from target to mob, turned by the step. Example: mob due east of
            // the target, Ember, even phase, gives a waypoint at 0.35 rad, 4.5 blocks out.
            double heading = Math.atan2(mob.getZ() - target.getZ(), mob.getX() - target.getX()) + side * (ember ? 0.35 : 0.65);
            double wx = target.getX() + Math.cos(heading) * dist;
            double wz = target.getZ() + Math.sin(heading) * dist;
            // Accuracy 0 means canReach is true only if the path ends at the waypoint.
            Path path = mob.getNavigation().createPath(wx, target.getY(), wz, 0);
            if (path != null && path.canReach()) {
                mob.getNavigation().moveTo(path, ember ? 1.1 : 1.45);
            } else if (ember && !(toTarget > 7.0)) {
                // Brasa sin ruta y cerca: se queda quieta
                mob.getNavigation().stop();
            } else {
                // As a fallback it chases the target directly at base speed.
                mob.getNavigation().moveTo(target, 1.0);
            }
        }
    }
}
