/*
 * Runs one HTTP request off the calling thread and hands the response text to a
 * serverResultListener. The constructor stores the URL, the key-value pairs, the method choice and
 * the listener. doInBackground then calls getServerResult, which issues either a form-encoded POST
 * or a plain GET and keeps the body in server_result; the listener's onComplete then receives that
 * string. A failed request passes null.
 */
package com.meldemex.commworld.server;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * This class will get values asynchronously from server itself,
 * So from activity, you don't need to use asynctask.
 * Using mListener variable value will return to your activity for further operation
 */
public class serverThread extends AsyncTask<Object, String, Void> {
    private serverResultListener mListener = null;
    /**
     * Stays null until a request returns a body and remains null on any failure, so onComplete
     * must handle null.
     */
    private String server_result = null;
    private String mUrl = null;
    /**
     * Only the POST path reads these pairs; a GET sends mUrl unchanged.
     */
    private ArrayList<serverKeyValue> mKeyValuePair = null;
    private boolean isMethodPost = false;

    public serverThread(String url, ArrayList<serverKeyValue> pair, boolean isPost, serverResultListener listener) {
        mUrl = url;
        mKeyValuePair = pair;
        mListener = listener;
        isMethodPost = isPost;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Void doInBackground(Object... params) {
        if (getServerResult()) {
            // This calls the no-argument method of this class, not AsyncTask's
            // onPostExecute(Void), so onComplete runs on the background thread. The listener must
            // switch threads itself before touching the UI.
            onPostExecute();
        }
        return null;
    }

    protected void onProgressUpdate(String progress) {
    }

    /**
     * mListener is dereferenced without a check, so the constructor must be given a non-null
     * listener.
     */
    protected void onPostExecute() {
        // hands the server result to the listener
        mListener.onComplete(server_result);
    }

    private boolean getServerResult() {
        try {
            if (isMethodPost)
                server_result = webserviceCallingWithPost(mUrl, mKeyValuePair);
            else
                server_result = webserviceCallingWithGet(mUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns true even after an exception, so the listener is called once per execute with
        // whatever server_result holds.
        return true;
    }

    private String webserviceCallingWithGet(String url) {
        HttpURLConnection conn = null;
        String result = null;
        try {
            URL serviceUrl = new URL(url);
            System.out.println("url+++++++" + serviceUrl);
            conn = (HttpURLConnection) serviceUrl.openConnection();
            // The same limits as a POST: a stalled server gives a null result instead of a task
            // that never ends.
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            InputStream in = conn.getInputStream();
            BufferedReader buff_reader = new BufferedReader(new InputStreamReader(in));
            StringBuffer buffer = new StringBuffer();
            String s = " ";
            // Lines are joined with no separator, so a body of "a\nb" becomes "ab"; the joined
            // text is then trimmed.
            while ((s = buff_reader.readLine()) != null) {
                buffer.append(s);
            }
            result = buffer.toString().trim();
            buff_reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null)
                conn.disconnect();
        }
        return result;
    }

    /**
     * Read and write errors are caught and give null; only closing the stream in finally can throw
     * an IOException out of this method.
     */
    private String webserviceCallingWithPost(String url, ArrayList<serverKeyValue> value_pair) throws IOException {
        HttpURLConnection conn = null;
        InputStream is = null;
        String result = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            // Getting the output stream opens the connection, so the later connect() adds nothing;
            // the body must be fully written before getInputStream reads the answer.
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(getQuery(value_pair));
            writer.flush();
            writer.close();
            os.close();

            // Starts the query
            conn.connect();
            // Reads the response into a String
            is = conn.getInputStream();
            BufferedReader buff_reader = new BufferedReader(new InputStreamReader(is));
            StringBuffer buffer = new StringBuffer();
            String s = " ";
            while ((s = buff_reader.readLine()) != null) {
                buffer.append(s);
            }
            result = buffer.toString().trim();
            buff_reader.close();
        } catch (Exception ex) {
            Log.d("Exception while fetching data", ex.toString());
        } finally {
            if (is != null) {
                is.close();
            }
            conn.disconnect();
        }
        return result;
    }

    /**
     * Each name and value is URL-encoded in UTF-8 and the pairs are joined with "&". For example,
     * name "a b" with value "x&y" plus name "id" with value "7" give "a+b=x%26y&id=7"; an empty
     * list gives "".
     */
    private String getQuery(List<serverKeyValue> params)
            throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (serverKeyValue pair : params) {
            if (first)
                first = false;
            else
                result.append("&");
            result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }
        // The whole encoded body, values included, is printed to standard output.
        System.out.println("string++++++" + result.toString());
        return result.toString();
    }
}
