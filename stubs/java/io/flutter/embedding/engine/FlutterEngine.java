// Stand-in for the Flutter embedding: io.flutter.embedding.engine.FlutterEngine.
package io.flutter.embedding.engine;

import io.flutter.embedding.engine.dart.DartExecutor;

/**
 * An engine without a Dart VM: it only holds the messenger the Dart side drives.
 */
public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
