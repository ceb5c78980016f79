// Stand-in for Minecraft's TextureManager: textures by the location that register hands back, until released.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, DynamicTexture> textures = new HashMap<>(); private int registered = 0;
    /** Numbers the registrations, so a released location is never handed out again. */
    public ResourceLocation register(String name, DynamicTexture texture) { ResourceLocation location = ResourceLocation.withDefaultNamespace("dynamic/" + name + "_" + ++registered); textures.put(location, texture); return location; }
    public void release(ResourceLocation location) { textures.remove(location); }
    public DynamicTexture getTexture(ResourceLocation location) { return textures.get(location); }
}
