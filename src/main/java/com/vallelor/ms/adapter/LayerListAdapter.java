/*
 * Adapter for the lawyer list, binding LawerListEntity items from NormalAdapter's items and
 * inflater into reusable rows. Each row shows a face image, an area-prefixed name, the grade,
 * years of practice, and a distance. The distance is computed from the lawyer's MAP string and the
 * device position stored in SharedPreferences under "lat" and "long". The map button opens
 * MapLocationActivity with both positions. The call button opens DHZiXunActivity3 with the
 * lawyer's details and the consultation values given to the five-argument constructor, or opens
 * UserLoginActivity when no user is signed in.
 */
package com.vallelor.ms.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallelor.ms.R;
import com.vallelor.ms.assistant.UserManager;
import com.vallelor.ms.commontools.MapLocationActivity;
import com.vallelor.ms.model.LawerListEntity;
import com.vallelor.ms.ui.DHZiXunActivity3;
import com.vallelor.ms.ui.UserLoginActivity;
import com.vallelor.ms.utils.CommonUtil;
import com.vallelor.ms.utils.SharedPreferencesHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class LayerListAdapter extends NormalAdapter<LawerListEntity> {
	Activity context;
	/**
	 * With the one-argument constructor these stay 0 and null. The call button forwards them as
	 * extras regardless.
	 */
	private int zxTypeId = 0;
	private int AreaId = 0;
	private String zxtype,zxfy;
	/**
	 * Shared by every row and overwritten on each bind, so it holds only the row bound last. The
	 * click handlers re-split the item's own MAP instead of reading it.
	 */
	private String info[] = new String[] {};

	public LayerListAdapter(Activity context) {
		super(context);
		this.context = context;
	}
	public LayerListAdapter(Activity context, int zxTypeId, int AreaId, String zxtype, String zxfy) {
		super(context);
		this.context = context;
		this.zxTypeId = zxTypeId;
		this.AreaId = AreaId;
		this.zxtype = zxtype;
		this.zxfy = zxfy;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoler holder;
		if (convertView == null) {
			holder = new ViewHoler();
			convertView = inflater.inflate(R.layout.findlayer_listitem, null);
			holder.headView = (ImageView) convertView
					.findViewById(R.id.layer_head);
			holder.renzhengView = (ImageView) convertView
					.findViewById(R.id.layer_renzheng);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.layer_name);
			holder.goodMarkView = (TextView) convertView
					.findViewById(R.id.layer_goodmark);
			holder.commentView = (TextView) convertView
					.findViewById(R.id.layer_comment);
			holder.distanceView = (TextView) convertView
					.findViewById(R.id.layer_distance);
			holder.mapView = (ImageView) convertView
					.findViewById(R.id.layer_map);
			holder.callView = (ImageView) convertView
					.findViewById(R.id.layer_call);
			convertView.setTag(holder);
		} else {
			holder = (ViewHoler) convertView.getTag();
		}
		final LawerListEntity item = items.get(position);
		// MAP is expected to be "_"-separated, with the first field "lat-lon". For example,
		// "31.2-121.5_rest" gives info[0] "31.2-121.5" and geo ["31.2", "121.5"]. A first field
		// without two numeric parts throws inside the try, and the distance text is cleared.
		String address = item.getMAP();
		if (!TextUtils.isEmpty(address)) {
			info = address.split("_");
			if (address.contains("-")) {
				try {
					String[] geo = info[0].split("-");
					Double lat = Double.parseDouble(geo[0]);
					Double lot = Double.parseDouble(geo[1]);
					// If no device position has been saved, both values default to "0", so the
					// distance is measured from 0,0.
					Double lat1 = Double.parseDouble(SharedPreferencesHelper
							.getInstance(context).getString("lat", "0"));
					Double lon1 = Double.parseDouble(SharedPreferencesHelper
							.getInstance(context).getString("long", "0"));
					Double dis = CommonUtil.GetShortDistance(lat, lot, lat1,
							lon1);
					// The distance uses Double's default string form with a km suffix, without
					// rounding.
					holder.distanceView.setText(dis + "km");
				} catch (Exception e) {
					e.printStackTrace();
					holder.distanceView.setText("");
				}
			} else {
				holder.distanceView.setText("");
			}
		}else{
			// The distance text is cleared when MAP is empty or gives no position, so a reused row
			// does not keep the last lawyer's distance.
			holder.distanceView.setText("");
		}
		// An empty face URL shows the no-face drawable. Otherwise the image loads with this
		// adapter's options.
		if (TextUtils.isEmpty(item.getFace())) {
			holder.headView.setImageResource(R.drawable.nofacepic);
		} else {
			ImageLoader.getInstance().displayImage(item.getFace(), holder.headView, options);
		}
		// The displayed name is the area name, then the real name, then a fixed suffix.
		holder.nameView.setText(item.getAreaName() + item.getRealName() + "律师");
		if (!TextUtils.isEmpty(item.getAccountsGrade())) {
			holder.goodMarkView.setText(item.getAccountsGrade());
		} else {
			holder.goodMarkView.setText("");
		}
		// Years of practice are shown only when present and not "0"; both other cases clear the
		// text for reused rows.
		if (!TextUtils.isEmpty(item.getProfessionalLife())&&!"0".equals(item.getProfessionalLife())) {
			holder.commentView.setText("执业" + item.getProfessionalLife() + "年");
		}else{
			holder.commentView.setText("");
		}

		// A new listener is set on each bind and replaces the reused view's old one. It captures
		// the final item, so a click acts on the lawyer currently shown in that row.
		holder.mapView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(item.getMAP())
						&& item.getMAP().contains("-")) {
					try {
						// use this row's own location, not the last bound row's
						String[] geo = item.getMAP().split("_")[0].split("-");
						Double lat = Double.parseDouble(geo[0]);
						Double lot = Double.parseDouble(geo[1]);
						Double lat1 = Double.parseDouble(SharedPreferencesHelper
								.getInstance(context).getString("lat", "0"));
						Double lon1 = Double.parseDouble(SharedPreferencesHelper
								.getInstance(context).getString("long", "0"));
						// The device position goes in as lat1/lon1 and the lawyer's as lat2/lon2,
						// together with the raw MAP string.
						Intent go = new Intent(context,
								MapLocationActivity.class);
						go.putExtra("lon1", lon1);
						go.putExtra("lat1", lat1);
						go.putExtra("address", item.getMAP());
						go.putExtra("lat2", lat);
						go.putExtra("lon2", lot);
						context.startActivity(go);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(context, "暂时无法获取其位置信息！",
							1000).show();
				}
			}
		});
		holder.callView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A phone number is checked first, then a signed-in user. Without a user, only the
				// login screen is opened, and the lawyer's details are not passed on.
				if (!TextUtils.isEmpty(item.getTelephone())) {
					if (UserManager.getUserManager(context).getUser() != null) {
						Intent intent = new Intent(context,
								DHZiXunActivity3.class);
						intent.putExtra("PhoneNo", item.getTelephone());
						intent.putExtra("LawerId", item.getUserID());
						intent.putExtra("LawerName", item.getRealName());
						intent.putExtra("LawerPic", item.getFace());
						intent.putExtra("AreaId", AreaId);
						intent.putExtra("zxTypeId", zxTypeId);
						intent.putExtra("zxtype", zxtype);
						intent.putExtra("zxfy", zxfy);
						context.startActivity(intent);
					} else {
						context.startActivity(new Intent(context,
								UserLoginActivity.class));
					}
				} else {
					Toast.makeText(context, "暂时无法获取其电话信息！",
							1000).show();
				}
			}
		});
		return convertView;
	}

	class ViewHoler {
		ImageView headView;
		ImageView renzhengView;
		TextView nameView;
		ImageView mapView;
		ImageView callView;
		TextView goodMarkView;
		TextView commentView;
		TextView distanceView;
	}

	/**
	 * Same image settings as the home list: memory and disk cache, RGB_565 bitmaps, no scaling,
	 * and no reset before loading.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.NONE).resetViewBeforeLoading(false)
			.considerExifParams(false)
			.build();
}
