/*
 * Volley calls getParams for the form body, then parseNetworkResponse on a worker thread to turn
 * the reply bytes into JSON, then deliverResponse with the parsed object for the listener. The
 * params must be set through setParams before the request is queued.
 */
package com.renritix.materialmenudrawer.utils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

import org.json.JSONObject;

/**
 * A request whose params are posted as a form and whose reply body is read as a JSONObject.
 */
public class CustomJsonObjectRequest extends Request<JSONObject> {

    private final Response.Listener<JSONObject> listener;
    private Map<String, String> params;

    public CustomJsonObjectRequest(int method, String url, Response.Listener<JSONObject> listener,
                                   Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Uses the charset named in the Content-Type header, or UTF-8 when none is named.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // An unknown charset or invalid JSON goes to the error listener as a ParseError, never
            // to the success listener.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // Volley calls this on the main thread, so the listener may touch views.
        listener.onResponse(response);
    }
}
