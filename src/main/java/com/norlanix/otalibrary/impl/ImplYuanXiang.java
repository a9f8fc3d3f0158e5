/*
 * Runs a Bluetooth LE firmware update for one device through the shared PxiBleOTAhelper, which the
 * constructor points at service FF00 with characteristics FF01 and FF02. setOtaData(path, mac)
 * stores the file and address and starts at once through checkAndStartOta, which startOta also
 * calls. checkAndStartOta loads and pads the image, hands it to the helper with a CRC request,
 * then connects by MAC. The BLE class reports back through MyHandler, whose status text becomes
 * start, progress and completion calls on the listener.
 */
package com.norlanix.otalibrary.impl;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.app.bluetoothlibrary.GlobalContextProvider;
import com.norlanix.otalibrary.InOtaStateListener;
import com.norlanix.otalibrary.impl.furuikun.InFuOtaListener;
import com.norlanix.otalibrary.impl.yuanxiang.BluetoothLeYuanXiangClass;
import com.norlanix.otalibrary.impl.yuanxiang.PxiBleOTAhelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImplYuanXiang extends ImplOtaBase{


    private static final String TAG = ImplYuanXiang.class.getSimpleName();
    /**
     * Handler() binds to the looper of the thread that constructs this object, so status messages
     * from the BLE class are handled on that thread.
     */
    private final MyHandler mHandler = new MyHandler();

    private BluetoothLeYuanXiangClass bleclass;
    private InFuOtaListener inFuOtaListener;
    /**
     * Never assigned, so the BLE class always receives 0 here.
     */
    private long count;
    private String filePath,mac;

    public ImplYuanXiang() {
        bleclass = new BluetoothLeYuanXiangClass(GlobalContextProvider.mContext,count);
        //设置UI Handler
        bleclass.setUIhadler(mHandler);
        PxiBleOTAhelper.getInstance().setOtaServiceUUID("FF00");
        PxiBleOTAhelper.getInstance().setOtaReadWriteUUID("FF01");
        PxiBleOTAhelper.getInstance().setOtaRetransmitUUID("FF02");

    }


    @Override
    protected ImplOtaBase setOtaData(InputStream inputStream) {
        return null;
    }

    @Override
    public ImplOtaBase setInOtaStateListener(InOtaStateListener inOtaStateListener) {
        // Any listener that is not an InFuOtaListener makes this cast throw ClassCastException.
        inFuOtaListener = (InFuOtaListener)inOtaStateListener;
        return this;
    }

    /**
     * The listener must be set before this call, because the checks it triggers report errors and
     * connection state through it.
     */
    public ImplOtaBase setOtaData(String filePath, String mac) {
        Log.d(TAG,"startOta get file path and mac suc !");
        this.filePath = filePath;
        this.mac = mac;
        Log.d(TAG, "get otaFile: " + filePath + " ;mac: " + mac);
        checkAndStartOta();
        return this;
    }

    @Override
    public void startOta() {
        checkAndStartOta();
    }

    private void checkAndStartOta() {
        if(filePath == null)
            Log.e(TAG,"startOta get bin path for null,please check !");
        else{
            // The image is loaded and its CRC requested before connecting, so this happens even
            // when the MAC check below stops the OTA. A file that cannot be read ends it here.
            byte[] source = readSourceFileBin(filePath);
            if (source == null) {
                inFuOtaListener.otaError(0, "can not read ota file: " + filePath);
                return;
            }
            PxiBleOTAhelper.getInstance().setSourceFile(source);
            PxiBleOTAhelper.getInstance().getSourceFileCRC();
            // If initialisation fails, or the MAC below is empty, the update stops with only a log
            // line and no listener callback.
            if (bleclass.initialize()){
                Log.i(TAG,"setOtaData file:"+filePath+" ; mac:"+mac);
                if(TextUtils.isEmpty(mac)){
                    Log.e(TAG,"setOtaData want to ota but mac empty !" );
                    return;
                }
                // A true result is reported as otaConnected and a false one as otaDisconnect; the
                // update itself then proceeds through Handler messages.
                boolean connected_state = bleclass.connect(mac);
                if(connected_state)
                    inFuOtaListener.otaConnected();
                else
                    inFuOtaListener.otaDisconnect();
                Log.i(TAG,"setOtaData connected state: "+connected_state);
            }else {
                Log.e(TAG,"setOtaData connected mBluetoothAdapter for null !");

            }
        }

    }

    /**
     * Reads the whole file into memory in 1 KB chunks and returns it zero-padded to a multiple of
     * 128 bytes, or null on any IOException such as a missing file.
     */
    byte[] readSourceFileBin(String path){

        ByteArrayOutputStream swapStream = null;
        File f = new File(path);
        try (InputStream inSteam = new FileInputStream(f)) {
            swapStream = new ByteArrayOutputStream();

            byte[] buff = new byte[1024];
            int rc = 0;
            // read returns -1 only at end of file, so the loop ends there; a zero-length read just
            // writes nothing.
            while ((rc = inSteam.read(buff, 0, 1024)) >= 0) {
                swapStream.write(buff, 0, rc);
            }

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        byte[] in_b = swapStream.toByteArray(); // in_b为转换之后的结果

        Log.i(TAG,"orignal len:" + in_b.length);
        // Example: 1000 bytes gives 1000 % 128 = 104, so 24 bytes are added for 1024; 256 bytes
        // stay 256, and an empty file yields an empty array.
        int patched_length = in_b.length;

        // pad the image up to a multiple of 128 bytes
        if(in_b.length%128 != 0)
            patched_length = in_b.length + (128-in_b.length%128);
        Log.i(TAG, "patched_length:"+patched_length);
        // A new Java array is zero-filled, so the padding after the copied bytes is all zeros.
        byte[] store = new byte[patched_length];

        for(int i = 0;i<in_b.length;i++)
            store[i] = in_b[i];

        Log.i(TAG, "Binary data size : "+store.length);

        return store;

    }

    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "(java ota update )handleMessage: " + msg.what);
            // Only what 0 reaches the listener; every other code, including the error text in 1,
            // is only logged.
            switch (msg.what) {
                case 0: {
                    String info = (String) msg.obj;

                    Log.d(TAG, "mTVstatus.setText(info) .....info: " + info);
                    if( info != null){
                        // The checks run in order and the first match wins: the exact init text
                        // starts, any text containing "Update to" is progress, and "OTA finished"
                        // completes.
                        if("PXI BLE OTA Init".equals(info))
                            inFuOtaListener.otaStart();
                        else if(info.contains("Update to"))
                            //去掉开头的，取后面的数字
                            otaProgress(info);
                        else if(info.contains("OTA finished"))
                            inFuOtaListener.otaComplete();
                    }
                }
                break;
                case 1: {
                    String errorMsg = (String) msg.obj;
                    Log.d(TAG, "mTVupdateStatus.setText(errorMsg) .....errorMsg: " + errorMsg);

                }
                break;
                case 2:
                    Log.d(TAG, "mBtnScan.setChecked(true);");
                    break;
                case 3:
                    Log.d(TAG, "mBtnScan.setChecked(false);");
                    break;
                case 4: {

                    String timeCount = (String) msg.obj;
                    Log.d(TAG, "mTVtiemrCounter.setText(timeCount) .....timeCount: " + timeCount);

                }
                break;

                case 5: {
                    Log.d(TAG, "IPCConstant.UI_CMD_RECONNECT .....");
                }
                break;

                case 7:
                    Log.d(TAG, "mBleDeviceListView.setVisibility(View.VISIBLE) .....");
                    break;
            }

        }
    }

    /**
     * Example: "Update to 37/120" gives 37 * 100 / 120 = 30 by integer division; text not ending
     * in digits/digits sends no callback, and a total of 0 throws ArithmeticException.
     */
    private void otaProgress(String update){
        // progress text ends with "<done>/<total>"
        String myreg = "(\\d+)/(\\d+)$";
        Pattern p = Pattern.compile(myreg);
        Matcher m = p.matcher(update);
        if(m.find()){
            int now = Integer.parseInt(m.group(1));
            int all = Integer.parseInt(m.group(2));

            inFuOtaListener.otaProgress((now*100)/all);
        }

    }
}
