// Stand-in for the Flutter embedding: io.flutter.plugin.common.BinaryMessenger.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

/**
 * Sends binary messages on named channels and takes the handlers that answer them.
 */
public interface BinaryMessenger {
    /**
     * Sends a message; the callback gets the answer, or null when no handler took the message.
     */
    void send(String channel, ByteBuffer message, BinaryReply callback);

    /**
     * Sets the handler for messages arriving on the channel.
     */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryReply {
        void reply(ByteBuffer reply);
    }

    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }
}
