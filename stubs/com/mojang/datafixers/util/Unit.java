// Stand-in for DataFixerUpper (not the real code): the single "no value" value.
package com.mojang.datafixers.util;

public enum Unit {
    INSTANCE
}
