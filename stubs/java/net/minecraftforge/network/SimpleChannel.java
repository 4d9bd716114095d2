// Stand-in for Forge: a channel of registered message types; a message sent to the server is encoded to bytes,
// decoded and handed to its consumer with the client's player as sender.
package net.minecraftforge.network;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.event.network.CustomPayloadEvent;

public class SimpleChannel {
    private final ResourceLocation name;
    private final Map<Class<?>, Handler<?>> handlers = new HashMap<>();

    SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type) {
        return new MessageBuilder<>(type);
    }

    @SuppressWarnings("unchecked")
    public <M> void send(M message, PacketDistributor target) {
        Handler<M> handler = (Handler<M>) handlers.get(message.getClass());
        if (handler == null) {
            throw new IllegalArgumentException("Message " + message.getClass().getName() + " is not registered on " + name);
        }
        FriendlyByteBuf out = new FriendlyByteBuf();
        handler.encoder().accept(message, out);
        M received = handler.decoder().apply(new FriendlyByteBuf(out.toByteArray()));
        // The consumer runs before send returns, on the caller's thread, unlike Forge, where send
        // only queues the packet for the connection and the handler runs later on the receiving
        // side.
        handler.consumer().accept(received, new CustomPayloadEvent.Context(Minecraft.getInstance().getConnection()));
    }

    private record Handler<M>(BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, CustomPayloadEvent.Context> consumer) {
    }

    public final class MessageBuilder<M> {
        private final Class<M> type;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, CustomPayloadEvent.Context> consumer;

        private MessageBuilder(Class<M> type) {
            this.type = type;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        /** The consumer runs on the server's main thread, which is this thread here. */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, CustomPayloadEvent.Context> consumer) {
            this.consumer = consumer;
            return this;
        }

        public void add() {
            if (handlers.putIfAbsent(type, new Handler<>(encoder, decoder, consumer)) != null) {
                throw new IllegalStateException("Message " + type.getName() + " is already registered on " + name);
            }
        }
    }
}
