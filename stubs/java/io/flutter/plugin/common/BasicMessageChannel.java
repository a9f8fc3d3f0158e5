// Stand-in for the Flutter embedding: io.flutter.plugin.common.BasicMessageChannel.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

/**
 * A named channel that sends and receives messages through a codec.
 */
public final class BasicMessageChannel<T> {
    private final BinaryMessenger messenger;
    private final String name;
    private final MessageCodec<T> codec;

    public BasicMessageChannel(BinaryMessenger messenger, String name, MessageCodec<T> codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    /**
     * Sends the message; the callback gets the decoded answer (null when nobody answered).
     */
    public void send(T message, Reply<T> callback) {
        messenger.send(name, codec.encodeMessage(message), reply -> callback.reply(codec.decodeMessage(reply)));
    }

    public void setMessageHandler(MessageHandler<T> handler) {
        messenger.setMessageHandler(name, (ByteBuffer message, BinaryMessenger.BinaryReply binaryReply) ->
                handler.onMessage(codec.decodeMessage(message),
                        reply -> binaryReply.reply(codec.encodeMessage(reply))));
    }

    public interface Reply<T> {
        void reply(T reply);
    }

    public interface MessageHandler<T> {
        void onMessage(T message, Reply<T> reply);
    }
}
