// Stand-in for net.minecraft.server: the registry of entity classes by name and id, filled with the plain mobs.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.EntityType;

public class EntityTypes {
    private static final Map<String, Class<?>> byName = new HashMap<String, Class<?>>();
    private static final Map<Integer, Class<?>> byId = new HashMap<Integer, Class<?>>();

    static {
        for (EntityType type : EntityType.values()) {
            if (type.getHandleClass() != null) {
                a(type.getHandleClass(), type.getName(), type.getTypeId());
            }
        }
    }

    private static void a(Class<?> entityClass, String name, int id) {
        byName.put(name, entityClass);
        byId.put(id, entityClass);
    }

    /** A new entity of the class registered under the name, or null for an unknown name. */
    public static Entity createEntityByName(String name, World world) throws ReflectiveOperationException {
        Class<?> entityClass = byName.get(name);
        return entityClass == null ? null : (Entity) entityClass.getConstructor(World.class).newInstance(world);
    }
}
