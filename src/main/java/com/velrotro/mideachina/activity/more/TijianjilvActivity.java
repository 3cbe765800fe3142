/*
 * Shows the current device's stored check records in an expandable list, one group per record with
 * its total, ok and error counts, and one child row per check item. initData loads the records
 * through AirRecordDao by the device's subcode, attaches each record's items through
 * AirCheckItemDao, sorts them with TimeCompare and hands them to RecordListAdapter, which keeps
 * its own copy. The right title button opens a confirmation dialog whose confirm button calls
 * clearData. clearData deletes every item and record and empties both lists. initData relies on
 * listView having already been found in initUI.
 */
package com.velrotro.mideachina.activity.more;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.activity.SimpleActivity;
import com.velrotro.mideachina.bean.MAirCheckItem;
import com.velrotro.mideachina.bean.MAirCheckRecord;
import com.velrotro.mideachina.dao.AirCheckItemDao;
import com.velrotro.mideachina.dao.AirRecordDao;
import com.velrotro.mideachina.util.MTextUtils;
import com.velrotro.mideachina.util.PxUtil;
import com.velrotro.mideachina.util.TimeCompare;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class TijianjilvActivity extends SimpleActivity {
	private ExpandableListView listView;
	private AirRecordDao airRecordDao;
	private AirCheckItemDao airCheckItemDao;
	private RecordListAdapter recordListAdapter;
	/**
	 * Records for the current device, each with its items attached in initData; the adapter holds
	 * a separate copy, so clearing this list alone does not change what is shown.
	 */
	private List<MAirCheckRecord> allData;
	/**
	 * Kept in a field so the button handlers and onDestroy can dismiss it; it is set back to null
	 * whenever it is closed by a button.
	 */
	private AlertDialog showDeleteDialog;// 清空数据dialog

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initUI() {
		super.initUI();
		setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.tijianjilv)));
		setCenterViewLayout(R.layout.layout_tijianjilv);
		initLeftBtn(null, new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		// The right button is reused as a delete icon: the drawable sits on top, the background
		// and text are removed, and 8dp of top padding moves the icon down.
		rightBtn.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.delete_bt, 0, 0);
		rightBtn.setPadding(0, PxUtil.dip2px(getApplicationContext(), 8), 0, 0);
		rightBtn.setBackgroundDrawable(null);
		rightBtn.setText("");

		rightBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showCheckDialog();

			}
		});
		listView = (ExpandableListView) findViewById(R.id.air_check_record_list);

		listView.setGroupIndicator(null);

	}

	/**
	 * Builds a confirmation dialog from the dialog_logout layout with the clean-data text; it
	 * cannot be cancelled by back or an outside touch, so only its two buttons close it.
	 */
	public void showCheckDialog() {

		View view = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.dialog_logout, null);
		showDeleteDialog = new AlertDialog.Builder(this).create();
		showDeleteDialog.setCancelable(false);
		showDeleteDialog.setCanceledOnTouchOutside(false);
		TextView text = (TextView) view.findViewById(R.id.main_text);
		text.setText(R.string.dialog_clean_data);
		Button cancle = (Button) view.findViewById(R.id.leftbutton);
		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDeleteDialog.dismiss();
				showDeleteDialog = null;
			}
		});
		Button logout = (Button) view.findViewById(R.id.rightbutton);
		logout.setText(R.string.ok);

		logout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Data is deleted before the dialog is dismissed and its field cleared.
				clearData();

				// 点击确定后将本地缓存置为空
				showDeleteDialog.dismiss();
				showDeleteDialog = null;
			}
		});
		// Size and content are applied after show(), so they replace the layout AlertDialog
		// installs when it is first shown.
		showDeleteDialog.show();
		android.view.WindowManager.LayoutParams params = showDeleteDialog
				.getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		// The dialog takes 80% of the display width, e.g. 1080 px gives 864 px.
		params.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8);
		params.height = LayoutParams.WRAP_CONTENT;
		showDeleteDialog.getWindow().setAttributes(params);
		showDeleteDialog.getWindow().setContentView(view);
	}

	/**
	 * 
	 * 删除数据
	 */
	private void clearData() {
		// With no loaded records the deletion loop is skipped, but the button is still hidden and
		// the list still cleared below.
		if (allData != null && !allData.isEmpty()) {
			MAirCheckRecord tempRecord = null;
			List<MAirCheckItem> recordItem = null;
			for (Iterator iterator = allData.iterator(); iterator.hasNext();) {
				tempRecord = (MAirCheckRecord) iterator.next();
				recordItem = tempRecord.getRecordItem();
				for (Iterator iterator2 = recordItem.iterator(); iterator2
						.hasNext();) {
					MAirCheckItem mAirCheckItem = (MAirCheckItem) iterator2
							.next();
					// Each item of a record is deleted before the record itself.
					mAirCheckItem.delete();
				}
				tempRecord.delete();

			}
			allData.clear();

		}
		setViewGone(rightBtn);
		// The adapter's own copy must be cleared too, otherwise the deleted groups would still be
		// drawn.
		recordListAdapter.data.clear();
		recordListAdapter.notifyDataSetChanged();
		Toast.makeText(getApplicationContext(),
				R.string.delete_tijian_history, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void initData() {
		super.initData();
		airRecordDao = new AirRecordDao();
		airCheckItemDao = new AirCheckItemDao();
		// Records are looked up by the current device's subcode.
		allData = airRecordDao.findByDeviceSn(application.getCurrDevice()
				.getDeviceSubCode());

		Log.i("AirCheckData", allData.toString());
		List<MAirCheckItem> itemsList = null;
		if (allData != null && !allData.isEmpty()) {

			for (MAirCheckRecord mAirCheckRecord : allData) {
				// Items are fetched per record id and stored on the record, so the adapter can
				// count and show children without further queries.
				itemsList = airCheckItemDao.findByRecord(mAirCheckRecord
						.getId());
				mAirCheckRecord.setRecordItem(itemsList);
			}
		}

		TimeCompare timeCompare = new TimeCompare();

		// TimeCompare decides the order of the groups.
		Collections.sort(allData, timeCompare);
		// With nothing to delete, the delete button is hidden.
		if (allData.isEmpty()) {
			this.setViewGone(rightBtn);
		}
		recordListAdapter = new RecordListAdapter(allData);
		listView.setAdapter(recordListAdapter);
	}

	@Override
	protected void initListener() {
		super.initListener();

	}

	/**
	 * Adapter over a list of records: each record is a group and its recordItem list gives the
	 * children.
	 */
	public class RecordListAdapter extends BaseExpandableListAdapter {

		private List<MAirCheckRecord> data;

		public RecordListAdapter() {

		}
		/**
		 * Copies the given list into a new ArrayList, so later changes to allData do not reach the
		 * adapter.
		 */
		public RecordListAdapter(List<MAirCheckRecord> data) {
			this.data = new ArrayList<MAirCheckRecord>();
			this.data.addAll(data);
		}

		@Override
		public int getGroupCount() {
			Log.i("AllData", "group: size" + data.size());
			return data.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {

			return data.get(groupPosition).getRecordItem().size();
		}

		@Override
		public Object getGroup(int groupPosition) {

			return data.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {

			return data.get(groupPosition).getRecordItem()
					.get(childPosition);
		}

		/**
		 * Ids are simply positions; group ids are the group index and child ids the child index
		 * within its group.
		 */
		@Override
		public long getGroupId(int groupPosition) {

			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {

			return childPosition;
		}

		@Override
		public boolean hasStableIds() {

			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {

			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView == null)

				convertView = getLayoutInflater().inflate(
						R.layout.air_check_record_item_layout, null);

			TextView dateTV = (TextView) convertView
					.findViewById(R.id.record_info_date_tv);
			TextView allTV = (TextView) convertView
					.findViewById(R.id.record_info_total_tv);
			TextView okTV = (TextView) convertView
					.findViewById(R.id.record_info_total_ok_tv);
			TextView errorTV = (TextView) convertView
					.findViewById(R.id.record_info_total_error_tv);
			
			ImageView img = (ImageView) convertView.findViewById(R.id.record_info_check_img);
			ImageView jianTouImg = (ImageView) convertView.findViewById(R.id.tijian_img);

			MAirCheckRecord vo = data.get(groupPosition);
			String date = vo.getDate();

			try {
				// Values longer than 16 characters lose their last three, so a 19-character
				// "yyyy-MM-dd HH:mm:ss" style value is cut to "yyyy-MM-dd HH:mm".
				if (date.length() > 16) {
					date = date.substring(0, date.length() - 3);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			dateTV.setText(date);
			// The total is ok plus error, e.g. 7 ok and 2 errors give "9", wrapped as colored HTML
			// by getColorText and rendered through Html.fromHtml.
			String allStr = MTextUtils.getColorText("#4388bc",
					String.valueOf(vo.getOkCount() + vo.getErrorCount()));
			Log.e("tijian", String.valueOf(vo.getOkCount() + vo.getErrorCount()));
			allTV.setText(Html.fromHtml(allStr));

			String okStr = MTextUtils.getColorText("#4388bc",
					String.valueOf(vo.getOkCount()));
			okTV.setText(Html.fromHtml(okStr));
			String errorStr = MTextUtils.getColorText("#E69A2C",
					String.valueOf(vo.getErrorCount()));
			errorTV.setText(Html.fromHtml(errorStr));
			
			img.setEnabled(isExpanded);
			
			// Both branches set the arrow and background, so a recycled view never keeps the look
			// of the group it showed before.
			if (isExpanded) {
				jianTouImg.setBackgroundResource(R.drawable.down_arrow_2);
				convertView.setBackgroundColor(getResources().getColor(R.color.ac_blue_light));
			}else {
				jianTouImg.setBackgroundResource(R.drawable.right_arrow_2);
				convertView.setBackgroundColor(Color.WHITE);
				
			}
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null)

				convertView = getLayoutInflater().inflate(
						R.layout.aircheck_error_item_layout, null);

			// Child rows always use the light blue background that expanded groups use.
			convertView.setBackgroundColor(getResources().getColor(R.color.ac_blue_light));
			MAirCheckItem mAirCheckItem = null;
			
			List<MAirCheckItem> recordItem = data.get(
					groupPosition).getRecordItem();

			if (recordItem != null && !recordItem.isEmpty()) {
				mAirCheckItem = recordItem
						.get(childPosition);

			}
			Log.i("AllData", "child: " + mAirCheckItem.toString());
			TextView itemNameTv = (TextView) convertView
					.findViewById(R.id.check_item_name_tv);
			TextView statusTv = (TextView) convertView
					.findViewById(R.id.check_item_status_tv);
			TextView showRangeTV = (TextView) convertView
					.findViewById(R.id.check_item_status_right_ranne_tv);
			StringBuffer sb = new StringBuffer();
			// For two-range items the same min-max pair is written twice, e.g. min 10 and max 20
			// give "(10-20,10-20)"; otherwise "(10-20)".
			if (mAirCheckItem.isHave2Rang()) {

				sb.append("(").append(mAirCheckItem.getMin()).append("-")
						.append(mAirCheckItem.getMax()).append(",")
						.append(mAirCheckItem.getMin()).append("-")
						.append(mAirCheckItem.getMax()).append(")");
				
			} else {

				sb.append("(").append(mAirCheckItem.getMin()).append("-")
				.append(mAirCheckItem.getMax()).append(")");
			}
			itemNameTv.setText(mAirCheckItem.getName());
			statusTv.setText(mAirCheckItem.getValue());
			// The range is shown as the hint of the text view, not as its text.
			showRangeTV.setHint(sb.toString());
			
			return convertView;

		}

		public List<MAirCheckRecord> getData() {
			return data;
		}

		/**
		 * Replaces the list reference without copying it and without calling notifyDataSetChanged.
		 */
		public void setData(List<MAirCheckRecord> data) {
			this.data = data;
		}

		 
	}
	@Override
	protected void onDestroy() {
		// A dialog still showing is dismissed before the activity is destroyed.
		if (showDeleteDialog != null && showDeleteDialog.isShowing()) {
			showDeleteDialog.dismiss();
		}
		super.onDestroy();
		showDeleteDialog = null;
	}
}
