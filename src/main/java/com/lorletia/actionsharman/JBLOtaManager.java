/*
 * Runs a firmware update over an IBluzIO link, using frames that begin with 0xAA and a type byte.
 * start sets mRunning, launches a poll thread running ProcessRunnable and sends a 0x41 frame.
 * Incoming 0x42 frames report versions through onGetVersion, and 0x45 frames trigger beginOTA.
 * reqDfuStart then sends the 0x43 start frame, and either update method streams the file as 0x44
 * frames. Every outgoing frame passes through send, which drops it once mRunning is false, and
 * then writeBuffer, which queues it on one executor thread so frames leave in call order.
 */
package com.lorletia.actionsharman;

import android.content.Context;

import com.actions.ibluz.factory.IBluzIO;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.zip.CRC32;

import org.apache.commons.lang3.StringUtils;

public class JBLOtaManager {

    public String TAG = JBLOtaManager.class.getSimpleName();

    private Context mContext;
    private IBluzIO mIO;
    private Thread mPollThread;

    /**
     * Shared by the caller, the poll thread, the writer thread and the update threads; any read or
     * write failure clears it, which stops both polling and sending.
     */
    private volatile boolean mRunning;
    /**
     * A single runnable instance; each start wraps it in a new poll thread.
     */
    private ProcessRunnable mProcessRunnable = new ProcessRunnable();
    /**
     * One worker thread, so queued writes run one at a time in submission order.
     */
    private ScheduledThreadPoolExecutor mScheduledThreadPoolExecutor;

    /**
     * Called without a null check by the poll thread, reqDfuStart and both update methods, so
     * setListener must come before start.
     */
    private IHmListener mListener;
    private String mOtaFilePath;
    private RandomAccessFile mOTARandomAccessFile;

    public JBLOtaManager(Context context, IBluzIO ibz){
        mContext = context;
        mIO = ibz;

        mScheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(1);
    }

    public void setListener(IHmListener listener) {
        mListener = listener;
    }

