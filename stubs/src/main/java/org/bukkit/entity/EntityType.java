// Stand-in for the Bukkit API: entity types, with the vanilla name, id and plain server class of each mob.
package org.bukkit.entity;

public enum EntityType {
    PLAYER(null, -1, null),
    PRIMED_TNT("PrimedTnt", 20, null),
    BAT("Bat", 65, net.minecraft.server.EntityBat.class),
    BLAZE("Blaze", 61, net.minecraft.server.EntityBlaze.class),
    CAVE_SPIDER("CaveSpider", 59, net.minecraft.server.EntityCaveSpider.class),
    CHICKEN("Chicken", 93, net.minecraft.server.EntityChicken.class),
    COW("Cow", 92, net.minecraft.server.EntityCow.class),
    CREEPER("Creeper", 50, net.minecraft.server.EntityCreeper.class),
    ENDER_DRAGON("EnderDragon", 63, net.minecraft.server.EntityEnderDragon.class),
    ENDERMAN("Enderman", 58, net.minecraft.server.EntityEnderman.class),
    GHAST("Ghast", 56, net.minecraft.server.EntityGhast.class),
    IRON_GOLEM("VillagerGolem", 99, net.minecraft.server.EntityIronGolem.class),
    MAGMA_CUBE("LavaSlime", 62, net.minecraft.server.EntityMagmaCube.class),
    MUSHROOM_COW("MushroomCow", 96, net.minecraft.server.EntityMushroomCow.class),
    OCELOT("Ozelot", 98, net.minecraft.server.EntityOcelot.class),
    PIG("Pig", 90, net.minecraft.server.EntityPig.class),
    PIG_ZOMBIE("PigZombie", 57, net.minecraft.server.EntityPigZombie.class),
    SHEEP("Sheep", 91, net.minecraft.server.EntitySheep.class),
    SILVERFISH("Silverfish", 60, net.minecraft.server.EntitySilverfish.class),
    SKELETON("Skeleton", 51, net.minecraft.server.EntitySkeleton.class),
    SLIME("Slime", 55, net.minecraft.server.EntitySlime.class),
    SNOWMAN("SnowMan", 97, net.minecraft.server.EntitySnowman.class),
    SPIDER("Spider", 52, net.minecraft.server.EntitySpider.class),
    SQUID("Squid", 94, net.minecraft.server.EntitySquid.class),
    VILLAGER("Villager", 120, net.minecraft.server.EntityVillager.class),
    WITCH("Witch", 66, net.minecraft.server.EntityWitch.class),
    WITHER("WitherBoss", 64, net.minecraft.server.EntityWither.class),
    WOLF("Wolf", 95, net.minecraft.server.EntityWolf.class),
    ZOMBIE("Zombie", 54, net.minecraft.server.EntityZombie.class);

    private final String name;
    private final short typeId;
    /**
     * Bukkit's EntityType holds no server class and has no forHandle, and it ties each type to a
     * Bukkit interface through getEntityClass.
     */
    private final Class<? extends net.minecraft.server.Entity> handleClass;

    EntityType(String name, int typeId, Class<? extends net.minecraft.server.Entity> handleClass) {
        this.name = name;
        this.typeId = (short) typeId;
        this.handleClass = handleClass;
    }

    public String getName() {
        return name;
    }

    public short getTypeId() {
        return typeId;
    }

    public Class<? extends net.minecraft.server.Entity> getHandleClass() {
        return handleClass;
    }

    /** The type of a server entity, found by the plain class it is or extends. */
    public static EntityType forHandle(net.minecraft.server.Entity entity) {
        for (EntityType type : values()) {
            if (type.handleClass != null && type.handleClass.isInstance(entity)) {
                return type;
            }
        }
        return null;
    }
}
