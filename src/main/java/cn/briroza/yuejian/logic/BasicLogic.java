/*
 * Shared base for the request managers: it signs request parameters and turns JSON replies into
 * models. addCommonParams and getParams both add platform, version and a timestamp in seconds to
 * the caller's map, sort the raw key=value pairs, join them with '&' and sign that string with
 * HMACSHA1. addCommonParams stores the signature back in the map, while getParams returns a query
 * string that ends in a sign parameter.
 */
package cn.briroza.yuejian.logic;

import cn.briroza.yuejian.framework.base.BasicRequest;
import cn.briroza.yuejian.logic.model.BasicModel;
import cn.briroza.yuejian.logic.model.ValidBase;
import cn.briroza.yuejian.utils.HMACSHA1;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class BasicLogic {
    public static final String TAG = "BasicLogic";
    public static final int ERROR = -1;

    /**
     * Changes and returns the same map. With only token=abc supplied, the signed string is
     * platform=Android&timestamp=<seconds>&token=abc&version=1.0, because the collator orders
     * timestamp before token. The sign entry is added afterwards, so it is never part of its own
     * input.
     */
    public HashMap<String, String> addCommonParams(
            HashMap<String, String> paramsHM) {
        try {
            paramsHM.put("platform", "Android");
            paramsHM.put("version", "1.0");
            paramsHM.put("timestamp", System.currentTimeMillis() / 1000
                    + "");

            Iterator<Map.Entry<String, String>> it = paramsHM.entrySet()
                    .iterator();
            List<String> paramList = new ArrayList<String>();

            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();

                String key = entry.getKey().toString();
                String val = entry.getValue().toString();
                paramList.add(key + "=" + val);
            }

            // sign the sorted "key=value" pairs joined with '&'
            Collections.sort(paramList, Collator.getInstance(Locale.US));
            // The list always holds at least the three common pairs here, so get(0) has an
            // element.
            StringBuffer paramsBuffer = new StringBuffer(paramList.get(0));
            for (int i = 1; i < paramList.size(); i++) {
                paramsBuffer.append("&" + paramList.get(i));
            }

            paramsHM.put("sign", URLEncoder.encode(
                    HMACSHA1.getSignature(paramsBuffer.toString().getBytes()),
                    "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return paramsHM;
    }

    /**
     * This also writes the common fields into the caller's map, so a map reused across calls keeps
     * them.
     */
    public String getParams(HashMap<String, String> paramsHM) {
        StringBuffer urlBuffer = null;
        try {
            paramsHM.put("platform", "Android");
            paramsHM.put("version", "1.0");

            paramsHM.put("timestamp", System.currentTimeMillis() / 1000
                    + "");

            Iterator<Map.Entry<String, String>> it = paramsHM.entrySet().iterator();
            List<String> paramList = new ArrayList<String>();
            List<String> paramURLList = new ArrayList<String>();

            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();

                String key = entry.getKey().toString();
                String val = entry.getValue().toString();
                paramList.add(key + "=" + val);

                if ("password".equals(key)) {
                    paramURLList.add(key + "="
                            + URLEncoder.encode(val, "UTF-8") );
                } else {
                    paramURLList.add(key + "="
                            + URLEncoder.encode(val, "UTF-8"));
                }
            }

            // the signature is computed over the sorted raw pairs; the URL uses encoded values
            Collections.sort(paramList, Collator.getInstance(Locale.US));
            StringBuffer signBuffer = new StringBuffer(paramList.get(0));
            urlBuffer = new StringBuffer(paramURLList.get(0));
            // Only the signature list is sorted, and the URL pairs keep the map's iteration order.
            // Index i therefore need not name the same pair in both lists, though each list ends
            // up complete.
            for (int i = 1; i < paramList.size(); i++) {
                signBuffer.append("&" + paramList.get(i));
                urlBuffer.append("&" + paramURLList.get(i));
            }

            // The signature is appended last, outside the string it covers, and is URL-encoded
            // because it travels as a query value.
            urlBuffer.append("&"
                    + "sign="
                    + URLEncoder.encode(
                    HMACSHA1.getSignature(signBuffer.toString()
                            .getBytes()), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return urlBuffer.toString();
    }

    public <T extends BasicModel> T parserJSONToObject(JSONObject jsonObject, Class<T> classz) {
        Gson gson = new Gson();
        // Only the reply's data field is parsed. optString gives an empty string when that field
        // is missing, and Gson returns null for empty input, so callers can get null.
        return gson.fromJson(jsonObject.optString("data") , classz);
    }

    /**
     * Returns the request without a retry policy and without queueing it; the caller must add it
     * to the Volley queue before either callback can fire.
     */
    public BasicRequest<ValidBase> getRequest(final VolleyListener<ValidBase> listener, String requestURL) {
        BasicRequest<ValidBase> itemRequest = new BasicRequest<ValidBase>(Request.Method.GET, requestURL,
                ValidBase.class, false,
                new Response.Listener<ValidBase>() {
                    @Override
                    public void onResponse(ValidBase response) {
                        listener.onVolleyListener(response, response.getStatus());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onVolleyListener(new ValidBase(), error.getMessage());
                    }
                });
        return itemRequest;
    }

    /**
     * Callback for the managers' requests: the model plus the server status on success, or an
     * empty model plus an error message on failure.
     */
    public interface VolleyListener<T> {
        public void onVolleyListener(T t, String msg);
    }
}
