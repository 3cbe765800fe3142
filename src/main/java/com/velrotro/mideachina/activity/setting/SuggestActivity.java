/*
 * A feedback form that sends the current user's name and phone with the trimmed suggestion text,
 * and shows a list of attached photos. The right image button checks the text and calls
 * sendRequest, which opens a loading dialog that dataReceive or error closes on action 22.
 * Attachments start from a picker panel over a half-transparent overlay. A gallery pick returns
 * through onActivityResult, where it is resolved to a file path and decoded at two sizes by
 * getLoacalBitmap. It is then stored as a map in list, which ExtraAdapter shows and shrinks.
 */
package com.velrotro.mideachina.activity.setting;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.activity.SimpleActivity;
import com.velrotro.mideachina.bean.MError;
import com.velrotro.mideachina.bean.MMessage;
import com.velrotro.mideachina.bean.MUser;
import com.velrotro.mideachina.bean.shouhou.MSuggest;
import com.velrotro.mideachina.util.ImageHandle;
import com.velrotro.mideachina.util.MTextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SuggestActivity extends SimpleActivity {

	private EditText et_username, et_phone, et_email, et_suggset;
	private Button bt_extra, bt_hui_bg;
	private LinearLayout llt_select_photo;
	private ListView llt_extra_list;
	private RelativeLayout rlt_add_select;
	private Button bt_camera, bt_galley, bt_cancle;
	private Bitmap bitmap = null;
	/**
	 * The attachment cap that checkImgAmount compares with list.size(). With 5 entries the picker
	 * no longer opens.
	 */
	private static int ImgAmount = 5;
	/**
	 * Each map has the keys "tv" (label), "img" (thumbnail) and "originalImg" (larger bitmap).
	 * ExtraAdapter gets this same list object, so a removal there shrinks it here too.
	 */
	private List<HashMap<String, Object>> list; // 附件list

	@Override
	protected void initUI() {
		super.initUI();
		setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.myadvice)));
		initLeftBtn(null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// The text button is hidden and the image button becomes the submit control.
		rightBtn.setVisibility(View.GONE);
		rightImgBtn.setVisibility(View.VISIBLE);
		rightImgBtn.setBackgroundDrawable(null);
		rightImgBtn.setImageResource(R.drawable.xiazai_bt);
		rightImgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is trimmed before the checks, so whitespace-only input counts as empty.
				// The 300-character limit applies to the trimmed text, and sendRequest reads the
				// field again and trims it the same way.
				String suggest = et_suggset.getText().toString().trim();
				if (TextUtils.isEmpty(suggest)) {
					Toast.makeText(getApplicationContext(), R.string.info_dialog_suggest, Toast.LENGTH_SHORT).show();
				} else if (suggest.length() > 300) {
					Toast.makeText(getApplicationContext(), R.string.info_dialog_suggest_max, Toast.LENGTH_SHORT).show();
				} else {
					sendRequest();
				}
			}
		});
		setCenterViewLayout(R.layout.mysuggest);
		et_username = (EditText) findViewById(R.id.username_et);
		et_phone = (EditText) findViewById(R.id.phone_et);
		et_email = (EditText) findViewById(R.id.email_et);
		et_suggset = (EditText) findViewById(R.id.suggest_et);
		bt_extra = (Button) findViewById(R.id.extra_bt);
		bt_hui_bg = (Button) findViewById(R.id.hui_bg);
		llt_select_photo = (LinearLayout) findViewById(R.id.select_photo_llt);
		bt_camera = (Button) findViewById(R.id.camera_bt);
		bt_galley = (Button) findViewById(R.id.galley_bt);
		bt_cancle = (Button) findViewById(R.id.cancle_bt);
		rlt_add_select = (RelativeLayout) findViewById(R.id.add_select_rlt);
		llt_extra_list = (ListView) findViewById(R.id.extra_list_llt);
		// Created in initUI, so the activity starts each time with no attachments.
		list = new ArrayList<HashMap<String, Object>>();
	}

	@Override
	protected void initListener() {
		super.initListener();
		bt_extra.setOnClickListener(this);
		bt_camera.setOnClickListener(this);
		bt_cancle.setOnClickListener(this);
		bt_galley.setOnClickListener(this);
		rlt_add_select.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The first attachment click hides this button, shows the add row and opens the picker
		// without checking the count, since the list is still empty.
		case R.id.extra_bt:
			showOtherUI();
			showSelectButton();
			break;
		// Later additions go through checkImgAmount, so the cap applies from the second photo on.
		case R.id.add_select_rlt:
			checkImgAmount();
			break;
		case R.id.camera_bt:
			dimissSelectButton();
			break;
		case R.id.galley_bt:
			// PICK_PHOTO tags the request so onActivityResult can tell this result apart. The
			// panel is closed right after the picker is launched.
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
			dimissSelectButton();
			break;
		case R.id.cancle_bt:
			dimissSelectButton();
			break;
		}
	}

	/**
	 * The name and phone come from the logged-in user, and only the content comes from the form.
	 * application.getCurrUser() must be non-null here.
	 */
	private void sendRequest() {
		et_username.getText().toString();
		et_phone.getText().toString();
		et_email.getText().toString();
		String sug = et_suggset.getText().toString().trim();
		MUser user = application.getCurrUser();
		MSuggest suggest = new MSuggest();
		suggest.name = user.getName();
		suggest.phone = user.getMobile();
		suggest.content = sug;
		// The dialog stays up until a reply or an error with action 22 calls
		// stopTimerAndLoadingDialog.
		showLoadingDialog(this,R.string.info_dialog_updateDeviceName_addDevice);
		smartBoxManager.sendSuggest(suggest);
	}

	private void showOtherUI() {
		bt_extra.setVisibility(View.GONE);
		rlt_add_select.setVisibility(View.VISIBLE);
	}

	private void checkImgAmount() {
		// Example: with 4 attachments the picker panel opens; with 5 the amount_hint toast shows
		// instead.
		int amount = list.size();
		if (amount < ImgAmount) {
			showSelectButton();
		} else {
			Toast.makeText(SuggestActivity.this.getApplicationContext(), R.string.amount_hint, Toast.LENGTH_LONG).show();
		}
	}

	private void showSelectButton() {
		// Fades the overlay from transparent to half opacity over 500 ms. setFillAfter keeps it at
		// 0.5 after the animation ends.
		AlphaAnimation alpAnim = new AlphaAnimation(0F, 0.5F);
		alpAnim.setDuration(500);
		alpAnim.setFillAfter(true);
		bt_hui_bg.setAnimation(alpAnim);
		bt_hui_bg.setVisibility(View.VISIBLE);
		llt_select_photo.setVisibility(View.VISIBLE);
	}

	private void dimissSelectButton() {
		// This is the reverse fade. The overlay is set GONE, while the panel is set INVISIBLE and
		// keeps its layout space.
		AlphaAnimation alpAnim = new AlphaAnimation(0.5F, 0F);
		alpAnim.setDuration(500);
		bt_hui_bg.setAnimation(alpAnim);
		bt_hui_bg.setVisibility(View.GONE);
		llt_select_photo.setVisibility(View.INVISIBLE);
	}

	private Bitmap getLoacalThumbnailBitmap(String url) {
		Bitmap bitmap = BitmapFactory.decodeFile(url);
		return bitmap;
	}

	/**
	 * Set to true once a thumbnail decodes in setPicToView.
	 */
	private boolean isGone = false;

	/**
	 * Request code for the gallery pick. It must match the value used in onClick.
	 */
	private static final int PICK_PHOTO = 2;

	/** A photo picked in the gallery is added to the attachments. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or a result without a Uri, is ignored.
		if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
			String url = getImageUrl(this, data.getData());
			// getImageUrl returns null when the query fails or gives no file path, so nothing is
			// added.
			if (url != null) {
				setPicToView(url, false);
			}
		}
	}

	/**
	 * The file is decoded twice, for targets of 50x40 and 100x100. The entry is added only if the
	 * thumbnail decodes; a null larger bitmap is still stored.
	 */
	private void setPicToView(String url, boolean rotate_flag) {

		Bitmap p_bitmap = getLoacalBitmap(url, 50, 40);
		// 取得缩略图
		Bitmap originalBitmap = getLoacalBitmap(url, 100, 100); // 大图

		if (p_bitmap != null) {
			isGone = true;
			if (isGone) {
				bt_extra.setVisibility(View.GONE);
			}

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("tv", "附件");
			map.put("originalImg", originalBitmap);
			// With rotate_flag the thumbnail is turned 90 degrees, and originalImg is kept
			// unrotated.
			if (rotate_flag) {
				map.put("img", rotaingImageView(90, p_bitmap));
			} else {
				map.put("img", p_bitmap);
			}
			list.add(map);
			// A new adapter over the same list is set after each add, so the view shows every
			// entry so far.
			llt_extra_list.setAdapter(new ExtraAdapter(this, list));
		}
	}

	/**
	 * A two-pass decode. The first pass fills only outWidth and outHeight and returns no bitmap.
	 * The sample size derived from them makes the second pass skip pixels, so 4 turns a 2000x1600
	 * file into about 500x400.
	 */
	public static Bitmap getLoacalBitmap(String url, int width, int height) {
		BitmapFactory.Options factoryOptions = new BitmapFactory.Options();
		// 这个isjustdecodebounds很重要
		factoryOptions.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(url, factoryOptions);

		int scaleFactor = ImageHandle.calculateInSampleSize(factoryOptions, width, height);

		// Decode the image file into a Bitmap sized to fill the view
		factoryOptions.inJustDecodeBounds = false;
		factoryOptions.inSampleSize = scaleFactor;

		// 这里一定要将其设置回false，因为之前我们将其设置成了true
		// 设置完这个之后bitmap才不为空，否则为空
		Bitmap bitmap = BitmapFactory.decodeFile(url, factoryOptions);
		// Null when the file is missing or cannot be decoded.
		return bitmap;
	}

	@Override
	public void dataReceive(MMessage msg) {
		super.dataReceive(msg);
		switch (msg.getAction()) {
		// Action 22 closes the dialog, shows the confirmation toast and leaves the screen.
		case 22:
			stopTimerAndLoadingDialog();
			Toast.makeText(getApplicationContext(), R.string.info_dialog_suggest_ok, Toast.LENGTH_SHORT).show();
			onBackPressed();
			break;
		}
	}

	@Override
	public void error(MError msg) {
		super.error(msg);
		switch (msg.getAction()) {
		// An error with the same action only closes the dialog, so the text stays in the form for
		// another try.
		case 22:
			stopTimerAndLoadingDialog();
			break;
		}
	}

	// listview adapter
	static class ExtraAdapter extends BaseAdapter {

		private Context mContext;
		/**
		 * This is the activity's list object, not a copy.
		 */
		List<HashMap<String, Object>> list;

		public ExtraAdapter(Context mContext, List<HashMap<String, Object>> list) {
			super();
			this.mContext = mContext;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled through a ViewHolder kept in the view's tag, so findViewById runs only
		 * when a row is inflated.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder viewHold = null;
			HashMap<String, Object> map = list.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.extra_item, null);
				viewHold = new ViewHolder();
				viewHold.img = (ImageView) convertView.findViewById(R.id.img_iv);
				viewHold.tv = (TextView) convertView.findViewById(R.id.name_tv);
				viewHold.cancle = (ImageView) convertView.findViewById(R.id.cancel);
				convertView.setTag(viewHold);
			} else {
				viewHold = (ViewHolder) convertView.getTag();
			}
			viewHold.img.setImageBitmap((Bitmap) map.get("img"));
			viewHold.tv.setText((String) map.get("tv"));
			// The listener is set again on every bind, so a recycled row removes the position it
			// shows now.
			viewHold.cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A removal frees a slot under ImgAmount for checkImgAmount.
					list.remove(position);
					notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}

	public Bitmap getOriginalBitmap(String url) {
		return BitmapFactory.decodeFile(url);
	}

	/**
	 * Returns a new bitmap and leaves the source as it is. At 90 degrees a 50x40 bitmap comes back
	 * 40x50, and the last argument turns on filtering for smoother pixels.
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}

	/** 根据Uri 查询ImagePath **/
	public static String getImageUrl(Context context, Uri uri) {
		// The query asks for all columns and reads the "_data" column.
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(uri, null, null, null, null);
		if (cursor == null) {
			return null;
		}
		// 获得图片路径所在列的索引值
		int column_index = cursor.getColumnIndex("_data");
		// 将光标移至开头 ，这个很重要，不小心很容易引起越界
		boolean hasRow = cursor.moveToFirst();
		// 最后根据索引值获取图片路径
		String url = (hasRow && column_index >= 0) ? cursor.getString(column_index) : null;
		// The cursor is closed on every path after the query succeeds.
		cursor.close();
		return url;
	}

	static class ViewHolder {
		ImageView img, cancle;
		TextView tv;
	}

}
