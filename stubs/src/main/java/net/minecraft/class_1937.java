package net.minecraft;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/**
 * Stand-in for Minecraft 1.21.1 (stubs/, not packaged): World: the entities in it and a biome id per block, minecraft:plains where none was
 * set.
 */
public class class_1937 {
    private final List<class_1297> entities = new CopyOnWriteArrayList<>();
    private final Map<class_2338, String> biomes = new ConcurrentHashMap<>();

    /** getEntitiesByClass: entities of that class whose position lies in the box */
    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        return entities.stream().filter(type::isInstance).map(type::cast)
                .filter(e -> box.contains(e.method_19538()) && predicate.test(e)).toList();
    }

    /** getBiome */
    public class_6880<class_1959> method_23753(class_2338 pos) {
        String id = biomes.getOrDefault(pos, "minecraft:plains");
        return () -> id;
    }

    /** Host side only. */
    public void spawn(class_1297 entity) {
        entities.add(entity);
    }

    /** Host side only. */
    public void setBiome(class_2338 pos, String biomeId) {
        biomes.put(pos, biomeId);
    }
}
