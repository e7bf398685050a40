// Stand-in for a Minecraft server, its plugin manager and scheduler; main reads README.md's lines.
package org.bukkit;

import dev.dejvokep.boostedyaml.YamlDocument;
import java.io.*;
import java.lang.reflect.*;
import java.util.*;
import java.util.concurrent.*;
import org.bukkit.command.*;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.event.player.*;
import org.bukkit.plugin.java.*;

public class Server {
    public final CommandSender console = new CommandSender();
    public final Map<String, Player> players = new HashMap<>();
    public final Map<String, Command> commands = new HashMap<>();
    private Listener listener;
    private final ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1);
    private final JavaPlugin plugin;

    public Server() throws Exception {
        Bukkit.server = this;
        YamlDocument description = YamlDocument.create(Server.class.getResourceAsStream("/plugin.yml"));
        description.getSection("commands").getRoutesAsStrings(false).forEach(name -> commands.put(name, new Command(name)));
        plugin = (JavaPlugin) Class.forName(description.getString("main")).getConstructor().newInstance();
        plugin.dataFolder = new File("plugins", description.getString("name"));
        plugin.onEnable();
    }

    public Server getPluginManager() {
        return this;
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // Only the last listener is kept; Bukkit keeps every registered one.
        this.listener = listener;
    }

    public void runTaskLater(JavaPlugin plugin, Runnable task, long ticks) {
        // The task runs on this executor's own thread; Bukkit runs it on the main server thread.
        scheduler.schedule(task, ticks * 50, TimeUnit.MILLISECONDS);
    }

    private void call(Object event) throws Exception {
        for (Method method : listener.getClass().getMethods()) {
            // Priority is ignored here; Bukkit calls handlers in priority order.
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0] == event.getClass()) {
                method.invoke(listener, event);
            }
        }
    }

    public void line(String line) throws Exception {
        String[] words = line.split(" ");
        int first = line.startsWith("/") ? 0 : 1;
        CommandSender sender = first == 0 ? console : players.get(words[0]);
        if (words[0].equals("join")) {
            Player player = new Player();
            player.name = words[1];
            player.permissions = List.of(words).subList(2, words.length);
            players.put(player.name, player);
            call(new PlayerJoinEvent(player));
        } else if (words[0].equals("quit")) {
            call(new PlayerQuitEvent(players.remove(words[1])));
        } else if (words[first].startsWith("/")) {
            Command command = commands.get(words[first].substring(1));
            command.executor.onCommand(sender, command, command.getName(), Arrays.copyOfRange(words, first + 1, words.length));
        } else {
            Set<Player> recipients = new HashSet<>(players.values());
            call(new AsyncPlayerChatEvent((Player) sender, line.substring(words[0].length() + 1), recipients, false));
            // The typed line is sent, not the event's message; Bukkit formats the event's message.
            recipients.forEach(recipient -> recipient.sendMessage("<" + line.replaceFirst(" ", "> ")));
        }
    }

    public void stop() {
        plugin.onDisable();
        scheduler.shutdown();
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        Scanner input = new Scanner(System.in);
        while (input.hasNextLine()) {
            server.line(input.nextLine());
        }
        server.stop();
    }
}
