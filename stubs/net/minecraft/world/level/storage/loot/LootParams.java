// Stand-in for Minecraft 26.3 (not the real code): the values a loot table is rolled with.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

public class LootParams {
    private final ServerLevel level;
    private final Map<LootContextParam<?>, Object> params;
    private final float luck;

    public LootParams(ServerLevel level, Map<LootContextParam<?>, Object> params, float luck) {
        this.level = level;
        this.params = params;
        this.luck = luck;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public float getLuck() {
        return luck;
    }

    public boolean hasParameter(LootContextParam<?> key) {
        return params.containsKey(key);
    }

    @SuppressWarnings("unchecked")
    public <T> T getParameter(LootContextParam<T> key) {
        Object v = params.get(key);
        if (v == null) throw new IllegalArgumentException("No parameter " + key);
        return (T) v;
    }

    @SuppressWarnings("unchecked")
    public <T> T getOptionalParameter(LootContextParam<T> key) {
        return (T) params.get(key);
    }

    public static class Builder {
        private final ServerLevel level;
        private final Map<LootContextParam<?>, Object> params = new HashMap<>();
        private float luck;

        public Builder(ServerLevel level) {
            this.level = level;
        }

        public ServerLevel getLevel() {
            return level;
        }

        public <T> Builder withParameter(LootContextParam<T> key, T value) {
            params.put(key, value);
            return this;
        }

        public <T> Builder withOptionalParameter(LootContextParam<T> key, T value) {
            if (value == null) params.remove(key);
            else params.put(key, value);
            return this;
        }

        public Builder withLuck(float luck) {
            this.luck = luck;
            return this;
        }

        public <T> T getParameter(LootContextParam<T> key) {
            @SuppressWarnings("unchecked")
            T v = (T) params.get(key);
            if (v == null) throw new IllegalArgumentException("No parameter " + key);
            return v;
        }

        @SuppressWarnings("unchecked")
        public <T> T getOptionalParameter(LootContextParam<T> key) {
            return (T) params.get(key);
        }

        /**
         * No parameter set is checked here, while Minecraft's create takes the table's allowed set
         * and throws when a required parameter is missing or one outside the set is given.
         */
        public LootParams create() {
            return new LootParams(level, new HashMap<>(params), luck);
        }
    }
}
