package com.norlanix.otalibrary.impl.furuikun;

/**
 * Receive-side file holder kept by BluetoothLeYuanXiangClass; nothing is received into it yet.
 */
public class RecvFile {

    public RecvFile() {
    }
}
