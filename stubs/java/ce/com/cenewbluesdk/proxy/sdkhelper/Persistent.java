// Stand-in for the K6 ring vendor SDK (ce.com.cenewbluesdk), written from the app's call sites only.
package ce.com.cenewbluesdk.proxy.sdkhelper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored ring: address and name, kept in SharedPreferences across app runs.
 */
public class Persistent {

    private static final String SP_NAME = "cenewbluesdk_persistent";
    private static final String KEY_ADDRESS = "blue_address";
    private static final String KEY_NAME = "dev_name";

    private final SharedPreferences sp;

    Persistent(Context context) {
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public void setBlueAddress(String address) {
        sp.edit().putString(KEY_ADDRESS, address).apply();
    }

    public String getBlueAddress() {
        return sp.getString(KEY_ADDRESS, "");
    }

    public void setDevName(String name) {
        sp.edit().putString(KEY_NAME, name).apply();
    }

    public String getDevName() {
        return sp.getString(KEY_NAME, "");
    }
}
