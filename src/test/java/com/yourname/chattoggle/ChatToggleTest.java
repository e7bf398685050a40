/*
 * Feeds script lines to a Server and compares the messages recorded for alice or the console.
 * 'join name perms…' adds a player, 'quit name' removes one, a leading '/' runs a console command,
 * and 'name …' chats or runs a command as that player.
 */
package com.yourname.chattoggle;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.bukkit.Server;
import org.junit.Before;
import org.junit.Test;

/** Types lines to a fresh stand-in server and reads what alice is sent. */
public class ChatToggleTest {
    private static final Path CONFIG = Path.of("plugins/ChatToggle/config.yml");
    private static final String PREFIX = "\u00a76[ChatToggle] ", HIDDEN = PREFIX + "\u00a7cChat hidden.", SHOWN = PREFIX + "\u00a7aChat shown.";
    private Server server;

    @Before
    public void start() throws Exception {
        // The sibling file holds DataManager's hidden players, so deleting both starts each test
        // from the defaults with no one hidden.
        Files.deleteIfExists(CONFIG);
        Files.deleteIfExists(CONFIG.resolveSibling("disabled-players.txt"));
        server = new Server();
    }

    private List<String> type(String... lines) throws Exception {
        for (String line : lines) {
            server.line(line);
        }
        // Returns the current alice's own list, which grows across calls and starts empty again
        // after she quits and rejoins.
        return server.players.get("alice").messages;
    }

    @Test
    public void hiddenChatLetsOnlyKeywordsAndBypassThrough() throws Exception {
        // Expects bob's plain hi to be hidden but his @all line and bypass-holder carol's line to
        // reach alice, and her cooldown bypass to allow the immediate second toggle.
        assertEquals(List.of(HIDDEN, "<bob> @all hi", "<carol> hey", SHOWN), type("join alice chattoggle.use chattoggle.bypass.cooldown",
                "join bob", "join carol chattoggle.bypass", "alice /chattoggle", "bob hi", "bob @all hi", "carol hey", "alice /chattoggle"));
    }

    @Test
    public void cooldownHoldsUntilQuit() throws Exception {
        // The second toggle comes right after the first, so the 5 s cooldown should report 4 or 5
        // s left.
        assertTrue(type("join alice chattoggle.use", "alice /chattoggle", "alice /chattoggle").get(1).matches(".+Wait [45]s\\."));
        assertEquals(List.of(SHOWN), type("quit alice", "join alice chattoggle.use", "alice /chattoggle"));
    }

    @Test
    public void commandsNeedPermissionsAndReloadReadsTheEditedConfig() throws Exception {
        List<String> denied = List.of(PREFIX + "\u00a7cNo permission.");
        assertEquals(denied, type("join alice", "alice /chattoggle"));
        assertEquals(denied, type("join alice chattoggle.use", "alice /chattoggle reload"));
        // Edits the file the first Server wrote; the change only takes effect through the
        // console's reload below.
        Files.writeString(CONFIG, Files.readString(CONFIG).replace("cooldown: 5", "cooldown: 0").replace("chat: true", "chat: false"));
        assertEquals(List.of(HIDDEN, "<bob> hi", SHOWN), type("/chattoggle", "/chattoggle reload",
                "join alice chattoggle.use", "join bob", "alice /chattoggle", "bob hi", "alice /chattoggle"));
        assertEquals(List.of(PREFIX + "\u00a7cOnly players can toggle chat visibility.", PREFIX + "\u00a7aReloaded."), server.console.messages);
    }

    @Test
    public void hiddenChatIsKeptAcrossRestartsWithAReminderOnJoin() throws Exception {
        type("join alice chattoggle.use", "alice /chattoggle");
        server.stop();
        server = new Server();
        // alice is still hidden after the restart, so bob's hi never reaches her; her reminder
        // arrives only after a delay, hence the sleep.
        assertEquals(List.of(), type("join alice", "join bob", "bob hi"));
        Thread.sleep(1200);
        assertEquals(List.of(HIDDEN), type());
    }
}
