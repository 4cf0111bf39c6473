// Stand-in for Minecraft 26.3 (not the real code): texture filtering.
package com.mojang.renderpearl.api.textures;

public enum FilterMode { NEAREST, LINEAR }
