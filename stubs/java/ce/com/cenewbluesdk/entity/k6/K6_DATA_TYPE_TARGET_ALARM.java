// Stand-in for the K6 ring vendor SDK (ce.com.cenewbluesdk), written from the app's call sites only.
package ce.com.cenewbluesdk.entity.k6;

/**
 * The app uses no member of this type.
 */
public class K6_DATA_TYPE_TARGET_ALARM {
}
