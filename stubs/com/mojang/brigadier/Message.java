// Stand-in for Brigadier (not the real code): a text shown to the command user.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
