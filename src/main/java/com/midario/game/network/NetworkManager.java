/*
 * Sends signed requests to the game server, either as asynchronous JSON calls through one shared
 * Volley queue or as a blocking download into a file. getInstance(Context) must run first to
 * create the single instance, because the no-argument getInstance throws until then and
 * makeJsonObjectRequest uses it for its connectivity check. A JSON reply is sorted into success or
 * a ServerErrorCode by its "status" and "code" fields and handed to a NetworkListener.
 * getFileFromServer instead POSTs on the calling thread, streams the reply body into a file and
 * returns whether that finished.
 */
package com.midario.game.network;

import android.content.Context;
import android.net.ConnectivityManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.midario.game.enums.ServerErrorCode;
import com.midario.game.interfaces.NetworkListener;
import com.midario.game.misc.Constants;
import com.midario.game.misc.Logger;
import com.midario.game.misc.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NetworkManager {
    /**
     * The constructor fills this through getRequestQueue, so it is not null once an instance
     * exists.
     */
    private RequestQueue mRequestQueue;
    /**
     * Set once by the first getInstance(Context) and kept for the life of the process.
     */
    private static NetworkManager mInstance;
    /**
     * Context from the first getInstance call; it serves the connectivity check, and its
     * application context builds the Volley queue.
     */
    private Context context;

    private NetworkManager(Context context) {
        this.context = context;
        mRequestQueue = getRequestQueue();
    }

    /**
     * Only the first call's context is kept, and later calls return the existing instance
     * unchanged; synchronized so two threads cannot each create one.
     */
    public static synchronized NetworkManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new NetworkManager(context);
        }
        return mInstance;
    }

    /**
     * False when there is no active network, checked before the other two calls; otherwise true
     * only if that network is both available and connected.
     */
    public boolean isThereConnectivity() {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected();

    }

    /**
     * Throws IllegalStateException until getInstance(Context) has created the instance.
     */
    public static synchronized NetworkManager getInstance() {
        if (mInstance == null) {
            throw new IllegalStateException(NetworkManager.class.getSimpleName() + " is not initialized, call getInstance(...) first");
        }
        return mInstance;
    }

    /**
     * Builds the queue from the application context the first time it is needed, then returns the
     * same queue.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }

        return mRequestQueue;
    }

    private <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }


    /**
     * Sends aData as the JSON body of an aMethod request to aUrl. Without connectivity, nothing is
     * queued and the listener gets NOCONNECTION at once, on the calling thread.
     */
    public void makeJsonObjectRequest(int aMethod, final String aUrl, String aData, final NetworkListener<JSONObject, ServerErrorCode> listener) {
        if(NetworkManager.getInstance().isThereConnectivity()) {

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(aMethod, aUrl,
                    aData,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            try {

                                // The status is compared to Constants.SERVER_OK ignoring case. Any
                                // other status turns the integer "code" field into an error
                                // through ServerErrorCode.fromInt, and a reply with no "status"
                                // counts as SERVERERROR.
                                if (response.has("status")) {
                                    if (response.getString("status").equalsIgnoreCase(Constants.SERVER_OK)) {
                                        listener.onServerCallSucceeded(response);
                                    } else {
                                        listener.onServerCallFailed(ServerErrorCode.fromInt(response.getInt("code")));
                                    }
                                } else {

                                    listener.onServerCallFailed(ServerErrorCode.SERVERERROR);
                                }
                            } catch (Exception e) {
                                listener.onServerCallFailed(ServerErrorCode.SERVERERROR);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Timeouts, transport failures and HTTP error statuses reported by
                            // Volley all become SERVERERROR; the VolleyError detail is not passed
                            // on.
                            listener.onServerCallFailed(ServerErrorCode.SERVERERROR);
                        }

                    }) {
                @Override
                protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                    // Delegates unchanged to JsonObjectRequest's parsing.
                    return super.parseNetworkResponse(response);
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> lHeaders = new HashMap<String, String>();
                    lHeaders.put("Content-Type", "application/json");
                	lHeaders.put("Authorization", Utils.calculateHMAC(aUrl, Constants.HMAC_KEY));
                    return lHeaders;
                }
            };

            // set the retry policy
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(

                    15000,

                    0,

                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT

            ));

            // add the request object to the queue to be executed
            addToRequestQueue(jsonObjectRequest);

        } else {

           // Reported before any request is built.
           listener.onServerCallFailed(ServerErrorCode.NOCONNECTION);
        }
    }

    /**
     * Blocks the calling thread for network I/O, so it cannot run on Android's main thread.
     * Returns true only after an HTTP 200 reply has been copied to fullPath. Any other status
     * returns false without creating the file, and exceptions are logged and give false.
     */
    public boolean getFileFromServer(String url, String data, String fullPath) {

        Logger.Instance().info("NetworkManager -> executeServerRequest to " + url.toString());

        HttpURLConnection urlConnection = null;
        boolean lExit = false;
        try
        {
            urlConnection = (HttpURLConnection) new URL(url).openConnection();

            // Each limit is 15 seconds, the same as the JSON request's retry timeout.
            urlConnection.setConnectTimeout(15000);
            urlConnection.setReadTimeout(15000);
            urlConnection.setRequestProperty("Content-Type", "application/json");
            // Same Authorization scheme as makeJsonObjectRequest, computed from the URL only.
            urlConnection.setRequestProperty("Authorization", Utils.calculateHMAC(url, Constants.HMAC_KEY));
            urlConnection.setDoInput(true);
            urlConnection.setRequestMethod("POST");
            // Output must be enabled before getOutputStream is called below; the request is always
            // a POST.
            urlConnection.setDoOutput(true);


            if (data != ""){
                OutputStreamWriter out = new OutputStreamWriter(urlConnection.getOutputStream());
                out.write(data.toString());
                out.close();

            }

            // Has no effect if writing the body has already opened the connection.
            urlConnection.connect();

            // http commend succeeded.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                Logger.Instance().info("NetworkManager ->  " + url.toString() + " SUCCEEDED!!");

                // Replaces any existing file at fullPath, copying 1024-byte chunks until read
                // returns -1.
                OutputStream output = new FileOutputStream(new File(fullPath));
                byte buffer[] = new byte[1024];
                int count;

                while ((count = urlConnection.getInputStream().read(buffer)) != -1) {
                    output.write(buffer, 0, count);

                }
                urlConnection.getInputStream().close();
                output.close();
                Logger.Instance().info("Finished getFileFromServer");
                // Set only after both streams are closed, so a failure while copying leaves the
                // result false.
                lExit = true;

            }
        }
        catch (Exception ex)
        {
            Logger.Instance().error("ERROR -> getFileFromServer", ex);
            lExit = false;
        }
        finally
        {
            if (urlConnection != null) {
                try {
                    urlConnection.disconnect();
                }
                catch (Exception ex) {
                    Logger.Instance().error("ERROR -> getFileFromServer ->  urlConnection.disconnect()", ex);
                    // A failing disconnect turns the result to false even after a complete
                    // download.
                    lExit = false;
                }
            }
        }

        return lExit;
    }

}
