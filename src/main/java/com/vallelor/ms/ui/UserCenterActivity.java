/*
 * Shows the signed-in user's profile and lawyer or judge certification, and lets the user change
 * the password, start or redo certification, and replace the avatar. onCreate reads the stored
 * User, fills the profile and certification views, then fetches fresh certification data with
 * Volley. A worker thread parses that data, stores the first record through UserManager and posts
 * message 1 to the handler, which redraws the certification block on the main thread. Avatar
 * replacement goes from camera or gallery to the system crop screen (request 3), shows the cropped
 * bitmap and uploads it on another worker thread that posts the server's ret code to the same
 * handler.
 */
package com.vallelor.ms.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.vallelor.ms.R;
import com.vallelor.ms.TieXueAndroidApplication;
import com.vallelor.ms.api.ApiConfig;
import com.vallelor.ms.assistant.AppManager;
import com.vallelor.ms.assistant.UserManager;
import com.vallelor.ms.commontools.MyPostTool;
import com.vallelor.ms.model.userEntity.User;
import com.vallelor.ms.ui.base.BaseActivity;
import com.vallelor.ms.utils.JSONUtils;
import com.vallelor.ms.utils.JsonPaser;
import com.vallelor.ms.utils.ToastUtil;
import com.vallelor.ms.widget.UpdateUserAvatar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户中心页
 */
