// Stand-in for the Actions ibluz SDK's IBluzIO, written from the app's call sites only.
package com.actions.ibluz.factory;

import java.io.IOException;

/**
 * Byte link to the device: each write is one frame; reads return what the device has answered.
 */
public interface IBluzIO {

    // next answered byte, -1 when none is waiting
    int read() throws IOException;

    // up to len answered bytes, -1 when none is waiting
    int read(byte[] buf, int off, int len) throws IOException;

    void write(byte[] data) throws IOException;

    void flush() throws IOException;
}
