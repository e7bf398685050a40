// Stand-in for Bukkit's JavaPlugin; config.yml is read with BoostedYAML.
package org.bukkit.plugin.java;

import dev.dejvokep.boostedyaml.YamlDocument;
import java.io.*;
import java.util.logging.Logger;
import org.bukkit.*;
import org.bukkit.command.*;

public abstract class JavaPlugin {
    public File dataFolder;
    private YamlDocument config;

    public abstract void onEnable();

    public abstract void onDisable();

    public abstract boolean onCommand(CommandSender sender, Command command, String label, String[] args);

    public Server getServer() {
        return Bukkit.server;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Command getCommand(String name) {
        return Bukkit.server.commands.get(name);
    }

    public Logger getLogger() {
        return Logger.getLogger(getClass().getSimpleName());
    }

    public void saveDefaultConfig() {
        try {
            // Unlike Bukkit, this also loads the file into config.
            config = YamlDocument.create(new File(dataFolder, "config.yml"), getClass().getResourceAsStream("/config.yml"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Bukkit returns a FileConfiguration; this stub returns the BoostedYAML document.
     */
    public YamlDocument getConfig() {
        return config;
    }

    public void reloadConfig() {
        saveDefaultConfig();
    }
}
