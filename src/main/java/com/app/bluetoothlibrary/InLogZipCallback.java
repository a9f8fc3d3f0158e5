package com.app.bluetoothlibrary;

import java.io.File;

/**
 * Result of YakLogToFile.getLogZip, called on its executor thread.
 */
public interface InLogZipCallback {

    /**
     * @param zipFile the zip of the log folder, or null when zipping failed
     */
    void zipDone(File zipFile);
}
