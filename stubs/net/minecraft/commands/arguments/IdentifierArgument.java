// Stand-in for Minecraft 26.3 (not the real code): a command argument naming an id (namespace:path, bare names are minecraft:).
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.resources.Identifier;

public final class IdentifierArgument implements ArgumentType<Identifier> {
    public static IdentifierArgument id() {
        return new IdentifierArgument();
    }

    public static Identifier getId(CommandContext<?> context, String name) {
        return context.getArgument(name, Identifier.class);
    }

    @Override
    public Identifier parse(StringReader reader) throws CommandSyntaxException {
        // The id is read up to the next space, unlike Minecraft, which stops at the first
        // character an id cannot hold.
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.setCursor(reader.getCursor() + 1);
        Identifier id = Identifier.tryParse(reader.getString().substring(start, reader.getCursor()));
        if (id == null) {
            reader.setCursor(start);
            throw CommandSyntaxException.at(reader, "Invalid ID");
        }
        return id;
    }
}
