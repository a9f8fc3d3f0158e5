// Stand-in for the Flutter embedding: io.flutter.embedding.engine.dart.DartExecutor.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The messenger between the app and the Dart side. There is no Dart VM here: the Dart side is
 * whoever drives this object (the console or a test). The app side uses the BinaryMessenger
 * methods; the Dart side uses setDartHandler, setDartListener and sendToApp. Messages are
 * delivered at once on the calling thread.
 */
public class DartExecutor implements BinaryMessenger {
    /**
     * Sees every message the app sends to Dart, before it is delivered.
     */
    public interface DartListener {
        void onAppMessage(String channel, ByteBuffer message);
    }

    private final Map<String, BinaryMessageHandler> appHandlers = new ConcurrentHashMap<>();
    private final Map<String, BinaryMessageHandler> dartHandlers = new ConcurrentHashMap<>();
    private volatile DartListener dartListener;

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        send(channel, message, null);
    }

    /**
     * App to Dart: shows the message to the listener, then hands it to the Dart handler of the
     * channel; with no handler the callback gets null.
     */
    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        DartListener listener = dartListener;
        if (listener != null) {
            listener.onAppMessage(channel, message == null ? null : message.duplicate());
        }
        deliver(dartHandlers.get(channel), message, callback);
    }

    /**
     * The app registers its handler for Dart messages on the channel.
     */
    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        appHandlers.put(channel, handler);
    }

    /**
     * The Dart side registers its handler for app messages on the channel.
     */
    public void setDartHandler(String channel, BinaryMessageHandler handler) {
        dartHandlers.put(channel, handler);
    }

    public void setDartListener(DartListener listener) {
        dartListener = listener;
    }

    /**
     * Dart to app: hands the message to the app's handler of the channel; with no handler the
     * callback gets null.
     */
    public void sendToApp(String channel, ByteBuffer message, BinaryReply callback) {
        deliver(appHandlers.get(channel), message, callback);
    }

    private static void deliver(BinaryMessageHandler handler, ByteBuffer message, BinaryReply callback) {
        BinaryReply reply = callback != null ? callback : ignored -> {
        };
        if (handler == null) {
            reply.reply(null);
        } else {
            handler.onMessage(message, reply);
        }
    }
}
