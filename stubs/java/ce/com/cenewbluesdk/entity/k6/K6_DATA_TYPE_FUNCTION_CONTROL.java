// Stand-in for the K6 ring vendor SDK (ce.com.cenewbluesdk), written from the app's call sites only.
package ce.com.cenewbluesdk.entity.k6;

/**
 * The functions the ring supports.
 */
public class K6_DATA_TYPE_FUNCTION_CONTROL {

    private boolean hasContacts;
    private boolean hasO2;
    private boolean hasBp;
    private boolean hasWomanStage;
    private boolean btedr_call;
    private boolean hasWeatherNow;
    private boolean hr_measure_button;

    public K6_DATA_TYPE_FUNCTION_CONTROL() {
    }

    public K6_DATA_TYPE_FUNCTION_CONTROL(boolean hasContacts, boolean hasO2, boolean hasBp, boolean hasWomanStage, boolean btedr_call, boolean hasWeatherNow, boolean hr_measure_button) {
        this.hasContacts = hasContacts;
        this.hasO2 = hasO2;
        this.hasBp = hasBp;
        this.hasWomanStage = hasWomanStage;
        this.btedr_call = btedr_call;
        this.hasWeatherNow = hasWeatherNow;
        this.hr_measure_button = hr_measure_button;
    }

    public boolean isHasContacts() {
        return hasContacts;
    }

    public boolean isHasO2() {
        return hasO2;
    }

    public boolean isHasBp() {
        return hasBp;
    }

    public boolean isHasWomanStage() {
        return hasWomanStage;
    }

    public boolean isBtedr_call() {
        return btedr_call;
    }

    public boolean isHasWeatherNow() {
        return hasWeatherNow;
    }

    public boolean isHr_measure_button() {
        return hr_measure_button;
    }

    @Override
    public String toString() {
        return "K6_DATA_TYPE_FUNCTION_CONTROL{" +
                "hasContacts=" + hasContacts +
                ", hasO2=" + hasO2 +
                ", hasBp=" + hasBp +
                ", hasWomanStage=" + hasWomanStage +
                ", btedr_call=" + btedr_call +
                ", hasWeatherNow=" + hasWeatherNow +
                ", hr_measure_button=" + hr_measure_button +
                '}';
    }
}
