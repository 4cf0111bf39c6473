// Stand-in for Minecraft 26.3 (not the real code): a translation key with arguments, resolved from the lang files.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.Objects;

public final class TranslatableContents implements ComponentContents {
    private final String key;
    private final String fallback;
    private final Object[] args;

    public TranslatableContents(String key, String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    public String getKey() {
        return key;
    }

    /**
     * The lang entry (or the fallback, or the key itself when missing) with %s, %n$s and %% substituted.
     * Component arguments give their getString(); a format naming a missing argument leaves the raw key.
     */
    @Override
    public String resolve() {
        String format = Language.get(key);
        if (format == null) format = fallback != null ? fallback : key;
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < format.length(); i++) {
            char c = format.charAt(i);
            if (c != '%' || i + 1 >= format.length()) {
                out.append(c);
                continue;
            }
            char d = format.charAt(i + 1);
            if (d == '%') {
                out.append('%');
                i++;
            } else if (d == 's') {
                if (next >= args.length) return key;
                out.append(argText(args[next++]));
                i++;
            } else if (Character.isDigit(d)) {
                int j = i + 1;
                while (j < format.length() && Character.isDigit(format.charAt(j))) j++;
                if (j + 1 < format.length() && format.charAt(j) == '$' && format.charAt(j + 1) == 's') {
                    int index = Integer.parseInt(format.substring(i + 1, j)) - 1;
                    if (index < 0 || index >= args.length) return key;
                    out.append(argText(args[index]));
                    i = j + 1;
                } else {
                    out.append(c);
                }
            } else {
                // Any other character after % is copied as text here, whereas the game's
                // translation parser treats formats other than %s, %n$s and %% as unsupported.
                out.append(c);
            }
        }
        return out.toString();
    }

    private static String argText(Object arg) {
        return arg instanceof Component c ? c.getString() : String.valueOf(arg);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TranslatableContents t && key.equals(t.key) && Objects.equals(fallback, t.fallback) && Arrays.equals(args, t.args);
    }

    @Override
    public int hashCode() {
        return 31 * key.hashCode() + Arrays.hashCode(args);
    }

    @Override
    public String toString() {
        return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
    }
}
