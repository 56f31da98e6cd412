// Stand-in for the Bukkit API in stubs/: only what DenseOres calls, not Bukkit's code.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Prints and records every message sent to it. */
public class CommandSender {
    private final boolean op;
    public final Set<String> permissions = new HashSet<>();
    public final List<String> messages = new ArrayList<>();

    public CommandSender(boolean op) {
        this.op = op;
    }

    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    public boolean isOp() {
        return op;
    }

    public void sendMessage(String message) {
        messages.add(message);
        System.out.println(message);
    }
}
