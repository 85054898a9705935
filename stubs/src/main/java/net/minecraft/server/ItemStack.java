// Stand-in for net.minecraft.server: the server item behind a CraftItemStack; c() sets its display name.
package net.minecraft.server;

public class ItemStack {
    private String name;

    public void c(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
