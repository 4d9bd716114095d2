// Stand-in for Minecraft: the error a malformed resource id raises.
package net.minecraft;

public class ResourceLocationException extends RuntimeException {
    public ResourceLocationException(String message) {
        super(message);
    }
}
