// Stand-in for the Flutter embedding: io.flutter.plugin.common.MethodCall.
package io.flutter.plugin.common;

/**
 * A method name and its arguments, as Dart sent them on a MethodChannel.
 */
public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }
}
