// Stand-in for Bukkit's access to the running Server.
package org.bukkit;

public class Bukkit {
    public static Server server;

    /**
     * Returns the Server itself, unlike Bukkit, which returns a BukkitScheduler.
     */
    public static Server getScheduler() {
        return server;
    }
}
