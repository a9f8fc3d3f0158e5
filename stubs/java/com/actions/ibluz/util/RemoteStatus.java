// Stand-in for the Actions ibluz SDK's RemoteStatus, written from the app's call sites only.
package com.actions.ibluz.util;

public class RemoteStatus {

    public String versionName;

    @Override
    public String toString() {
        return "RemoteStatus{" +
                "versionName='" + versionName + '\'' +
                '}';
    }
}
