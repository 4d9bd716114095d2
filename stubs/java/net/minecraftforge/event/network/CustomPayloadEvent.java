// Stand-in for Forge: a received packet's context.
package net.minecraftforge.event.network;

import net.minecraft.server.level.ServerPlayer;

public final class CustomPayloadEvent {
    private CustomPayloadEvent() {
    }

    public static final class Context {
        private final ServerPlayer sender;

        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        /** The player who sent the packet; null when it did not come from a player. */
        public ServerPlayer getSender() {
            return sender;
        }
    }
}
