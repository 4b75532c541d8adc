/*
 * Callback for a byte download: percentage progress updates, then the resulting bytes.
 */
package com.lorbetra.easystore.files;

public interface DownloadFilesCallBack {
    void onResultBytes(byte[] result);

    void onProgress(int progress);
}
