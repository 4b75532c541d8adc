/*
 * Callback that receives the bytes of a finished download.
 */
package com.lorbetra.easystore.files;

public interface ByteCallBack {
    void onResultBytes(byte[] result);
}
