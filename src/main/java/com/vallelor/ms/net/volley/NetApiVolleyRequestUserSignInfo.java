/*
 * Volley request that sends a token and reads back the user's sign-in state as a map inside a
 * SimpleResult. All constructors funnel into the first one, which puts the token both in the URL
 * query and in the form parameters; the shortest constructor uses the configured sign-info URL
 * with GET. When ret is 0, parseNetworkResponse copies msg, istodaysign, haskeepdays, rank and
 * total into a HashMap. Otherwise, or on an encoding or JSON error, it sets code -1 and a message,
 * and it still reports success to Volley.
 */
package com.vallelor.ms.net.volley;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.vallelor.ms.api.ApiConfig;
import com.vallelor.ms.utils.JSONUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetApiVolleyRequestUserSignInfo extends Request<SimpleResult> {
    private final Response.Listener<SimpleResult> mListener;
    private Map<String, String> mParams = new HashMap<String, String>();

    public NetApiVolleyRequestUserSignInfo(int method, String url, Response.Listener<SimpleResult> listener, Response.ErrorListener errorListener, String token) {
        super(method, buildUrl(url,token), errorListener);
        mListener = listener;
        // The token is stored as given: a null token becomes a null map value, and in the URL it
        // appears as the text null.
        mParams.put("token", token);
    }

    public NetApiVolleyRequestUserSignInfo(String url, Response.Listener<SimpleResult> listener, Response.ErrorListener errorListener, String token) {
        this(Method.GET, url,listener, errorListener, token);
    }

    public NetApiVolleyRequestUserSignInfo(Response.Listener<SimpleResult> listener, Response.ErrorListener errorListener, String token) {
        this(Method.GET, ApiConfig.URL_USER_USERSIGNINFO_REQUEST,listener, errorListener, token);
    }

    @Override
    protected void deliverResponse(SimpleResult result) {
            mListener.onResponse(result);
    }

    @Override
    protected Response<SimpleResult> parseNetworkResponse(
            NetworkResponse response) {

        SimpleResult sr = new SimpleResult();
        try {
            String resultStr = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            JSONObject jObjectResult = new JSONObject(resultStr);
            if (JSONUtils.getInt(jObjectResult, "ret", 1) == 0) {

                // In this map, msg is a String and the four counters are Integers, so readers must
                // cast each value accordingly.
                HashMap<String, Object> info = new HashMap<String, Object>();
                info.put("msg", JSONUtils.getString(jObjectResult, "msg", ""));
                // istodaysign and haskeepdays pass 1 as their default, while rank and total pass
                // 0.
                info.put("istodaysign", JSONUtils.getInt(jObjectResult, "istodaysign", 1));
                info.put("haskeepdays", JSONUtils.getInt(jObjectResult, "haskeepdays", 1));
                info.put("rank", JSONUtils.getInt(jObjectResult, "rank", 0));
                info.put("total", JSONUtils.getInt(jObjectResult, "total",0));
                sr.setObjectContent(info);
                sr.setMsg("ok");
            } else {
                sr.setResultCode(-1);
                sr.setMsg("请求数据失败:"
                        + JSONUtils.getString(jObjectResult, "msg", ""));

            }
        } catch (UnsupportedEncodingException e) {
            sr.setResultCode(-1);
            sr.setMsg(e.getMessage());
        } catch (JSONException e) {
            e.printStackTrace();
            sr.setResultCode(-1);
            sr.setMsg(e.getMessage());
        }

        // Reported as success even when sr carries -1, so the listener, not the error listener,
        // receives parse failures.
        return Response.success(sr, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Log only the parameter names so the token stays out of the log
        Log.e("======ddddddd======", mParams.keySet().toString());
        return mParams;
    }

    private static String buildUrl(String url,String token) {
        // Logs only the base URL, before the token is appended.
        Log.e("======ddddddd======", String.valueOf(url));
        // For url x and token abc, this gives x?token=abc, with the token appended exactly as
        // given.
        return new StringBuilder(String.valueOf(url)).append("?token=").append(token).toString();
    }
}
