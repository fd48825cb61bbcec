/*
 * A Volley request that decodes the response body as JSON into the model type with Gson,
 * optionally unwrapping a "data" field and copying the outer "status" into it.
 * parseNetworkResponse does the decoding, and deliverResponse hands the result to the listener.
 * Any exception becomes a ParseError for the error listener. A status of "NotLoginException" also
 * posts a NotLoginEvent on the default EventBus, so other subscribers learn of it alongside the
 * caller's listener.
 */
package cn.briroza.yuejian.framework.base;

import cn.briroza.yuejian.common.evenbus.NotLoginEvent;
import cn.briroza.yuejian.logic.model.BasicModel;
import cn.briroza.yuejian.utils.StringUtil;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class BasicRequest<T extends BasicModel> extends Request<T> {

    private final Gson gson = new Gson();
    private final Class<T> clazz;
    private final Response.Listener<T> listener;
    /**
     * The constructor without the flag keeps this default, so unwrapping is on unless turned off
     * explicitly.
     */
    private boolean unwrapData = true;

    public BasicRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.clazz = clazz;
        this.listener = listener;
    }

    public BasicRequest(int method, String url, Class<T> clazz, boolean unwrapData, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.clazz = clazz;
        this.listener = listener;
        this.unwrapData = unwrapData;
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset is taken from the response headers.
            String jsonStr = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            T model;
            if (unwrapData) {
                System.out.println("jsonStr:" + jsonStr);
                // A body that is not a JSON object throws JSONException here, which becomes a
                // ParseError below.
                JSONObject jsonObject = new JSONObject(jsonStr);
                // A non-empty "data" value is parsed on its own and the outer status is copied in.
                // A missing, null or empty value falls back to parsing the whole body.
                String data = jsonObject.isNull("data") ? "" : jsonObject.optString("data", "");
                if (!StringUtil.isNullOrEmpty(data)) {
                    // For example, {"status":"ok","data":{"id":1}} parses {"id":1} and then sets
                    // status "ok".
                    model = gson.fromJson(data, clazz);
                    // optString yields "" when the outer status is missing.
                    model.setStatus(jsonObject.optString("status"));
                } else {
                    model = gson.fromJson(jsonStr, clazz);
                }
            } else {
                model = gson.fromJson(jsonStr, clazz);
            }
            // A null model, such as Gson returns for an empty body, throws here and ends as a
            // ParseError.
            if ("NotLoginException".equals(model.getStatus())) {
                EventBus.getDefault().post(new NotLoginEvent(1));
            }
            // Parsed cache headers let Volley cache the response by its headers.
            return Response.success(model, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

}
