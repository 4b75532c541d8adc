/*
 * Callbacks that HTTPAsyncTask makes on the UI thread for loading start and end, then body or
 * error.
 */
package com.melsaro.smartboardapp.interfaces;

public interface HttpResultListener {
    void onComplete(String result);
    void onLoading(boolean isLoading);
    void onError();
}
