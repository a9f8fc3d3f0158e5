// Stand-in for the Flutter embedding: io.flutter.embedding.engine.dart.DartExecutor.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The messenger between the app and the Dart side. There is no Dart VM here: the Dart side is
 * whoever drives this object (the console or a test). The app side uses the BinaryMessenger
 * methods; the Dart side uses setDartListener and sendToApp. Messages are delivered at once on
 * the calling thread.
 */
public class DartExecutor implements BinaryMessenger {
    /**
     * Sees every message the app sends to Dart.
     */
    public interface DartListener {
        void onAppMessage(String channel, ByteBuffer message);
    }

    private final Map<String, BinaryMessageHandler> appHandlers = new ConcurrentHashMap<>();
    private volatile DartListener dartListener;

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    /**
     * App to Dart: shows the message to the listener; nothing on the Dart side answers, so the
     * callback gets null.
     */
    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        DartListener listener = dartListener;
        if (listener != null) {
            listener.onAppMessage(channel, message.duplicate());
        }
        callback.reply(null);
    }

    /**
     * The app registers its handler for Dart messages on the channel.
     */
    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        appHandlers.put(channel, handler);
    }

    public void setDartListener(DartListener listener) {
        dartListener = listener;
    }

    /**
     * Dart to app: hands the message to the app's handler of the channel; with no handler the
     * callback gets null.
     */
    public void sendToApp(String channel, ByteBuffer message, BinaryReply callback) {
        BinaryMessageHandler handler = appHandlers.get(channel);
        if (handler == null) {
            callback.reply(null);
        } else {
            handler.onMessage(message, callback);
        }
    }
}
