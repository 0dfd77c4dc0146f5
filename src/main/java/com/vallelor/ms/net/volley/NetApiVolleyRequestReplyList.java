/*
 * Volley request that fetches one page of replies for a thread and turns the JSON reply into a
 * SimpleResult holding a ReplyList. All constructors funnel into the first one, which puts
 * threadid and pageindex both in the URL query and in the form parameters. Volley parses the reply
 * on a worker thread and passes the result to deliverResponse. JSON and encoding failures come
 * back as a SimpleResult with code -1 rather than as a Volley error.
 */
package com.vallelor.ms.net.volley;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.vallelor.ms.api.ApiConfig;
import com.vallelor.ms.model.bbsEntity.ReplyList;
import com.vallelor.ms.utils.JSONUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetApiVolleyRequestReplyList extends Request<SimpleResult> {
    private final Response.Listener<SimpleResult> mListener;
    /**
     * Set only by the Context constructor, after the delegation to the other constructors, so it
     * is null when either other constructor is used.
     */
    Context mContext;
    private Map<String, String> mParams = new HashMap<String, String>();

    public NetApiVolleyRequestReplyList(int method, String url,
                                        Response.Listener<SimpleResult> listener, Response.ErrorListener errorListener,
                                        int threadid, int pageindex) {
        // buildUrl is static because the superclass constructor needs the finished URL before any
        // instance field exists.
        super(method, NetApiVolleyRequestReplyList.buildUrl(url, threadid,
                pageindex), errorListener);
        mListener = listener;
        mParams.put("threadid", String.valueOf(threadid));
        mParams.put("pageindex", String.valueOf(pageindex));
    }

    public NetApiVolleyRequestReplyList(String url,
                                        Response.Listener<SimpleResult> listener, Response.ErrorListener errorListener,
                                        int threadid, int pageindex) {
        this(Request.Method.GET, url, listener, errorListener, threadid,
                pageindex);
    }

    public NetApiVolleyRequestReplyList(Context context,
                                        Response.Listener<SimpleResult> listener, Response.ErrorListener errorListener,
                                        int threadid, int pageindex) {
        this(Request.Method.GET,
                ApiConfig.URL_BBS_THREAD_CONTENT_REQUEST, listener,
                errorListener, threadid, pageindex);
mContext= context;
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
            // A ret of 0 marks success, and the default passed in is 1, not the success value.
            if (JSONUtils.getInt(jObjectResult, "ret", 1) == 0) {

                // getJSONObject throws when parts is missing or is not an object, which lands in
                // the JSONException catch and yields code -1.
                ReplyList list = ReplyList.parse(jObjectResult.getJSONObject("parts"));
                sr.setObjectContent(list);
                sr.setMsg("c");
            } else {
                sr.setResultCode(-1);
                sr.setMsg("请求数据失败:"
                        + JSONUtils.getString(jObjectResult, "msg",
                        ""));
            }
        } catch (UnsupportedEncodingException e) {
            sr.setResultCode(-1);
            sr.setMsg(e.getMessage());
        } catch (JSONException e) {
            e.printStackTrace();
            sr.setResultCode(-1);
            sr.setMsg(e.getMessage());
        }
        // Always reported to Volley as success, so failed parses reach the listener rather than
        // the error listener, and a cache entry is built from the headers either way.
        return Response.success(sr,
                HttpHeaderParser.parseCacheHeaders(response));
    }

    /**
     * Volley sends these as a request body only for POST or PUT; with the default GET, the query
     * string from buildUrl carries the same values.
     */
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Log.e("======ddddddd======", mParams.toString());
        return mParams;
    }

    private static String buildUrl(String url, int threadid, int pageindex) {
        // For url x, threadid 7 and pageindex 2, this gives x?threadid=7&pageindex=2.
        return new StringBuilder(String.valueOf(url)).append("?threadid=").append(threadid)
                .append("&pageindex=").append(pageindex).toString();
    }
}
