/*
 * Downloads the content at a URL into memory on a background thread and hands the bytes to a
 * DownloadFilesCallBack. doInBackground streams the HTTP body in 1024-byte chunks and publishes a
 * percentage after each chunk. The framework then delivers that percentage to onProgress and the
 * final array to onResultBytes on the main thread. Every failure path returns an empty array
 * rather than null.
 */
package com.lorbetra.easystore.files;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class DownloadByte extends AsyncTask<Void, Integer, byte[]> {

    /**
     * Null or empty makes doInBackground return an empty array without opening a connection.
     */
    private String fileUrl;
    private DownloadFilesCallBack byteCallBack;

    public DownloadByte(String fileUrl, DownloadFilesCallBack byteCallBack) {
        this.fileUrl = fileUrl;
        this.byteCallBack = byteCallBack;
    }

    @Override
    protected byte[] doInBackground(Void... voids) {
        if (fileUrl == null || fileUrl.equalsIgnoreCase("")) {
            return new byte[]{};
        }

        try {
            URL url = new URL(fileUrl);
            URLConnection connection = url.openConnection();
            // A non-HTTP URL fails this cast, and the catch below turns that into an empty result.
            HttpURLConnection httpConnection = (HttpURLConnection) connection;
            int responseCode = httpConnection.getResponseCode();

            // always check HTTP response code first
            if (responseCode != HttpURLConnection.HTTP_OK) {
                return new byte[]{};
            }

            // Reported length of the body, or -1 when the server does not send one.
            int totalBytes = httpConnection.getContentLength();

            // opens input stream from the HTTP connection
            InputStream inputStream = connection.getInputStream();
            // collects the downloaded bytes in memory
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream(Math.max(totalBytes, 0));

            int bytesRead = -1;
            byte BUFFER[] = new byte[1024];

            int progress = 0;
            // Cancelling stops the loop after the current chunk; AsyncTask then calls onCancelled
            // instead of onPostExecute, so the callback gets no result.
            while ((bytesRead = inputStream.read(BUFFER)) != -1 && !isCancelled()) {
                outputStream.write(BUFFER, 0, bytesRead);
                progress += bytesRead;

                // Percentage of the body received so far; with totalBytes 2048, the first
                // 1024-byte chunk gives 1024 * (100 / 2048.0) = 50.
                int p = (int) ((double) progress * (100 / (double) totalBytes));
                publishProgress(p);
            }

            outputStream.close();
            inputStream.close();

            httpConnection.disconnect();

            return outputStream.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        // Reached after any caught Exception or OutOfMemoryError, so the callback still receives
        // an empty array.
        return new byte[]{};
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Only the first value is used, since publishProgress is called with a single percentage.
        byteCallBack.onProgress(values[0]);
    }

    @Override
    protected void onPostExecute(byte[] result) {
        super.onPostExecute(result);
        byteCallBack.onResultBytes(result);
    }
}
