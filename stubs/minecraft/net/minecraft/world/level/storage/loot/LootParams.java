/* Stand-in of Minecraft and Forge, only what BrideVo calls; a real game brings its own. */
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.context.ContextKey;
import net.minecraft.util.context.ContextKeySet;

/** The level and the parameters, such as the tool, that a loot table is rolled with. */
public final class LootParams {
    private final ServerLevel level;
    private final Map<ContextKey<?>, Object> parameters;

    private LootParams(ServerLevel level, Map<ContextKey<?>, Object> parameters) {
        this.level = level;
        this.parameters = parameters;
    }

    public ServerLevel getLevel() {
        return level;
    }

    @SuppressWarnings("unchecked")
    public <T> T getParameter(ContextKey<T> key) {
        return (T) parameters.get(key);
    }

    public static final class Builder {
        private final ServerLevel level;
        private final Map<ContextKey<?>, Object> parameters = new HashMap<>();

        public Builder(ServerLevel level) {
            this.level = level;
        }

        public <T> Builder withParameter(ContextKey<T> key, T value) {
            if (value == null) {
                throw new IllegalArgumentException("Missing loot parameter " + key.name());
            }
            parameters.put(key, value);
            return this;
        }

        public <T> Builder withOptionalParameter(ContextKey<T> key, T value) {
            if (value != null) {
                parameters.put(key, value);
            }
            return this;
        }

        /** Refuses a parameter that this kind of context does not take. */
        public LootParams create(ContextKeySet keySet) {
            for (ContextKey<?> key : parameters.keySet()) {
                if (!keySet.allowed().contains(key)) {
                    throw new IllegalArgumentException("Loot parameter " + key.name() + " is not allowed here");
                }
            }
            return new LootParams(level, Map.copyOf(parameters));
        }
    }
}
