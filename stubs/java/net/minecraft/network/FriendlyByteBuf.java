// Stand-in for Minecraft: a packet's bytes, written by an encoder and read back by a decoder.
package net.minecraft.network;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class FriendlyByteBuf {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final ByteBuffer in;

    /** A buffer to write into. */
    public FriendlyByteBuf() {
        this.in = ByteBuffer.allocate(0);
    }

    /** A buffer that reads the given bytes. */
    public FriendlyByteBuf(byte[] data) {
        this.in = ByteBuffer.wrap(data);
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }

    public FriendlyByteBuf writeUtf(String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        out.writeBytes(ByteBuffer.allocate(4).putInt(b.length).array());
        out.writeBytes(b);
        return this;
    }

    public String readUtf() {
        byte[] b = new byte[in.getInt()];
        in.get(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        out.write(value ? 1 : 0);
        return this;
    }

    public boolean readBoolean() {
        return in.get() != 0;
    }
}
