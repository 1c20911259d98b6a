// Stand-in for Minecraft: a key in a registry.
package net.minecraft.resources;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * There is one instance per registry and id, so keys can be compared with ==.
 */
public final class ResourceKey<T> {
    private static final Map<Object, ResourceKey<?>> KEYS = new ConcurrentHashMap<>();
    private final Identifier identifier;

    private ResourceKey(Identifier identifier) {
        this.identifier = identifier;
    }

    @SuppressWarnings("unchecked")
    public static <T> ResourceKey<T> create(ResourceKey<?> registryKey, Identifier identifier) {
        return (ResourceKey<T>) KEYS.computeIfAbsent(Arrays.asList(registryKey, identifier),
                k -> new ResourceKey<>(identifier));
    }

    public Identifier identifier() {
        return identifier;
    }

    @Override
    public String toString() {
        return identifier.toString();
    }
}
