// Stand-in for Bukkit's CommandSender: it prints and keeps what it is sent.
package org.bukkit.command;

import java.util.*;

public class CommandSender {
    public String name = "CONSOLE";
    public List<String> permissions; // the console's is null: it has all
    public final List<String> messages = new Vector<>();

    /**
     * Only listed names count, unlike Bukkit, where permission defaults and child permissions also
     * apply.
     */
    public boolean hasPermission(String permission) {
        return permissions == null || permissions.contains(permission);
    }

    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[" + name + "] " + message);
    }
}
