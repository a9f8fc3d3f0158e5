// Stand-in for the K6 ring vendor SDK (ce.com.cenewbluesdk), written from the app's call sites only.
package ce.com.cenewbluesdk.entity.k6;

/**
 * A contact slot on the ring; position 0 means no such contact.
 */
public class K6_DATA_TYPE_CONTACT_SYNC {

    private int position;

    public int getPosition() {
        return position;
    }

    @Override
    public String toString() {
        return "K6_DATA_TYPE_CONTACT_SYNC{" +
                "position=" + position +
                '}';
    }
}
