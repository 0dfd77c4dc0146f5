/*
 * Collects a written opinion and an optional phone or email and sends both to the feedback
 * endpoint as a GET request. submitFeedback requires at least 10 characters after trimming,
 * URL-encodes both fields in GB2312 and calls getData, which shows a progress dialog and queues a
 * Volley request. The response is checked on a worker thread and the result is posted to mHandler,
 * which shows either a success dialog that closes the page when cancelled or a failure dialog with
 * alertMsg; cancelling either dialog sets the application's settingWantsRefresh flag.
 */
package com.vallelor.ms.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.vallelor.ms.R;
import com.vallelor.ms.TieXueAndroidApplication;
import com.vallelor.ms.api.ApiConfig;
import com.vallelor.ms.assistant.AppManager;
import com.vallelor.ms.dialog.DialogAlert;
import com.vallelor.ms.dialog.DialogProgress;
import com.vallelor.ms.ui.base.BaseActivity;
import com.vallelor.ms.utils.JSONUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 意见反馈页面
 */
public class UserFeedBackActivity extends BaseActivity implements View.OnClickListener{

    private ImageView backBtn;
    private EditText emailEdit,yijianEdit;
    DialogProgress mProgress;
    private String yijianTxt,emailTxt;
    private Button submitBtn;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_feadback);
        
        AppManager.getAppManager().addActivity(this);
        
        initView();
    }

    private void initView() {
        backBtn = (ImageView) findViewById(R.id.title_left_back_imageview);
        backBtn.setOnClickListener(this);
        
        yijianEdit = (EditText) findViewById(R.id.yijian_input);
        emailEdit = (EditText) findViewById(R.id.phone_email_input);
        submitBtn = (Button) findViewById(R.id.submitButton);
        submitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_back_imageview:
                finish();
                break;
            case R.id.submitButton:
                submitFeedback();
                break;
            default:
                break;
        }
    }
    /**
     * 提交意见
     */
    private void submitFeedback() {
        // Length is counted after trimming, so nine characters surrounded by spaces are still
        // rejected with the alert.
        if(yijianEdit.getText().toString().trim().length() < 10){
            DialogAlert alert = new DialogAlert(this, "意见反馈提示", "请至少输入不少于10个字的意见！");
            alert.show();
        }else{
            try {
                // GB2312 percent-encoding turns each Chinese character into two %XX escapes, since
                // each takes two bytes in that charset.
                yijianTxt = URLEncoder.encode(yijianEdit.getText().toString().trim(), "gb2312");
                emailTxt = URLEncoder.encode(emailEdit.getText().toString().trim(), "gb2312");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return;
            }
            getData(1, yijianTxt, emailTxt);
        }
    }
    
    /**
     * mLoadStatus is the message sent on success; the only caller passes 1, which the handler maps
     * to the success dialog.
     */
    private void getData(final int mLoadStatus,final String feedback,final String email) {
        mProgress = DialogProgress.show(this, "提交中...");
        // The encoded feedback and email are sent as the username and password parameters of
        // URL_FEEDBACK_REQUEST.
        String url = ApiConfig.URL_FEEDBACK_REQUEST+"?username="+feedback+"&password="+email;
        Log.e("-----------", url);
        JsonObjectRequest newsReq = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        new Thread() {
                            public void run() {
                                int ret;
                                    // A missing "ret" defaults to 1 and so counts as a failure.
                                    ret = JSONUtils.getInt(response, "ret", 1);
                                    if (ret == 0) {
                                        mHandler.sendEmptyMessage(mLoadStatus);
                                    } else {
                                        // alertMsg is set before message 2 is sent because the
                                        // handler reads it for the dialog text; a response without
                                        // "msg" gives an empty message.
                                        alertMsg = JSONUtils.getString(response, "msg", "");
                                        mHandler.sendEmptyMessage(2);
                                    }
                                super.run();
                            }
                        }.start();
                        // The progress dialog is dismissed on a response, and by the error listener
                        // below on a failure.
                        mProgress.dismiss();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        alertMsg = "网络错误!";
                        mHandler.sendEmptyMessage(2);
                        mProgress.dismiss();
                    }
                });
        TieXueAndroidApplication.getInstance().mQueue.add(newsReq);
    }
    
    String alertMsg;
    /**
     * Runs on the main thread, so the dialogs are built there whether the message came from the
     * worker thread or from the Volley error listener.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1: 
                DialogAlert alert = new DialogAlert(UserFeedBackActivity.this, "提交用户意见提示", "意见反馈已提交！");
                alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        // The flag is set on the shared application object on cancel, after the
                        // success dialog and also after the failure dialog.
                        TieXueAndroidApplication.settingWantsRefresh = true;
                        finish();
                    }
                });
                alert.show();
                break;
            case 2: 
                DialogAlert alertFail = new DialogAlert(UserFeedBackActivity.this, "提交用户意见提示", alertMsg);
                alertFail.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        TieXueAndroidApplication.settingWantsRefresh = true;
                    }
                });
                alertFail.show();
                break;
            }
        }
    };
	@Override
	protected String getPageTag() {
		return null;
	}
}
