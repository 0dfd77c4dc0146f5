/*
 * Presents a menu of legal tools as tappable text views and routes each tap to the matching
 * screen. initView binds every view and registers this activity as its click listener, and onClick
 * then dispatches on the tapped view's id. Several entries share SearchWSActivity and differ only
 * by a type code passed as an Intent extra, while the others open their own activities directly.
 * The court-notice entry checks for a stored user first and opens the login screen when there is
 * none.
 */
package com.vallelor.ms.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vallelor.ms.R;
import com.vallelor.ms.assistant.UserManager;
import com.vallelor.ms.calculator.LawSuitActivity;
import com.vallelor.ms.calculator.PersonTax;
import com.vallelor.ms.commontools.FalvZixunListActivity;
import com.vallelor.ms.commontools.FindLayerListActivity;
import com.vallelor.ms.ui.base.BaseActivity;

/**
 * 常用工具
 *
 */
public class CommonToolsActivity extends BaseActivity implements
        View.OnClickListener {

    private static final String TAG = "CommonToolsActivity"; // 标记

    private TextView title;
    private TextView back;

    /**
     * Only some of these views have a branch in onClick (those whose screen is in the app).
     * Tapping the others does nothing.
     */
    private TextView tv_fygg, tv_zxxx, tv_cpws, tv_ssjl, tv_flzx, tv_lscx,
            tv_ajjd, tv_sszn, tv_wsmb, tv_fgdq, tv_zdal, tv_jdal, tv_gsjs,
            tv_ssfjs, tv_wsla, tv_zxcx, tv_sfks, tv_flrc, tv_sfpm, tv_fwtj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commontools);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {

        title = (TextView) findViewById(R.id.title);
        title.setText("常用工具");

        back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(this);

        tv_fygg = (TextView) findViewById(R.id.tv_fygg);
        tv_fygg.setOnClickListener(this);

        tv_zxxx = (TextView) findViewById(R.id.tv_zxxx);
        tv_zxxx.setOnClickListener(this);

        tv_cpws = (TextView) findViewById(R.id.tv_cpws);
        tv_cpws.setOnClickListener(this);

        tv_ssjl = (TextView) findViewById(R.id.tv_ssjl);
        tv_ssjl.setOnClickListener(this);

        tv_flzx = (TextView) findViewById(R.id.tv_flzx);
        tv_flzx.setOnClickListener(this);

        tv_lscx = (TextView) findViewById(R.id.tv_lscx);
        tv_lscx.setOnClickListener(this);

        tv_ajjd = (TextView) findViewById(R.id.tv_ajjd);
        tv_ajjd.setOnClickListener(this);

        tv_sszn = (TextView) findViewById(R.id.tv_sszn);
        tv_sszn.setOnClickListener(this);

        tv_wsmb = (TextView) findViewById(R.id.tv_wsmb);
        tv_wsmb.setOnClickListener(this);

        tv_fgdq = (TextView) findViewById(R.id.tv_fgdq);
        tv_fgdq.setOnClickListener(this);

        tv_zdal = (TextView) findViewById(R.id.tv_zdal);
        tv_zdal.setOnClickListener(this);

        tv_jdal = (TextView) findViewById(R.id.tv_jdal);
        tv_jdal.setOnClickListener(this);

        tv_gsjs = (TextView) findViewById(R.id.tv_gsjs);
        tv_gsjs.setOnClickListener(this);

        tv_ssfjs = (TextView) findViewById(R.id.tv_ssfjs);
        tv_ssfjs.setOnClickListener(this);

        tv_wsla = (TextView) findViewById(R.id.tv_wsla);
        tv_wsla.setOnClickListener(this);

        tv_zxcx = (TextView) findViewById(R.id.tv_zxcx);
        tv_zxcx.setOnClickListener(this);

        tv_sfks = (TextView) findViewById(R.id.tv_sfks);
        tv_sfks.setOnClickListener(this);

        tv_flrc = (TextView) findViewById(R.id.tv_flrc);
        tv_flrc.setOnClickListener(this);

        tv_sfpm = (TextView) findViewById(R.id.tv_sfpm);
        tv_sfpm.setOnClickListener(this);

        tv_fwtj = (TextView) findViewById(R.id.tv_fwtj);
        tv_fwtj.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the resource id rather than on the field references, so the back view is
        // matched by R.id.back in the same way as the menu entries.
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        }// --back
        else if (id == R.id.tv_cpws) {
            // 裁判文书
            go2SearchWSActivity("3");
        } else if (id == R.id.tv_fgdq) {
            // Opens the same search screen as the document entries, with type code "9".
            go2SearchWSActivity("9");
        } else if (id == R.id.tv_wsmb) {
            // 法律文书模版
            go2SearchWSActivity("10");
        } else if (id == R.id.tv_flzx) {
            // 法律资讯
            startActivity(new Intent(CommonToolsActivity.this,
                    FalvZixunListActivity.class));
        } else if (id == R.id.tv_gsjs) {
            // 个人所得税计算
            startActivity(new Intent(CommonToolsActivity.this, PersonTax.class));
        } else if (id == R.id.tv_ssfjs) {
            // 诉讼费计算
            startActivity(new Intent(CommonToolsActivity.this,
                    LawSuitActivity.class));
        } else if (id == R.id.tv_lscx) {
            // 律师查询
            startActivity(new Intent(CommonToolsActivity.this,
                    FindLayerListActivity.class));
        } else if (id == R.id.tv_fygg) {
            // 法院公告：先登录
            if (UserManager.getUserManager(this).getUser() == null) {
                // With no stored user only the login screen opens; ApplyGGActivity is not started,
                // so the user has to tap the entry again after logging in.
                startActivity(new Intent(CommonToolsActivity.this, UserLoginActivity.class));
            } else {
                startActivity(new Intent(CommonToolsActivity.this, ApplyGGActivity.class));
            }
        } else if (id == R.id.tv_ajjd) {
            // 案件进度
            startActivity(new Intent(CommonToolsActivity.this, AJJDListActivity.class));
        } else if (id == R.id.tv_sszn) {
            // 诉讼指南
            go2SearchWSActivity("2");
        } else if (id == R.id.tv_jdal) {
            // 经典案例
            go2SearchWSActivity("4");
        } else if (id == R.id.tv_zdal) {
            // 指导案例
            go2SearchWSActivity("5");
        } else if (id == R.id.tv_zxxx) {
            // 执行信息
            startActivity(new Intent(CommonToolsActivity.this, SearchZxxxActivity.class));
        }
    }

    /**
     * 跳转至文书搜索Activity(SearchWSActivity)
     *
     * @param type
     *            文书类型
     */
    private void go2SearchWSActivity(String type) {
        // The type code is put as a String extra, so SearchWSActivity has to read "type" with a
        // string getter; an int getter would get its default instead.
        Intent mIntent = new Intent(CommonToolsActivity.this,
                SearchWSActivity.class);
        mIntent.putExtra("type", type);
        startActivity(mIntent);
    }

    @Override
    protected String getPageTag() {
        return TAG;
    }

}
