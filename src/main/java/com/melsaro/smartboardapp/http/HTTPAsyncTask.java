package com.melsaro.smartboardapp.http;

import android.content.Context;
import android.os.AsyncTask;

import com.melsaro.smartboardapp.interfaces.HttpResultListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;

public class HTTPAsyncTask extends AsyncTask<String, Void, String> {

    /**
     * Each task keeps the url, context and listener that its with() call gave.
     */
    private String url;
    private Context context;
    private HttpResultListener httpResultListener;

    public static HTTPAsyncTask with(Context context, String url, HttpResultListener httpResultListener) {
        HTTPAsyncTask task = new HTTPAsyncTask();
        task.context = context;
        task.url = url;
        task.httpResultListener = httpResultListener;
        return task;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (httpResultListener != null) {
            httpResultListener.onLoading(true);
        }
    }

    /**
     * Any arguments passed to execute are ignored, and the URL from with() is used. Caught
     * exceptions become null, which onPostExecute reports through onError.
     */
    @Override
    protected String doInBackground(String... strings) {
        try {
            try {
                return httpGet(url);
            } catch (JSONException err) {
                err.printStackTrace();
                return null;
            }
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // Without a listener the result is dropped, and so is onLoading(false).
        if (httpResultListener == null) {
            return;
        }

        httpResultListener.onLoading(false);

        if (result == null) {
            httpResultListener.onError();
        } else {
            httpResultListener.onComplete(result);
        }
    }

    /**
     * Reads the response line by line and adds a newline after each line, so a body made of the
     * lines a and b comes back as "a\nb\n".
     */
    private String httpGet(String _url) throws IOException, JSONException {
        URL url = new URL(_url);
        HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
        con.setRequestMethod("GET");
        con.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        con.connect();
        BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
        StringBuilder sb = new StringBuilder();
        String output;
        while ((output = in.readLine()) != null) {
            sb.append(output + "\n");
        }
        in.close();
        String result = sb.toString();
        System.out.println("JSON: " + result);
        return result;
    }

}
