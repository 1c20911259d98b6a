// Stand-in for NeoForge: items named now and created when the registry event is posted.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister {
    public static Items createItems(String namespace) {
        return new Items(namespace);
    }

    public static class Items {
        private final String namespace;
        private final List<Runnable> entries = new ArrayList<>();

        private Items(String namespace) {
            this.namespace = namespace;
        }

        public <I extends Item> DeferredItem<I> register(String name, Supplier<? extends I> supplier) {
            Identifier id = Identifier.fromNamespaceAndPath(namespace, name);
            DeferredItem<I> item = new DeferredItem<>();
            entries.add(() -> BuiltInRegistries.ITEM.put(id, item.value = supplier.get()));
            return item;
        }

        /**
         * The suppliers run only when the registry event is posted on this bus.
         */
        public void register(IEventBus bus) {
            bus.addListener(RegisterEvent.class, event -> entries.forEach(Runnable::run));
        }
    }
}
