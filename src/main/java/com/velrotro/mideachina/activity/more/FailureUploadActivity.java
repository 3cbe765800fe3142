/*
 * Builds a failure report screen with four text fields and a list of up to five image attachments.
 * Tapping the attachment button opens a choice panel over a half-transparent grey backdrop. A
 * gallery pick comes back through onActivityResult, which turns the content URI into a file path
 * and hands it to setPicToView. setPicToView decodes two reduced-size bitmaps, stores them in a
 * map, appends the map to the shared list and rebinds the ListView with a new ExtraAdapter. The
 * adapter holds that same list, so a delete in a row lowers the count that checkImgAmount tests.
 */
package com.velrotro.mideachina.activity.more;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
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
import com.velrotro.mideachina.util.ImageHandle;
import com.velrotro.mideachina.util.MTextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * @ClassName: FailureUploadActivity
 * @Description: 故障上传界面
 * 
 */
public class FailureUploadActivity extends SimpleActivity {

	private Button bt_extra;
	private RelativeLayout rlt_add_select;
	private ListView llt_extra_list;
	/**
	 * Each entry maps "tv" to the row label, "img" to the thumbnail and "originalImg" to the
	 * larger decode.
	 */
	private List<HashMap<String, Object>> list;
	private Button bt_camera;
	private Button bt_galley;
	private Button bt_cancle;
	private LinearLayout llt_select_photo;
	private Button bt_hui_bg;
	private Bitmap bitmap = null;
	private boolean isGone = false;
	/**
	 * checkImgAmount compares against this value: with 4 entries the panel opens, and with 5 it
	 * shows a toast instead.
	 */
	private static int ImgAmount = 5;
	private EditText et_username;
	private EditText et_phone;
	private EditText et_email;
	private EditText et_suggset;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initUI() {
		super.initUI();
		setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.failureReport)));
		initLeftBtn(null, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FailureUploadActivity.this.onBackPressed();

			}
		});
		initRightBtn(null, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String username = et_username.getText().toString();
				String phone = et_phone.getText().toString();
				String email = et_email.getText().toString();
				String suggest = et_suggset.getText().toString();
				System.out.println("bitmap----" + bitmap);
				
				
			}
		});
		rightBtn.setBackgroundResource(R.drawable.xiazai_bt);
		// The layout has to be set before the findViewById calls below, because they search the
		// views it adds.
		setCenterViewLayout(R.layout.layout_failureupload);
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
		// checkImgAmount and setPicToView both read this list, so it has to exist before any click
		// or pick result is handled.
		list = new ArrayList<HashMap<String, Object>>();
		

	}



	@Override
	protected void initListener() {
		super.initListener();
		// All five views send their clicks to this activity, and onClick tells them apart by view
		// id.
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
		case R.id.extra_bt:

			// The attachment button hides itself here, and no shown code makes it visible again.
			// This case therefore opens the panel without the count check.
			showOtherUI();
			showSelectButton();
			break;
		case R.id.add_select_rlt:
			checkImgAmount();

			break;
		case R.id.camera_bt:

			// The camera choice closes the panel and starts nothing.
			dimissSelectButton();
			break;
		case R.id.galley_bt:
			// The picked image comes back in onActivityResult under PICK_PHOTO. The panel closes
			// at once instead of waiting for the result.
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
			dimissSelectButton();
			break;
		case R.id.cancle_bt:
			dimissSelectButton();
			break;
		default:
			break;
		}
	}



	/**
	 * @Title: showOtherUI
	 * @Description: TODO附件UI为显示状态，把附件按钮消掉
	 * @return void
	 * @throws
	 */
	private void showOtherUI() {
		bt_extra.setVisibility(View.GONE);
		rlt_add_select.setVisibility(View.VISIBLE);
	}

	/**
	 * @Title: checkImgAmount
	 * @Description: TODO 检查是否超过图片的限制个数，最多五个
	 * @return void
	 * @throws
	 */
	private void checkImgAmount() {
		int amount = list.size();
		if (amount < ImgAmount) {
			showSelectButton();
		} else {
			Toast.makeText(getApplicationContext(), R.string.amount_hint,
					Toast.LENGTH_LONG).show();
		}
	}


	private void showSelectButton() {
		// Fades the backdrop from transparent to half opacity over 500 ms. setFillAfter keeps it
		// at 0.5 after the fade ends instead of letting it return to full opacity.
		AlphaAnimation aa = new AlphaAnimation(0.0f, 0.5f);
		aa.setDuration(500);
		aa.setFillAfter(true);
		bt_hui_bg.setAnimation(aa);
		bt_hui_bg.setVisibility(View.VISIBLE);
		llt_select_photo.setVisibility(View.VISIBLE);
	}

	private void dimissSelectButton() {
		AlphaAnimation aa = new AlphaAnimation(0.5f, 0.0f);
		aa.setDuration(500);
		bt_hui_bg.setAnimation(aa);
		bt_hui_bg.setVisibility(View.GONE);
		// The panel becomes INVISIBLE, so it keeps its layout space, while the backdrop becomes
		// GONE.
		llt_select_photo.setVisibility(View.INVISIBLE);
	}

	/**
	 * Request code for the gallery pick; onActivityResult compares against it.
	 */
	private static final int PICK_PHOTO = 2;

	/** A photo picked in the gallery is added to the attachments. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a result without a URI adds nothing. Gallery images are added
		// without rotation (orient false).
		if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
			setPicToView(getImageUrl(this, data.getData()), false);
		}
	}

	private Bitmap getLoacalThumbnailBitmap(String url) {
		Bitmap bitmap = BitmapFactory.decodeFile(url);
		return bitmap;
	}

	/**
	 * @Title: setPicToView
	 * @Description: TODO 在listview中添加获取的图片
	 * @param url
	 *            图片本地路径
	 * @param orient
	 *            为true时把图片旋转90度后显示
	 * @return void
	 * @throws
	 */
	private void setPicToView(String url, boolean orient) {
		// Decodes the same file twice. The small decode targets 50×40 for the list row and the
		// larger one targets 100×100 for "originalImg". ImageHandle sets the down-sampling factor
		// for each decode from the requested size.
		Bitmap bitmap = getLoacalBitmap(url, 50, 40);
		Bitmap originnalBitmao = getLoacalBitmap(url, 100, 100);
		// Only the thumbnail is checked. When it decodes to null, no entry is added.
		if (bitmap != null) {
			isGone = true;
			if (isGone) {
				bt_extra.setVisibility(View.GONE);
			}
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("tv", "附件");
			hashMap.put("originalImg", originnalBitmao);
			if (orient) {
				// A 90° turn swaps the sides, so a 64×48 thumbnail is stored as 48×64.
				hashMap.put("img", rotaingImageView(90, bitmap));
			} else {
				hashMap.put("img", bitmap);
			}
			list.add(hashMap);
			// Each add builds a new adapter over the same list, which redraws every row.
			llt_extra_list.setAdapter(new ExtraAdapter(this, list));
		}
	}

	/**
	 * @Title: getLoacalBitmap
	 * @Description: TODO 从本地路径压缩图片
	 * @param url
	 *            图片本地路径
	 * @param width
	 *            图片的宽度
	 * @param height
	 *            图片的高度
	 * @return Bitmap 返回bitmap
	 * @throws
	 */
	public static Bitmap getLoacalBitmap(String url, int width, int height) {
		Bitmap bit;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// With inJustDecodeBounds set, this pass reads only outWidth and outHeight and decodes no
		// pixels. The sample size is then computed from those bounds.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(url, opts); // 只读取图片尺寸

		int temp = ImageHandle.calculateInSampleSize(opts, width, height);
		
		// The flag has to be cleared here, or the second decodeFile would also return no bitmap.
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = temp;
		bit = BitmapFactory.decodeFile(url, opts); // 此处解析图片
		return bit;

	}

	public  Bitmap getOriginalBitmap(String url) {
		Bitmap bit;
		bit = BitmapFactory.decodeFile(url);
		return bit;

	}

	/**
	 * @Title: rotaingImageView
	 * @Description: TODO 旋转图片视角
	 * @param angle  旋转的角度
	 * @param bitmap  图片
	 * @return Bitmap 
	 * @throws
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// With a rotation matrix, createBitmap shifts the result so it starts at 0,0, and the
		// filter flag smooths the resampled pixels.
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}

	public static String getImageUrl(Context context, Uri contentUri) {
		ContentResolver cr = context.getContentResolver();
		// The picked URI is looked up in its content provider. A null cursor, or a provider with
		// no MediaStore DATA column, gives a null path.
		Cursor cursor = cr.query(contentUri, null, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			if (columnIndex == -1) {
				return null;
			}
			cursor.moveToFirst();
			// The path is read from the first row. The finally block closes the cursor on each
			// return path, including the early null return.
			String path = cursor.getString(columnIndex);
			return path;
		} finally {
			cursor.close();
		}
	}
	


	/**
	 * Turns each attachment map into an extra_item row that shows the thumbnail, the label and a
	 * cancel icon.
	 */
	static class ExtraAdapter extends BaseAdapter {

		private Context mContext;
		List<HashMap<String, Object>> list;

		public ExtraAdapter(Context mContext,
				List<HashMap<String, Object>> list) {
			this.mContext = mContext;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			HashMap<String, Object> hashMap = list.get(position);
			ViewHolder h = null;
			View tempView = convertView;
			// A recycled row takes its views from the holder stored in its tag, so inflation and
			// the lookups happen only for new rows.
			if (tempView == null) {
				tempView = LayoutInflater.from(mContext).inflate(
						R.layout.extra_item, null);
				h = new ViewHolder();
				h.img = (ImageView) tempView.findViewById(R.id.img_iv);
				h.tv = (TextView) tempView.findViewById(R.id.name_tv);
				h.cancle = (ImageView) tempView.findViewById(R.id.cancel);
				tempView.setTag(h);
			} else {
				h = (ViewHolder) tempView.getTag();
			}
			// Only "img" is shown in the row, and "originalImg" is not used here.
			h.img.setImageBitmap((Bitmap) hashMap.get("img"));

			h.tv.setText((CharSequence) hashMap.get("tv"));
			// A new listener is attached on every bind, so it holds the row's current position. A
			// tap removes that entry from the shared list and redraws the rows.
			h.cancle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					list.remove(position);
					notifyDataSetChanged();
				}
			});

			return tempView;
		}
	}

	/**
	 * Keeps the three row views so a recycled row needs no new lookups.
	 */
	static class ViewHolder {
		TextView tv;
		ImageView img;
		ImageView cancle;
	}

}
