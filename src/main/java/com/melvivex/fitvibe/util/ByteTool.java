/*
 * Converts between byte arrays and lists or arrays of unsigned values, and packs an int into four
 * big-endian bytes and reads it back.
 */
package com.melvivex.fitvibe.util;

import android.util.Log;

import com.app.bluetoothlibrary.GsonUtils;

import java.util.ArrayList;
import java.util.List;

public  class ByteTool {
    private static final String TAG = ByteTool.class.getSimpleName();

    /**
     * Goes through a Gson JSON round trip to turn the Long list into Integers, then keeps only the
     * low 8 bits of each, so 300 becomes 44 and 255 becomes the byte -1. An empty list gives a
     * zero-length array.
     */
    public static byte[] listToByte(List<Long> list) {
        byte[] arr;
        String json = GsonUtils.beanToString(list);
        Log.i(TAG, "gson convert: " + json);
        List<Integer> convert = GsonUtils.stringToList(json, Integer.class);
        Log.i(TAG, "gson convert list: " + convert.size() + " " + convert);
        if (!list.isEmpty()) {
            arr = new byte[list.size()];
            for (int i = 0; i < arr.length; i++) {
                arr[i] = (byte) (convert.get(i).intValue() & 0xFF); // 将有符号的值转换为无符号的字节
            }
        } else {
            arr = new byte[0];
        }
        return arr;
    }

    /**
     * Reads four bytes starting at index, high byte first, so index + 3 must be inside the array.
     * Masking with 0xff stops negative bytes from sign-extending into the higher bits.
     */
    public static int bytesToInt(byte[] bytes, int index) {
        return ((bytes[index] & 0xff) << 24) | ((bytes[index + 1] & 0xff) << 16) |
                ((bytes[index + 2] & 0xff) << 8) | (bytes[index + 3] & 0xff);
    }

    public static int[] byteToIntList(byte[] bytes) {
        int[] intArray = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            intArray[i] = Byte.toUnsignedInt(bytes[i]);
        }
        return intArray;
    }

    /**
     * Yields four values from 0 to 255 in big-endian order, e.g. -1 gives {255,255,255,255}.
     */
    public static int[]  intToUint8List(int v) {
        return byteToIntList(intToBytes(v));
    }

    /**
     * Big-endian, the inverse of bytesToInt: 258 gives {0,0,1,2}.
     */
    public static byte[] intToBytes(int n) {
        byte[] b = new byte[4];
        b[0] = (byte) (n >> 24 & 0xFF);
        b[1] = (byte) (n >> 16 & 0xFF);
        b[2] = (byte) (n >> 8 & 0xFF);
        b[3] = (byte) (n & 0xFF);
        return b;
    }
    /**
     * Each byte becomes a Long from 0 to 255, so listToByte turns the result back into the same
     * bytes.
     */
    public static List<Long> byteArrayToList(byte[] data) {
        List<Long> list = new ArrayList<>();
        for (byte b : data) {
            list.add(Byte.toUnsignedLong(b));
        }
        return list;
    }
}
