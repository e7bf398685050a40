/*
 * Stores chat-hidden players as text: the constructor fixes the path, loading parses each line
 * into a UUID, and saving rewrites the whole file from the set.
 */
package com.yourname.chattoggle;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.UUID;

/** Keeps the players with chat hidden in the data folder, one UUID a line. */
public class DataManager {
    private final Path file;

    public DataManager(ChatToggle plugin) {
        file = plugin.getDataFolder().toPath().resolve("disabled-players.txt");
    }

    public Set<UUID> loadDisabledPlayers() {
        try {
            // Returns an unmodifiable set; a malformed line throws IllegalArgumentException, which
            // the catch below does not cover.
            return Set.copyOf(Files.readAllLines(file).stream().map(UUID::fromString).toList());
        } catch (IOException e) { // nothing saved yet
            return Set.of();
        }
    }

    public void saveDisabledPlayers(Set<UUID> disabled) {
        try {
            // Overwrites earlier content; a missing data folder fails here and is rethrown
            // unchecked.
            Files.write(file, disabled.stream().map(UUID::toString).toList());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
