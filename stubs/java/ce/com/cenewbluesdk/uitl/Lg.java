// Stand-in for the K6 ring vendor SDK (ce.com.cenewbluesdk), written from the app's call sites only.
package ce.com.cenewbluesdk.uitl;

public class Lg {

    /**
     * A log tag for the class: its simple name.
     */
    public static String getClassName(Class<?> cls) {
        return cls.getSimpleName();
    }
}
