// Stand-in for the K6 ring vendor SDK (ce.com.cenewbluesdk), written from the app's call sites only.
package ce.com.cenewbluesdk.entity.k6;

/**
 * Device information: the firmware version.
 */
public class K6_DevInfoStruct {

    private String softwareVer;

    public K6_DevInfoStruct() {
    }

    public K6_DevInfoStruct(String softwareVer) {
        this.softwareVer = softwareVer;
    }

    public String getSoftwareVer() {
        return softwareVer;
    }

    @Override
    public String toString() {
        return "K6_DevInfoStruct{" +
                "softwareVer='" + softwareVer + '\'' +
                '}';
    }
}
