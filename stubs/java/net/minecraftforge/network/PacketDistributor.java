// Stand-in for Forge: where a packet goes; here only from the client to the server.
package net.minecraftforge.network;

public enum PacketDistributor {
    SERVER;

    public PacketDistributor noArg() {
        return this;
    }
}
