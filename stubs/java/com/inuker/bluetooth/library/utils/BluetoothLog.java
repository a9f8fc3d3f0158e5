// Stand-in for BluetoothKit's BluetoothLog (com.inuker.bluetooth.library), written from the app's call sites only.
package com.inuker.bluetooth.library.utils;

public class BluetoothLog {

    // the library's log switch; nothing here logs
    public static boolean boolBluetoothShowLog = true;
}
