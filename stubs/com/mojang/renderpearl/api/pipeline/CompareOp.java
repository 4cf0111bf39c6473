// Stand-in for Minecraft 26.3 (not the real code): depth comparison.
package com.mojang.renderpearl.api.pipeline;

public enum CompareOp { ALWAYS_PASS, LESS_THAN, LESS_THAN_OR_EQUAL, EQUAL, GREATER_THAN_OR_EQUAL, GREATER_THAN, NEVER_PASS }
