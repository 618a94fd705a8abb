/*
 * Sends a form-encoded Volley POST and turns its JSON answer into a model of type clazz, using
 * Gson with the given deserializer registered for that type. Parsing runs in parseNetworkResponse,
 * and any decoding or parsing failure becomes a ParseError. cancel() clears the listener under
 * mLock, so an answer that arrives after cancelling is dropped by deliverResponse.
 */
package com.obmevo.tipsee.modules;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A Volley POST of form parameters whose JSON answer ({result, message, data}) is turned
 * into a ResponseData model by a BaseDeserializer.
 */
public class BaseHttpRequest<T extends ResponseData> extends Request<T> {

    /**
     * Guards listener, which cancel() can clear on one thread while deliverResponse reads it on
     * another.
     */
    private final Object mLock = new Object();
    private final Class<T> clazz;
    private final Map<String, String> params;
    private final BaseDeserializer<T> deserializer;
    private Response.Listener<T> listener;

    public BaseHttpRequest(String url, Class<T> clazz, Map<String, String> params,
                           Response.Listener<T> listener, Response.ErrorListener errorListener,
                           BaseDeserializer<T> deserializer) {
        super(Method.POST, url, errorListener);
        this.clazz = clazz;
        this.params = params;
        this.listener = listener;
        this.deserializer = deserializer;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // Takes the charset from the Content-Type header, falling back to UTF-8 when the
            // header names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // A new Gson is built for each answer, so fromJson on clazz always goes through the
            // deserializer.
            Gson gson = new GsonBuilder().registerTypeAdapter(clazz, deserializer).create();
            T parsed = gson.fromJson(json, clazz);
            // An empty body makes fromJson return null, so it is reported as an error rather than
            // a null success.
            if (parsed == null) {
                return Response.error(new ParseError(new JsonParseException("empty answer")));
            }
            return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (RuntimeException e) {
            // malformed JSON, or an answer without "result"/"message"
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        synchronized (mLock) {
            listener = null;
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // Copies the listener under the lock and calls it outside, so onResponse never runs while
        // holding mLock.
        Response.Listener<T> l;
        synchronized (mLock) {
            l = listener;
        }
        if (l != null) {
            l.onResponse(response);
        }
    }
}
