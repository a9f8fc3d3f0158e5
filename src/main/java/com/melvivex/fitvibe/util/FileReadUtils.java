/*
 * Reads a whole file into a byte array, and copies an asset out of the app's asset store to a file
 * path. Neither method throws. The reader returns null when the file is missing or empty, when
 * reading fails, or when closing fails. The copier only prints the stack trace of any IOException.
 */
package com.melvivex.fitvibe.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileReadUtils {
    private static final String TAG = FileReadUtils.class.getSimpleName();

    public static byte[] readFileToByteArray(String pathname) {
        // Stays null until the read finishes, so any exception caught below leads to a null
        // return.
        byte[] result = null;
        File file = new File(pathname);
        //文件不存在
        if (!file.exists()) {
            Log.e(TAG, "File doesn't exist!");
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            //获取文件大小
            if (in.getChannel().size() == 0) {
                Log.d(TAG, "The FileInputStream has no content!");
                // Returning here still runs the finally block, so the stream is closed.
                return null;
            }
            //创建缓存容器(用于存储从文件中读出的数据)
            byte[] buffer = new byte[in.available()];
            //读取内写进数组
            in.read(buffer);
            result = buffer;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            //释放资源
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // A return inside finally replaces the normal return, so a failed close
                    // discards data that was already read.
                    return null;
                }
            }
        }
        return result;
    }

    /**
     * Callers get no signal of failure. An existing destination file is overwritten by the
     * FileOutputStream.
     */
    public static void copyPictures(Context context, String assetsPath, String filePath) {
        try {
            copyFileUsingFileStreams(context, assetsPath, new File(filePath));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Copies in chunks of 1024 bytes until read returns 0 or -1. The IOException is passed on to
     * copyPictures.
     */
    private static void copyFileUsingFileStreams(Context context, String assetsPath, File dest) throws IOException {
        InputStream is = context.getAssets().open(assetsPath);
        OutputStream os = null;
        try {
            os = new FileOutputStream(dest);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
        } finally {
            // The asset stream is closed even when the output file could not be opened.
            is.close();
            if (os != null) {
                os.close();
            }
        }
    }
}
