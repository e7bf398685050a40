/*
 * A Bukkit plugin that lets each player hide ordinary player chat from themselves. The chattoggle
 * command adds or removes the player's UUID in chatDisabled, limited by a per-player cooldown kept
 * in cooldowns. The async chat listener then drops those players from each message's recipient
 * set. When settings.persistent-toggle is on, DataManager fills the set at enable and writes it
 * back at disable. Every message text is read from the config and run through colorize for '&'
 * colour codes.
 */
package com.yourname.chattoggle;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class ChatToggle extends JavaPlugin implements Listener {

    /**
     * A concurrent set because the async chat listener reads it off the main thread while command
     * handling changes it.
     */
    private Set<UUID> chatDisabled = ConcurrentHashMap.newKeySet();
    /**
     * Holds the time in milliseconds of each player's last toggle; entries are dropped on quit, so
     * rejoining clears a pending cooldown.
     */
    private Map<UUID, Long> cooldowns = new HashMap<>();
    private DataManager dataManager;

    @Override
    public void onEnable() {
        // Save default config
        saveDefaultConfig();

        // Initialize data manager
        dataManager = new DataManager(this);

        // Load persistent data if enabled
        if (getConfig().getBoolean("settings.persistent-toggle")) {
            // Adds the stored UUIDs to the set; nothing is loaded when persistence is off.
            chatDisabled.addAll(dataManager.loadDisabledPlayers());
        }

        // Register events
        getServer().getPluginManager().registerEvents(this, this);

        // Register command
        getCommand("chattoggle").setExecutor(this);

        getLogger().info("ChatToggle has been enabled!");
    }

    @Override
    public void onDisable() {
        // Save persistent data if enabled
        if (getConfig().getBoolean("settings.persistent-toggle")) {
            // The set is written back only here, at shutdown.
            dataManager.saveDisabledPlayers(chatDisabled);
        }

        getLogger().info("ChatToggle has been disabled!");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (cmd.getName().equalsIgnoreCase("chattoggle")) {
            if (!sender.hasPermission("chattoggle.use")) {
                sender.sendMessage(colorize(getConfig().getString("messages.prefix") + getConfig().getString("messages.no-permission")));
                return true;
            }

            // Handle reload command
            if (args.length > 0 && args[0].equalsIgnoreCase("reload")) {
                // The reload subcommand needs its own permission on top of chattoggle.use, and the
                // console may use it even though it cannot toggle.
                if (!sender.hasPermission("chattoggle.reload")) {
                    sender.sendMessage(colorize(getConfig().getString("messages.prefix") + getConfig().getString("messages.no-permission")));
                    return true;
                }
                // Later config reads in every handler pick up the new values at once, since
                // getConfig is read each time rather than cached.
                reloadConfig();
                sender.sendMessage(colorize(getConfig().getString("messages.prefix") + getConfig().getString("messages.reload-success")));
                return true;
            }

            if (!(sender instanceof Player player)) {
                sender.sendMessage(colorize(getConfig().getString("messages.prefix") + "&cOnly players can toggle chat visibility."));
                return true;
            }

            // Check cooldown
            if (isOnCooldown(player)) {
                int cooldownTime = getConfig().getInt("settings.cooldown");
                // Both timestamps are cut to whole seconds before subtracting; a 5-second cooldown
                // toggled at 10,400 ms and checked at 12,900 ms gives 10 + 5 - 12 = 3.
                long timeLeft = (cooldowns.get(player.getUniqueId()) / 1000) + cooldownTime - (System.currentTimeMillis() / 1000);
                String cooldownMsg = getConfig().getString("messages.cooldown-message").replace("{seconds}", String.valueOf(timeLeft));
                player.sendMessage(colorize(getConfig().getString("messages.prefix") + cooldownMsg));
                return true;
            }

            // Toggle chat visibility
            toggleChat(player);
            return true;
        }
        return false;
    }

    private void toggleChat(Player player) {
        UUID uuid = player.getUniqueId();
        
        if (chatDisabled.contains(uuid)) {
            chatDisabled.remove(uuid);
            player.sendMessage(colorize(getConfig().getString("messages.prefix") + getConfig().getString("messages.chat-enabled")));
        } else {
            chatDisabled.add(uuid);
            player.sendMessage(colorize(getConfig().getString("messages.prefix") + getConfig().getString("messages.chat-disabled")));
        }
        
        // Set cooldown
        cooldowns.put(uuid, System.currentTimeMillis());
    }

    private boolean isOnCooldown(Player player) {
        int cooldownTime = getConfig().getInt("settings.cooldown");
        
        // If cooldown is disabled or player has bypass permission
        if (cooldownTime <= 0 || player.hasPermission("chattoggle.bypass.cooldown")) {
            return false;
        }
        
        if (cooldowns.containsKey(player.getUniqueId())) {
            long timeElapsed = System.currentTimeMillis() - cooldowns.get(player.getUniqueId());
            // With a 3-second cooldown, 2,500 ms elapsed is below 3,000, so the player is still
            // blocked.
            return timeElapsed < (cooldownTime * 1000);
        }
        
        return false;
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        // LOWEST priority runs this before other listeners, so a cancel from a later listener is
        // not seen here.
        if (event.isCancelled()) {
            return;
        }
        
        String message = event.getMessage();
        List<String> alwaysShowKeywords = getConfig().getStringList("settings.always-show-keywords");
        boolean containsKeyword = false;
        
        // Check if the message contains any keywords that should always be shown
        for (String keyword : alwaysShowKeywords) {
            // Plain substring match, so case matters and a keyword also matches inside longer
            // words.
            if (message.contains(keyword)) {
                containsKeyword = true;
                break;
            }
        }
        
        // Don't block if this chat type is not toggleable
        if (!getConfig().getBoolean("settings.toggleable-chat-types.player-chat")) {
            return;
        }
        
        // Remove recipients who have chat disabled, unless the message contains a keyword or the sender has the bypass permission
        Set<Player> recipientsToRemove = new HashSet<>();
        
        for (Player recipient : event.getRecipients()) {
            // The sender's bypass permission is checked for every recipient; a sender who has chat
            // disabled is also removed if listed as a recipient.
            if (chatDisabled.contains(recipient.getUniqueId()) && !containsKeyword && 
                !event.getPlayer().hasPermission("chattoggle.bypass")) {
                recipientsToRemove.add(recipient);
            }
        }
        
        // Removal happens after the loop, because changing the recipient set while iterating it
        // would throw ConcurrentModificationException.
        event.getRecipients().removeAll(recipientsToRemove);
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        
        if (getConfig().getBoolean("settings.notify-on-join") && chatDisabled.contains(player.getUniqueId())) {
            // Delay the message by 1 second
            Bukkit.getScheduler().runTaskLater(this, () -> {
                player.sendMessage(colorize(getConfig().getString("messages.prefix") + getConfig().getString("messages.chat-disabled")));
            }, 20L);
        }
    }
    
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        cooldowns.remove(player.getUniqueId());
    }

    private String colorize(String message) {
        // Turns '&' codes such as "&c" into Minecraft colour codes.
        return ChatColor.translateAlternateColorCodes('&', message);
    }
}
