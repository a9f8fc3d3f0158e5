package com.melvivex.fitvibe.sim;

import android.os.Handler;
import android.os.Looper;

import com.app.yakimplibrary.NativeLibOximeter;
import com.app.yakimplibrary.beans.oximeter.data.EnOxDataOptions;
import com.app.yakimplibrary.beans.oximeter.oxsetting.EnOxSettingOptions;
import com.app.yakimplibrary.beans.oximeter.system.EnSystemOptions;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the pulse oximeter (the BLE peripheral): decodes each frame the app writes
 * (NativeLibOximeter's format) and answers it from its state.
 *
 * <p>State is public; {@link #configure(String)} sets fields by name from a JSON object (read with
 * Gson as the field's type), e.g. {@code {"mac":"C0:11:22:33:44:66","version":"2.1.0","battery":64}}.
 * <ul>
 * <li>identity: name, mac, manufacturerData (SimPeripheral), version, deviceId, functionDiff,
 * deviceFunction; battery (0-100)</li>
 * <li>the reading: bloodOx, heart, hrv, bopi (perfusion index), statusCode (0 finger in, else no
 * finger: zero values, flat wave); records: readings uploaded since the last clear (CLEAR_DATA and
 * RESET_DEVICE empty it)</li>
 * <li>an AUTO_UPLOAD read answers the reading, a WAVE_DATA read one second of wave samples</li>
 * <li>auto-upload: while streaming (set by {@link #setStreaming(boolean)}, or by a write of
 * {1, 0} / {0, 0} on SimBle.OXIMETER_WAVE, the app's notification switch for the chart data),
 * one reading every uploadMillis and waveSamplesPerFrame wave samples every waveMillis; a wave
 * sample is the pleth wave (0..1) times 100000, one beat per 60/heart seconds, waveRate samples a
 * second</li>
 * <li>POWER_OFF and REBOOT answer, then drop the link</li>
 * </ul>
 */
public class SimOximeter extends SimPeripheral {
    public String version = "1.0.0";
    public long deviceId = 1;
    public int functionDiff;
    public int deviceFunction = 3;
    public int battery = 90;
    public int bloodOx = 98;
    public int heart = 72;
    public int hrv = 45;
    public int bopi = 5;
    public int statusCode;
    public int records;
    public boolean streaming;
    public long uploadMillis = 1000;
    public long waveMillis = 250;
    public int waveRate = 100;
    public int waveSamplesPerFrame = 25;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long waveIndex;
    private final Runnable upload = new Runnable() {
        @Override
        public void run() {
            records++;
            sendReading();
            handler.postDelayed(this, uploadMillis);
        }
    };
    private final Runnable wave = new Runnable() {
        @Override
        public void run() {
            sendWave(waveSamplesPerFrame);
            handler.postDelayed(this, waveMillis);
        }
    };

    public SimOximeter(String name, String mac) {
        super(name, mac);
    }

    /** Sets public fields by name from a JSON object; see the class comment. */
    public SimOximeter configure(String json) {
        SimWatch.setFields(this, json);
        return this;
    }

    /** Starts or stops uploading readings and wave samples. */
    public void setStreaming(boolean on) {
        streaming = on;
        handler.removeCallbacks(upload);
        handler.removeCallbacks(wave);
        if (on) {
            handler.postDelayed(upload, uploadMillis);
            handler.postDelayed(wave, waveMillis);
        }
    }

    @Override
    public void onLink(boolean up) {
        if (!up) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onWrite(UUID characteristic, byte[] value) {
        if (value == null) {
            return;
        }
        if (SimBle.OXIMETER_WAVE.equals(characteristic)) {
            // notification switch of the chart characteristic
            setStreaming(value.length > 0 && value[0] != 0);
            return;
        }
        if (value.length < 8 || (value[0] & 0xFF) != NativeLibOximeter.FUNCTION_TYPE) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(value, 2, 6);
        int group = buffer.get();
        int command = buffer.get() & 0xFF;
        if (group == NativeLibOximeter.GROUP_SYSTEM) {
            system(command);
        } else if (group == NativeLibOximeter.GROUP_SETTING) {
            if (command == EnOxSettingOptions.DEVICE_INFO.getCommandType()) {
                send(group, command, SimWatch.map("statusCode", 0, "mac", mac, "version", version,
                        "deviceId", deviceId, "functionDiff", functionDiff, "deviceFunction", deviceFunction));
            } else if (command == EnOxSettingOptions.BATTERY.getCommandType()) {
                send(group, command, SimWatch.map("code", 0, "batteryValue", battery));
            }
        } else if (group == NativeLibOximeter.GROUP_DATA) {
            if (command == EnOxDataOptions.AUTO_UPLOAD.getCommandType()) {
                sendReading();
            } else if (command == EnOxDataOptions.WAVE_DATA.getCommandType()) {
                // one second of wave
                sendWave(waveRate);
            }
        }
    }

    private void system(int command) {
        String msg;
        if (command == EnSystemOptions.CLEAR_DATA.getCommandType()) {
            msg = "cleared " + records + " records";
            records = 0;
        } else if (command == EnSystemOptions.RESET_DEVICE.getCommandType()) {
            msg = "reset";
            records = 0;
            setStreaming(false);
        } else if (command == EnSystemOptions.REBOOT.getCommandType()) {
            msg = "rebooting";
        } else if (command == EnSystemOptions.POWER_OFF.getCommandType()) {
            msg = "powering off";
        } else {
            return;
        }
        send(NativeLibOximeter.GROUP_SYSTEM, command, SimWatch.map("code", 0, "msg", msg));
        if (command == EnSystemOptions.REBOOT.getCommandType() || command == EnSystemOptions.POWER_OFF.getCommandType()) {
            Runnable drop = dropLink;
            if (drop != null) {
                handler.post(drop);
            }
        }
    }

    private void sendReading() {
        boolean finger = statusCode == 0;
        send(NativeLibOximeter.GROUP_DATA, EnOxDataOptions.AUTO_UPLOAD.getCommandType(),
                SimWatch.map("statusCode", statusCode, "bloodOx", finger ? bloodOx : 0, "heart", finger ? heart : 0,
                        "hrv", finger ? hrv : 0, "bopi", finger ? bopi : 0));
    }

    /** The next count samples of a pleth wave at the current heart rate. */
    private void sendWave(int count) {
        int[] samples = new int[count];
        double beat = heart > 0 ? 60.0 / heart : 0;
        for (int i = 0; i < samples.length; i++, waveIndex++) {
            double phase = beat == 0 || statusCode != 0 ? 0 : (waveIndex / (double) waveRate) % beat / beat;
            // systolic rise in the first fifth of the beat, then decay
            double level = phase < 0.2 ? Math.sin(phase / 0.2 * Math.PI / 2) : Math.exp(-(phase - 0.2) * 4);
            samples[i] = (int) Math.round(level * 100000);
        }
        send(NativeLibOximeter.GROUP_DATA, EnOxDataOptions.WAVE_DATA.getCommandType(), SimWatch.map("valueList", samples));
    }

    /** One oximeter frame: function type, option group, command type, then the bean's fields as JSON. */
    private void send(int group, int command, Map<String, Object> bean) {
        notifyApp(SimWatch.frame(NativeLibOximeter.FUNCTION_TYPE, group, command, bean));
    }
}
