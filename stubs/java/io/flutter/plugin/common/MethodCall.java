// Stand-in for the Flutter embedding: io.flutter.plugin.common.MethodCall.
package io.flutter.plugin.common;

/**
 * The name of a method Dart called on a MethodChannel.
 */
public final class MethodCall {
    public final String method;

    public MethodCall(String method) {
        this.method = method;
    }
}