public class UserCenterActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "UserCenterActivity";
    private LinearLayout ll_2renzheng,ll_adutingInfo;
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this object, so an
     * older instance finishing does not clear a newer one.
     */
    public static UserCenterActivity instance = null;
    private RelativeLayout userAvartView,rl_uc_changepwd,rl_lsrz,rl_fgrz,rl_adutingState;
    private TextView tv_title,tv_back,tv_uc_uname,tv_uc_phone,tv_uc_email,tv_rznum,tv_rznum_title,tv_rzplace,tv_rzplace_title,tv_realname,tv_adutingState;
    private ImageView iv_next,avartImageView;
    private User mUser;
    /**
     * "1" allows password change and avatar change; "2" blocks the avatar with a toast; any other
     * value blocks the password but silently ignores avatar taps. The default "1" stays only when
     * no user is stored.
     */
    private String loginType = "1";
    private UpdateUserAvatar mUpdateUserAvatar;
    /**
     * Holds the crop result so uploadPic can read the same "data" bitmap later on its worker
     * thread.
     */
    private Intent dataIntent = null;
    /**
     * Filled on a worker thread in getRZData and read on the main thread by the handler, onClick
     * and go2RenZhengActivity, always through index 0; it stays null until a successful response
     * arrives.
     */
    private List<User> rzUserList;
    private String rzArea,realname,usertype,rzplace,rznum,adutingState,adutingUserType,userType;
    private String errMSG;
    
    /**
     * Avatars are cached in memory and on disk, decoded as RGB_565 (2 bytes per pixel instead of
     * 4) without scaling; a null or empty face URI shows the default portrait.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()//
    .cacheInMemory(true)//
    .cacheOnDisk(true)//
    .bitmapConfig(Bitmap.Config.RGB_565)//
    .imageScaleType(ImageScaleType.NONE)//
    .resetViewBeforeLoading(false)//
    .considerExifParams(false)//
    .showImageForEmptyUri(R.drawable.right_nav_default_portrait)// 没有头像时的占位
    .build();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_center_alert);
        
        instance = this;
        AppManager.getAppManager().addActivity(this);
        
        // The activity relies on a stored user. initUserState finishes on null, and then
        // loginType keeps its default and initRZInfo and getRZData are not run.
        mUser = UserManager.getUserManager(this).getUser();
        if (mUser != null) loginType = mUser.getLoginType(); //判断登陆方式
        
        initView();
        initUserState();
        if (mUser == null) return;
        initRZInfo(mUser);
        //获取认证信息
        getRZData();
    }

    private void initView() {
        userAvartView = (RelativeLayout) findViewById(R.id.rl_avart);
        avartImageView = (ImageView) findViewById(R.id.user_avart);
        
        tv_uc_uname = (TextView) findViewById(R.id.tv_uc_uname);
        tv_uc_phone = (TextView) findViewById(R.id.tv_uc_phone);
        tv_uc_email = (TextView) findViewById(R.id.tv_uc_email);
        
        iv_next = (ImageView) findViewById(R.id.iv_next);
        iv_next.setOnClickListener(this);
        
        rl_uc_changepwd = (RelativeLayout) findViewById(R.id.rl_uc_changepwd);
        rl_uc_changepwd.setOnClickListener(this);
        
        tv_title = (TextView) findViewById(R.id.title);
        tv_title.setText("用户中心");
        tv_back = (TextView) findViewById(R.id.back);
        tv_back.setOnClickListener(this);
        
        userAvartView.setOnClickListener(this);
        
        ll_2renzheng = (LinearLayout) findViewById(R.id.ll_2renzheng);
        ll_adutingInfo = (LinearLayout) findViewById(R.id.ll_adutingInfo);
        //律师认证
        rl_lsrz = (RelativeLayout) findViewById(R.id.rl_lsrz);
        rl_lsrz.setOnClickListener(this);
        //法官认证
        rl_fgrz = (RelativeLayout) findViewById(R.id.rl_fgrz);
        rl_fgrz.setOnClickListener(this);
        
        rl_adutingState = (RelativeLayout) findViewById(R.id.rl_adutingState);
        rl_adutingState.setOnClickListener(this);
        
        tv_adutingState = (TextView) findViewById(R.id.tv_adutingState);
        tv_realname = (TextView) findViewById(R.id.tv_realname);
        tv_rznum_title = (TextView) findViewById(R.id.tv_rznum_title);
        tv_rznum = (TextView) findViewById(R.id.tv_rznum);
        tv_rzplace_title = (TextView) findViewById(R.id.tv_rzplace_title);
        tv_rzplace = (TextView) findViewById(R.id.tv_rzplace);
    }
    
    /**
     * 初始化个人信息
     */
    private void initUserState() {
       if(mUser != null){
            tv_uc_uname.setText(mUser.getUserName());
            tv_uc_phone.setText(mUser.getTelephone());
            tv_uc_email.setText(mUser.getEmail());
            ImageLoader.getInstance().displayImage(mUser.getFace(), avartImageView, options);
        }else{
            finish();
        }
    }
    /**
     * 初始化认证信息
     * @param user 
     */
    private void initRZInfo(User user) {
        // Called first with the stored user and later with the server record from message 1. Any
        // value other than "1" or "6", null included, shows the entry block for applying instead
        // of the info block.
        if("1".equals(user.getAdutingUserType())){//已是律师
            ll_2renzheng.setVisibility(View.GONE);
            ll_adutingInfo.setVisibility(View.VISIBLE);
            showRZInfo(user,"律师执业证书号","所在律所");
        }else if("6".equals(user.getAdutingUserType())){//已是法官
            ll_2renzheng.setVisibility(View.GONE);
            ll_adutingInfo.setVisibility(View.VISIBLE);
            showRZInfo(user,"工作证号","所在法院");
        }else{
            ll_2renzheng.setVisibility(View.VISIBLE);
            ll_adutingInfo.setVisibility(View.GONE);
        }
    }
    /**
     * 显示认证信息
     */
    private void showRZInfo(User user,String rznum,String rzplace){
      // State "1" reads as under review, "2" as failed, and anything else, including null, as
      // certified. The labels come from the caller, while the number and place values are read
      // from the same two User fields for both lawyers and judges.
      if ("1".equals(user.getAdutingState())) {
          tv_adutingState.setText("审核中");
      }else if("2".equals(user.getAdutingState())) {
          tv_adutingState.setText("认证失败 >");
          tv_adutingState.setTextColor(getResources().getColor(R.color.text_red_press));
      }else {
          tv_adutingState.setText("已认证");
      }
      tv_realname.setText(user.getRealName());
      tv_rznum_title.setText(rznum);
      tv_rznum.setText(user.getExecuteBusNum());
      tv_rzplace_title.setText(rzplace);
      tv_rzplace.setText(user.getCourtName());
    }
    
    private void getRZData() {
        // The user ID is appended straight onto URL_GETRZINFO as the last part of the GET URL.
        String url = ApiConfig.URL_GETRZINFO+mUser.getUserID();
        Log.i(TAG, "认证信息url:"+url);
        JsonObjectRequest newsReq = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        // Parsing runs on a new thread, and results reach the views only through
                        // handler messages, which run on the main thread.
                        new Thread() {
                            public void run() {
                                int ret;
                                    // A response without "ret" defaults to 1 and so takes the
                                    // failure branch.
                                    ret = JSONUtils.getInt(response, "ret", 1);
                                    if (ret == 0) {
                                        // Only the first element of "content" is used. An empty
                                        // array is handled as a failure (message 2).
                                        rzUserList = JsonPaser.getArrayDatas(User.class, response.optString("content"));
                                        if (rzUserList.isEmpty()) {
                                            handler.sendEmptyMessage(2);
                                            return;
                                        }
                                        Log.i(TAG, "认证user: "+rzUserList.get(0));
                                        // initRZInfo classifies by adutingUserType, so the
                                        // server's userType is copied into it first; for example a
                                        // record with userType "6" is then shown with the judge
                                        // labels.
                                        rzUserList.get(0).setAdutingUserType(rzUserList.get(0).getUserType());
                                        // Stored before message 1 is sent, so the UserManager copy
                                        // already matches what the handler is about to display.
                                        UserManager.getUserManager(UserCenterActivity.this).storeRzInfo(rzUserList.get(0));
                                        handler.sendEmptyMessage(1);
                                    } else {
                                        errMSG = response.optString("msg");
                                        handler.sendEmptyMessage(2);
                                    }
                                super.run();
                            }
                        }.start();
                        
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    	Log.i(TAG, "获取认证信息失败:"+error.toString());
                        errMSG = "网络错误";
                        // A network error takes the same path as a non-zero ret: message 2, which
                        // shows a toast only for already certified users.
                        handler.sendEmptyMessage(2);
                    }
                });
        TieXueAndroidApplication.getInstance().mQueue.add(newsReq);
    }
    
    //用来标识请求照相功能的activity
    private static final int CAMERA_REQUEST_CODE = 1;
    //用来标识请求gallery的activity
    private static final int IMAGE_REQUEST_CODE = 0;
    //拍照保存的名称
    private static final String IMAGE_FILE_NAME = "avart.jpg";

    @Override
    public void onClick(View v) {
        // The switch covers the page's own controls; the if-blocks after it handle the avatar
        // popup's buttons and the next arrow, so an id can fall through the switch's default and
        // still be handled below.
        switch (v.getId()) {
            case R.id.rl_uc_changepwd:
                if(loginType.equals("1")){
                    Intent in = new Intent(this,UserForgetPwdActivity.class);
                    startActivity(in);
                }else{
                    Toast.makeText(this, "三方登陆账号不可修改密码", 1000).show();
                }
                break;
            case R.id.back:
                finish();
                break;
            case R.id.rl_avart:
                if (loginType.equals("1")) {
                    // 实例化UpdateUserAvatar
                    mUpdateUserAvatar = new UpdateUserAvatar(UserCenterActivity.this, UserCenterActivity.this);
                    // 0x000000 has alpha 0, so this background is fully transparent.
                    ColorDrawable cd = new ColorDrawable(0x000000);
                    mUpdateUserAvatar.setBackgroundDrawable(cd);// PopupWindow中下面这个必须加，不然点击外面，窗口不会消失
                    /* PopupWindow设置背景为全透明后的解决方案
                     * 1，设置PopupWindow的背景为一个空的ColorDrawable()：mPopupWindow.setBackgroundDrawable(new ColorDrawable());
                     * 2，Activity中设置WindowManager，事先不要给window设置背景(设置了的话，下面这句无效)： 
                     */
                    WindowManager.LayoutParams lp = this.getWindow().getAttributes();
                    // Dims the whole activity window to 40% while the popup is open; every path
                    // that dismisses the popup below calls onDismiss to restore full opacity.
                    lp.alpha = 0.4f;
                    this.getWindow().setAttributes(lp);
                    // 设置菜单显示的位置
                    mUpdateUserAvatar.showAtLocation(findViewById(R.id.input_root), Gravity.BOTTOM, 0, 0);
                } else if (loginType.equals("2")) {
                    Toast.makeText(this, "使用三方账号不可更换头像！", 1000).show();
                }

                break;
            case R.id.rl_lsrz:
                //进入认证流程
                go2RenZhengActivity("usertype","1");
                break;
            case R.id.rl_fgrz:
                //进入认证流程
                go2RenZhengActivity("usertype","6");
                break;
            case R.id.rl_adutingState: //认证失败后才进入该界面
                if (rzUserList != null) {
                    // Only a first record in state "2" (failed) reopens certification; taps before
                    // the server data arrive, while rzUserList is null, do nothing.
                    if (rzUserList.get(0).getAdutingState() != null && !"".equals(rzUserList.get(0).getAdutingState()) 
                            && "2".equals(rzUserList.get(0).getAdutingState())) {
                        go2RenZhengActivity("fromwhere","UserCenterActivity");
                    }
                }
                break;
            default:
                break;
        }
        
        // 如果点击的是拍照
        if (v.getId() == R.id.capture_pic_bt) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //存储照片文件
            intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(Environment.getExternalStorageDirectory(),IMAGE_FILE_NAME)));
            startActivityForResult(intent,CAMERA_REQUEST_CODE);
            mUpdateUserAvatar.dismiss();
            onDismiss();
        }
        // 如果点击的是相册
        if (v.getId() == R.id.select_pic_bt) {
            Intent imageIntent = new Intent(Intent.ACTION_PICK, null);
            imageIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(imageIntent, IMAGE_REQUEST_CODE);
            mUpdateUserAvatar.dismiss();
            onDismiss();
        }
        // 如果点击的是Close
        if (v.getId() == R.id.close_update_avatar) {
            if (mUpdateUserAvatar != null && mUpdateUserAvatar.isShowing()) {
                mUpdateUserAvatar.dismiss();
                onDismiss();
            }
        }
        
        //认证信息中的下一步按钮，直接进入，不进行验证
        if (v.getId() == R.id.iv_next) {
            Intent intent = new Intent(UserCenterActivity.this, UserForgetPwdActivity.class);
            intent.putExtra("fromwhere", "UserCenterActivity");
            startActivity(intent);
        }
    }
    
    /**
     * 根据不同方式处理不同数据传递过去
     * @param key
     * @param value
     */
    private void go2RenZhengActivity(String key,String value) {
      Intent intent = new Intent(UserCenterActivity.this, RenZhengActivity.class);
      intent.putExtra(key, value);
      // A re-certification passes the whole first record as the Serializable "rzInfo" extra and
      // its userType as "usertype"; the other callers pass only their single pair, such as
      // ("usertype", "1") for a lawyer.
      if("fromwhere".equals(key)){//重新认证
          Bundle bundle = new Bundle();
          bundle.putSerializable("rzInfo", rzUserList.get(0));
          intent.putExtras(bundle);
          intent.putExtra("usertype",rzUserList.get(0).getUserType());
      }
      startActivity(intent);
    }
    
    public void onDismiss() {
        WindowManager.LayoutParams lp = UserCenterActivity.this.getWindow().getAttributes();
        lp.alpha = 1f;
        UserCenterActivity.this.getWindow().setAttributes(lp);
    }//设置屏幕透明度恢复1.0f

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //结果码为成功时
        if(resultCode == RESULT_OK){
                switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    startPhotoZoom(data.getData());
                    break;
                case CAMERA_REQUEST_CODE:
                        File temp = new File(Environment.getExternalStorageDirectory() + "/avart.jpg");
                        startPhotoZoom(Uri.fromFile(temp));
                    break;
                case 3:
                    // dataIntent must be set before setPicToView, because that call starts
                    // uploadPic, which reads the bitmap from it.
                    if(data!=null){
                    	dataIntent = data;
                        setPicToView(data);
                    }
                    break;
                }
        }
    }
    
    //请求裁剪程序  
    public void startPhotoZoom(Uri uri) {
        // Asks for a 1:1 crop scaled to 400 by 400 pixels and returned inline as the "data" extra
        // (return-data) rather than saved to a file; the result arrives under request code 3.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 400);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }
    
    //将进行剪裁后的图片显示到UI界面上  
    private void setPicToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            // The bitmap is shown right away, before the upload starts, so the new avatar stays on
            // screen even if the upload fails.
            Bitmap photo = extras.getParcelable("data");
            Drawable drawable = new BitmapDrawable(photo);
            avartImageView.setImageDrawable(drawable);
            //上传图片
            uploadPic();
        }
    }

	private void uploadPic() {
		new Thread() {
			public void run() {
				MyPostTool tool = new MyPostTool();
				List<NameValuePair> result = new ArrayList<NameValuePair>();
				// Posts the cropped bitmap with an empty parameter list to URL_UPLOAD_USERHEAD
				// plus the stored user's ID; con is the server's response text.
				String con = tool.post(
						ApiConfig.URL_UPLOAD_USERHEAD
								+ UserManager.getUserManager(UserCenterActivity.this).getUser().getUserID(), result,
						(Bitmap) dataIntent.getExtras().getParcelable("data"), null);
				try {
					// A response that is not valid JSON is only printed, so no message is posted
					// and the user sees no toast.
					JSONObject jsonObject = new JSONObject(con);
					int ret = jsonObject.getInt("ret");
					// The ret code itself becomes the message: 0 shows the success toast, -1 the
					// re-login toast and -3 the connection toast.
					Message msg = new Message();
					msg.what = ret;
					handler.sendMessage(msg);
					if (ret == 0) {
						// The new avatar URL is read from parts[0].url and saved into the stored
						// user, so the next visit loads it through ImageLoader.
						String url = ((JSONObject) (jsonObject.getJSONArray("parts").get(0))).getString("url");
						User user = UserManager.getUserManager(UserCenterActivity.this).getUser();
						user.setFace(url);
						UserManager.getUserManager(UserCenterActivity.this).storeUser(user);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
	
	/**
	 * Created when the activity is constructed on the main thread; it receives the upload ret
	 * codes (0, -1, -3) and the certification results (1, 2).
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(UserCenterActivity.this, "上传头像成功！", 1000).show();
				break;
			case -1:
				Toast.makeText(UserCenterActivity.this, "账号异常，请重新登录！", 1000).show();
				break;
			case -3:
				Toast.makeText(UserCenterActivity.this, "服务器连接失败！", 1000).show();
				break;
			case 1:
				// Redraws the certification block from the server record instead of the stored
				// user.
				initRZInfo(rzUserList.get(0));
				break;
			case 2:
				// The failure toast shows only when the stored user is already a certified lawyer
				// ("1") or judge ("6"); for everyone else a failed refresh stays silent.
				if ("1".equals(mUser.getAdutingUserType())|| "6".equals(mUser.getAdutingUserType())) {
					ToastUtil.showShortToast(UserCenterActivity.this, "更新认证信息失败,请稍候重试");
				}
				break;
			}
		};
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A closed user centre must not be taken for an open one (UserResetPwd, UserForgetPwdActivity).
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}
}