    /**
     * Returns false for an empty or null path, a missing file or one that cannot be opened.
     * mOtaFilePath is overwritten before those checks, so it keeps the last path given even when
     * false is returned; the update methods take their own path instead.
     */
    public boolean setOTAFile(String otaFilePath) {
        if (StringUtils.isEmpty(otaFilePath)) {
            return false;
        }
        mOtaFilePath = otaFilePath;

        File otaFile = new File(mOtaFilePath);
        if (!otaFile.exists()) {
            return false;
        } else {
            try {
                // Opened only to check that it can be read; the updates open their own handle.
                mOTARandomAccessFile = new RandomAccessFile(mOtaFilePath, "r");
                mOTARandomAccessFile.close();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    public void start() {
        // Must be set before the send below, or send would drop the frame and the poll loop would
        // exit at once.
        mRunning = true;
        mPollThread = new Thread(mProcessRunnable);
        mPollThread.start();

        // Type 0x41 with 0 in the third byte, the slot where reqDfuStart puts its payload length
        // of 12.
        byte[] data =new byte[]{
                (byte)0xAA,
                (byte)0x41,
                (byte)0x00
        };

        send(data);
    }

    /**
     * Builds the 15-byte start frame: AA 43, payload length 12, then CRC32, type, size, version
     * and packets per transfer. value needs at least three bytes. A file that cannot be read
     * calls OTAError instead.
     */
    public void reqDfuStart(String otaFilePath, byte[] value) {

        // 3 header bytes plus a 12-byte payload: 4 CRC, 1 type, 3 size, 3 version and 1 packet
        // count.
        byte[] data = new byte[15];
        int i = 0;
        //协议类型
        data[i++] = (byte)0xaa;
        data[i++] = (byte)0x43;
        data[i++] = (byte)0x0C;
        //数据信息
        byte[] fileBytes = getFileBytes(otaFilePath);
        if (fileBytes == null) {
            mListener.OTAError();
            return;
        }
        // CRC32 over the whole file, written low byte first, so a CRC of 0x12345678 goes out as 78
        // 56 34 12.
        CRC32 checksum = new CRC32();
        checksum.update(fileBytes);
        long crcValue = checksum.getValue();
        data[i++] = (byte)(crcValue);
        data[i++] = (byte)(crcValue >> 8);
        data[i++] = (byte)(crcValue >> 16);
        data[i++] = (byte)(crcValue >> 24);
        //升级类型：固件
        data[i++] = (byte)0x00;
        //固件大小，3个byte
        byte[] dateLen = intToByteArray(fileBytes.length);
        data[i++] = dateLen[0];
        data[i++] = dateLen[1];
        data[i++] = dateLen[2];
        //新固件版本
        data[i++] = value[0];
        data[i++] = value[1];
        data[i++] = value[2];
        //一次传输包数量
        data[i++] = (byte)0x01;

        send(data);
    }

    /**
     * Sends one batch of packet frames on a new thread, starting at frame curNum*packet. A file
     * that cannot be opened or read calls OTAError.
     */
    public void update(String path, final int mtu, final int packet, final int curNum) {
        Log.e(TAG, "update");
        new Thread(){
            @Override
            public void run() {
                super.run();

                try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
                    byte[] fileBug = null;
                    byte[] fileData = null;
                    // Each frame is a 5-byte header followed by up to mtu-5 file bytes, so mtu 20
                    // carries 15 bytes per frame.
                    int len = mtu -5;
                    // Frame k reads from file offset k*len. For packet 4, curNum 2 and len 15, the
                    // batch is frames 8 to 11, covering offsets 120 to 179.
                    int i = curNum*packet;
                    Log.i(TAG, "len:"+len+";i:"+i);
                    for (int j=0;j<packet;j++){
                        Log.e(TAG, "j:"+j);
                        // The first frame with fewer than len bytes left is the last one: it is
                        // sent short, OTAFinish is called and the batch stops early. A 30-byte
                        // file at len 15 sends full frames 0 and 1, then frame 2 with no data.
                        if((file.length()-(i+j)*len)<len){
                            fileData = new byte[(int) (file.length() - (i + j) * len)];
                            file.seek((i+j) * len);
                            file.read(fileData, 0, fileData.length);
                            fileBug = new byte[5];
                            fileBug[0] = (byte) 0xAA;
                            fileBug[1] = (byte) 0x44;
                            // The length field is the data length plus one, high byte first, so 15
                            // data bytes give 00 10.
                            fileBug[2] = intToByte(fileData.length + 1)[0];
                            fileBug[3] = intToByte(fileData.length + 1)[1];
                            // Only the index's low byte is kept, so frame 256 goes out as 0.
                            fileBug[4] = (byte) (i + j);
                            Log.e(TAG, "curNum:"+ (i + j));
                            fileData = copyByte(fileBug, fileData, fileData.length + 5);
                            Log.i(TAG, "fileBug len:" + fileData.length);
                            send(fileData);
                            // send only queues the frame, so OTAFinish can fire before the last
                            // write has run.
                            mListener.OTAFinish();
                            break;
                        } else {
                            fileData = new byte[len];
                            file.seek((i+j) * len);
                            file.read(fileData, 0, len);
                            fileBug = new byte[5];
                            fileBug[0] = (byte) 0xAA;
                            fileBug[1] = (byte) 0x44;
                            fileBug[2] = intToByte(len + 1)[0];
                            fileBug[3] = intToByte(len + 1)[1];
                            fileBug[4] = (byte) (i + j);
                            // mtu equals 5 + len, so the header and the full data fill the frame
                            // exactly.
                            fileBug = copyByte(fileBug, fileData, mtu);
                            Log.i(TAG, "fileBug len:" + fileBug.length);
                            send(fileBug);
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    mListener.OTAError();
                } catch (IOException e) {
                    e.printStackTrace();
                    mListener.OTAError();
                }
            }
        }.start();
    }

    /**
     * Returns len bytes: all of a, then b from its start. A len below a.length + b.length drops
     * b's tail; a len above it throws ArrayIndexOutOfBoundsException.
     */
    private byte[] copyByte(byte[] a,byte[] b,int len){
        byte[] newByte = new byte[len];
        for (int i=0;i<newByte.length;i++){
            if (i < a.length) {
                newByte[i] = a[i];
            } else {
                newByte[i] = b[i - a.length];
            }
        }
        return newByte;
    }

    /**
     * Streams the whole file in one pass on a new thread, with frame indices starting at 0.
     */
    public void update(final String filePath, final int mtu) {
        Log.e(TAG, "update:"+filePath+";mtu:"+mtu);
        new Thread(){
            @Override
            public void run() {
                super.run();
                try (RandomAccessFile file = new RandomAccessFile(filePath, "r")) {
                    byte[] fileBug;
                    byte[] fileData;
                    int len = mtu -5;
                    int i = 0;
                    // Loops only while more than len bytes remain, so the final frame after the
                    // loop carries 1 to len bytes. A 30-byte file at len 15 sends frame 0 here and
                    // frame 1, with 15 bytes, below. An empty file sends only a 5-byte header.
                    while(file.length()-i*len>len){
                        fileData = new byte[len];
                        file.seek(i*len);
                        file.read(fileData, 0, len);
                        fileBug = new byte[5];
                        fileBug[0] = (byte) 0xAA;
                        fileBug[1] = (byte) 0x44;
                        fileBug[2] = intToByte(len+1)[0];
                        fileBug[3] = intToByte(len+1)[1];
                        fileBug[4] = (byte) i;
                        fileBug = copyByte(fileBug, fileData, mtu);
                        send(fileBug);
                        i++;
                    }

                    fileData = new byte[(int) (file.length()-i*len)];
                    file.seek(i*len);
                    file.read(fileData, 0, fileData.length);
                    fileBug = new byte[5];
                    fileBug[0] = (byte) 0xAA;
                    fileBug[1] = (byte) 0x44;
                    fileBug[2] = intToByte(fileData.length+1)[0];
                    fileBug[3] = intToByte(fileData.length+1)[1];
                    fileBug[4] = (byte) i;
                    fileBug = copyByte(fileBug, fileData, fileData.length + 5);
                    send(fileBug);
                    // Called once every frame is queued; the writes themselves may still be
                    // pending on the executor.
                    mListener.OTAFinish();
                } catch (FileNotFoundException e) {
                    mListener.OTAError();
                    Log.e(TAG, "OTA升级失败, e:" + e.getMessage());
                } catch (IOException e) {
                    mListener.OTAError();
                    Log.e(TAG, "OTA升级失败, e:" + e.getMessage());
                }
            }
        }.start();
    }

    /**
     * 获取固件的字节数组
     * @param filePath 固件路径
     * @return 固件的byte数组
     */
    private byte[] getFileBytes(String filePath) {
        // Sizes the buffer from available() and reads once; it returns null when the file cannot
        // be opened or sized, which reqDfuStart reports as OTAError.
        FileInputStream fi = null;
        byte[] build = null;
        try{
            fi = new FileInputStream(filePath);
            build = new byte[fi.available()];
            fi.read(build);
        }catch ( IOException e ){
            e.printStackTrace();
        }finally{
            if( fi != null ){
                try {
                    fi.close();
                }catch ( IOException e ){
                    e.printStackTrace();
                }
            }
        }
        return build;
    }

    /**
     * Only queues the frame, so errors in the actual write surface later, when writeBuffer clears
     * mRunning.
     */
    private void send(byte[] buffer) {

        // After any write or read failure mRunning is false, so every later frame is dropped
        // silently and the poll loop ends.
        if (!mRunning) {
            return;
        }
        try {
            writeBuffer(buffer);
        } catch (Exception e) {
            Log.e(TAG, "send:" + e);
            mRunning = false;
        }
    }

    /**
     * Scans byte by byte for 0xAA, then dispatches on the next byte. A read error is printed and
     * clears mRunning, as a write error does, which ends the loop.
     */
    class ProcessRunnable implements Runnable {
        @Override
        public void run() {
            while (mRunning) {
                try {
                    int header1 = mIO.read();
                    Log.e(TAG, "id:" + header1);
                    // Discards bytes until 0xAA appears, so after an unhandled type, a payload
                    // byte equal to 0xAA is taken as a new header.
                    if (header1 != 0xAA) {
                        continue;
                    }

                    int header2 = mIO.read();
                    switch (header2) {
                        case 0x42:
                            // The version payload is 5 bytes: byte 0 is unused here, bytes 1-3
                            // hold the software version and byte 4 the hardware version. 00 01 02
                            // 03 07 gives "v1.2.3", hardware 7 and data {1, 2, 3}. A short read
                            // drops the frame without a callback.
                            byte[] versionData = new byte[5];
                            int actualCount = mIO.read(versionData, 0, 5);
                            if (actualCount == 5) {
                                String swVerStr = getSwVersion(versionData);
                                int hwVer = getHwVersion(versionData);
                                mListener.onGetVersion(getSwVersionData(versionData), swVerStr, hwVer);
                            }
                            break;
                        case 0x45:
                            Log.e(TAG, "0x45");
                            byte[] statusData = new byte[3];
                            // The count actually read is ignored and only status byte 1 is logged;
                            // beginOTA is called whatever the status holds.
                            mIO.read(statusData, 0, 3);
                            Log.i(TAG, "statusData:"+statusData[1]);
                            mListener.beginOTA();
                            break;
                        // Unknown types are ignored, and scanning resumes with the byte after the
                        // type.
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mRunning = false;
                }
            }
        }
    }

    private void writeBuffer(final byte[] buffer) {

        // Runs on the single executor thread, so writes never overlap one another, though they run
        // alongside the poll thread's reads on the same mIO.
        mScheduledThreadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i(TAG, "writeBuffer len:" + buffer.length);
                    // The flush before the write pushes out anything still buffered ahead of this
                    // frame; the flush after sends the frame itself.
                    mIO.flush();

                    mIO.write(buffer);
                    mIO.flush();
                } catch (Exception e) {
                    Log.e(TAG, "writeBuffer:" + e);
                    mRunning = false;
                    e.printStackTrace();
                }
            }
        });
    }

    private byte[] getSwVersionData(byte[] value) {
        return new byte[]{value[1],value[2],value[3]};
    }

    /**
     * Each byte is masked with 0xff so values above 127 print unsigned: bytes 01 FF 0A give
     * "v1.255.10".
     */
    private String getSwVersion(byte[] value) {
        String res = "v";
        res += (value[1] & 0xff);
        res += ".";
        res += (value[2] & 0xff);
        res += ".";

        res += (value[3] & 0xff);
        return res;
    }

    private int getHwVersion(byte[] value) {
        return value[4] & 0xff;
    }

    /**
     * Keeps the low 16 bits, high byte first, so 300 gives 01 2C.
     */
    public byte[] intToByte(int res) {
        byte[] src = new byte[2];
        src[0] = (byte) (res>>8);
        src[1] = (byte)res;
        return src;
    }

    /**
     * Keeps the low 24 bits, high byte first; higher bits are discarded.
     */
    public byte[] intToByteArray(int value) {
        byte[] destBuf = new byte[3];

        destBuf[2] = (byte) (value);
        destBuf[1] = (byte) (value >>> 8);
        destBuf[0] = (byte) (value >>> 16);

        return destBuf;
    }
}
