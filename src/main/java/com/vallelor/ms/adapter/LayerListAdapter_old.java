/*
 * Binds LayerBean items into the same lawyer row layout and buttons as LayerListAdapter. Here the
 * locate string carries the coordinates in its second-to-last "_" field and a status flag in its
 * last field, which chooses the badge drawable. The face image loads from the item's image URL
 * without an empty check. The grade is shown as a percentage after a label. Map and call clicks
 * start the same activities with the same extra keys.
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
import com.vallelor.ms.ui.DHZiXunActivity3;
import com.vallelor.ms.ui.UserLoginActivity;
import com.vallelor.ms.utils.CommonUtil;
import com.vallelor.ms.utils.SharedPreferencesHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class LayerListAdapter_old extends NormalAdapter<LayerBean> {
	Activity context;
	/**
	 * Default to 0 and null unless the five-argument constructor is used; the call button always
	 * passes them on.
	 */
	private int zxTypeId = 0;
	private int AreaId = 0;
	private String zxtype,zxfy;

	public LayerListAdapter_old(Activity context) {
		super(context);
		this.context = context;
	}
	public LayerListAdapter_old(Activity context, int zxTypeId, int AreaId, String zxtype, String zxfy) {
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
		final LayerBean item = items.get(position);
		// getLocate() must not be null, since split runs before any check.
		String address = item.getLocate();
		// Final so the map listener reuses this row's split. For example, "area_31.2-121.5_vip1"
		// gives info[1] "31.2-121.5" as coordinates and info[2] "vip1" as the flag.
		final String[] info = address.split("_");
		// The test only looks for a "-" anywhere in the string. With a single field, info.length -
		// 2 is -1, so the index throws, is caught, and the distance is cleared.
		if (address.contains("-")) {
			try {
				String[] geo = info[info.length - 2].split("-");
				Double lat = Double.parseDouble(geo[0]);
				Double lot = Double.parseDouble(geo[1]);
				Double lat1 = Double.parseDouble(SharedPreferencesHelper
						.getInstance(context).getString("lat", "0"));
				Double lon1 = Double.parseDouble(SharedPreferencesHelper
						.getInstance(context).getString("long", "0"));
				// Both positions are read fresh on each bind. An unsaved device position counts as
				// 0,0.
				Double dis = CommonUtil.GetShortDistance(lat, lot, lat1, lon1);
				holder.distanceView.setText(dis + "km");
			} catch (Exception e) {
				e.printStackTrace();
				holder.distanceView.setText("");
			}
		} else {
			holder.distanceView.setText("");
		}

		ImageLoader.getInstance().displayImage(item.getImageUrl(),
				holder.headView, options);
		// The displayed name is the bean's address, then its name, then a fixed suffix.
		holder.nameView.setText(item.getAddress() + item.getName() + "律师");
		if (!TextUtils.isEmpty(item.getGoodMark())) {
			// The grade is shown as a percentage and the comment count after a label. Both are
			// cleared when empty, so a reused row does not keep the last lawyer's.
			holder.goodMarkView.setText("好评率" + item.getGoodMark() + "%");
		} else {
			holder.goodMarkView.setText("");
		}
		if (!TextUtils.isEmpty(item.getCommentNum())) {
			holder.commentView.setText("评论" + item.getCommentNum());
		} else {
			holder.commentView.setText("");
		}
		// Only a last field exactly equal to "vip1" gets the xin badge; anything else gets unxin.
		// The badge is set as a background, not an image.
		if (info[info.length - 1].equals("vip1")) {
			holder.renzhengView.setBackgroundResource(R.drawable.xin);
		} else {
			holder.renzhengView.setBackgroundResource(R.drawable.unxin);
		}

		// Rebound on every getView. It reads the final item and info captured for this row, not
		// fields shared across rows.
		holder.mapView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (item.getLocate().contains("-")) {
					try {
						// Re-parses the same second-to-last field. A parse failure is only logged,
						// and no activity starts.
						String[] geo = info[info.length - 2].split("-");
						Double lat = Double.parseDouble(geo[0]);
						Double lot = Double.parseDouble(geo[1]);
						Double lat1 = Double.parseDouble(SharedPreferencesHelper
								.getInstance(context).getString("lat", "0"));
						Double lon1 = Double.parseDouble(SharedPreferencesHelper
								.getInstance(context).getString("long", "0"));
						Intent go = new Intent(context,
								MapLocationActivity.class);
						go.putExtra("lon1", lon1);
						go.putExtra("lat1", lat1);
						go.putExtra("address", item.getLocate());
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
				// A phone number is checked first, then a signed-in user. The lawyer's id, name
				// and image URL go to DHZiXunActivity3 under the same keys LayerListAdapter uses.
				if (!TextUtils.isEmpty(item.getPhoneNo())) {
					if (UserManager.getUserManager(context).getUser() != null) {
						Intent intent = new Intent(context,
								DHZiXunActivity3.class);
						intent.putExtra("PhoneNo", item.getPhoneNo());
						intent.putExtra("LawerId", item.getId());
						intent.putExtra("LawerName", item.getName());
						intent.putExtra("LawerPic", item.getImageUrl());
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
	 * Identical options to LayerListAdapter's: memory and disk cache, RGB_565, no scaling.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.NONE).resetViewBeforeLoading(false)
			.considerExifParams(false)
			.build();
}
