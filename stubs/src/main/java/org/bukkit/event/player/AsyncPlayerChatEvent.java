// Stand-in for Bukkit's chat event.
package org.bukkit.event.player;

import java.util.Set;
import org.bukkit.entity.Player;

/**
 * Has no setters, so unlike Bukkit, the message and cancellation cannot be changed.
 */
public record AsyncPlayerChatEvent(Player getPlayer, String getMessage, Set<Player> getRecipients, boolean isCancelled) {}
