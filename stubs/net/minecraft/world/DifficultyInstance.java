// Stand-in for Minecraft 26.3 (not the real code): the local difficulty at a place and time.
package net.minecraft.world;

public class DifficultyInstance {
    private final Difficulty base;
    private final float effectiveDifficulty;

    /** Plain rule: the base level scaled up to +50% over the first 100 in-game days and with the moon's brightness. */
    public DifficultyInstance(Difficulty base, long levelTime, long chunkInhabitedTime, float moonBrightness) {
        this.base = base;
        if (base == Difficulty.PEACEFUL) {
            this.effectiveDifficulty = 0.0F;
        } else {
            float days = Math.min(1.0F, levelTime / (24000.0F * 100.0F));
            this.effectiveDifficulty = base.getId() * (1.0F + 0.25F * days + 0.25F * moonBrightness * days);
        }
    }

    public Difficulty getDifficulty() {
        return base;
    }

    public float getEffectiveDifficulty() {
        return effectiveDifficulty;
    }

    public boolean isHard() {
        return effectiveDifficulty >= Difficulty.HARD.getId();
    }

    /** 0 below effective difficulty 2, 1 above 4, linear between. */
    public float getSpecialMultiplier() {
        if (effectiveDifficulty < 2.0F) return 0.0F;
        return effectiveDifficulty > 4.0F ? 1.0F : (effectiveDifficulty - 2.0F) / 2.0F;
    }
}
