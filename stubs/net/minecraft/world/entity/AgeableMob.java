// Stand-in for Minecraft 26.3 (not the real code): a mob with a baby stage.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class AgeableMob extends PathfinderMob {
    private int age;

    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) {
        super(type, level);
    }

    public int getAge() { return age; }

    public void setAge(int age) { this.age = age; }

    public boolean isBaby() { return age < 0; }

    @Override
    public void aiStep() {
        super.aiStep();
        if (age < 0) age++;
        else if (age > 0) age--;
    }

    @Override
    public void saveWithoutId(ValueOutput out) {
        super.saveWithoutId(out);
        out.putInt("Age", age);
    }

    @Override
    public void load(ValueInput in) {
        super.load(in);
        age = in.getIntOr("Age", 0);
    }
}
