// Stand-in for Minecraft 26.3 (not the real code): a command argument of three coordinates, each absolute or ~relative to the source.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.phys.Vec3;

/** A whole absolute x or z stands for the centre of its block (x + 0.5). */
public final class Vec3Argument implements ArgumentType<Vec3Argument.Coordinates> {
    /** Per axis: the offset or value, and whether it is relative to the source. */
    public record Coordinates(double[] values, boolean[] relative) {
        public Vec3 getPosition(CommandSourceStack source) {
            Vec3 at = source.getPosition();
            return new Vec3(values[0] + (relative[0] ? at.x : 0), values[1] + (relative[1] ? at.y : 0), values[2] + (relative[2] ? at.z : 0));
        }
    }

    public static Vec3Argument vec3() {
        return new Vec3Argument();
    }

    public static Vec3 getVec3(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, Coordinates.class).getPosition(context.getSource());
    }

    @Override
    public Coordinates parse(StringReader reader) throws CommandSyntaxException {
        double[] values = new double[3];
        boolean[] relative = new boolean[3];
        for (int axis = 0; axis < 3; axis++) {
            if (axis > 0) {
                if (!reader.canRead() || reader.peek() != ' ') throw CommandSyntaxException.at(reader, "Incomplete (expected 3 coordinates)");
                reader.setCursor(reader.getCursor() + 1);
            }
            int start = reader.getCursor();
            while (reader.canRead() && reader.peek() != ' ') reader.setCursor(reader.getCursor() + 1);
            String word = reader.getString().substring(start, reader.getCursor());
            relative[axis] = word.startsWith("~");
            String number = relative[axis] ? word.substring(1) : word;
            try {
                values[axis] = number.isEmpty() && relative[axis] ? 0.0 : Double.parseDouble(number);
            } catch (NumberFormatException e) {
                reader.setCursor(start);
                throw CommandSyntaxException.at(reader, "Expected a coordinate, found '" + word + "'");
            }
            if (!relative[axis] && axis != 1 && !number.contains(".")) values[axis] += 0.5;
        }
        return new Coordinates(values, relative);
    }
}
