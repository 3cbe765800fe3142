/*
 * The screen sends one query and then waits for one of three outcomes. onCreate raises a flag, and
 * the first onResume clears it and calls readPower, so by then the base class has made this screen
 * the SDK listener. The answer, an error or the timeout each end in updateEmptyView, which shows
 * the empty text whenever the adapter holds no rows.
 */
package com.velrotro.mideachina.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.bean.MDevice;
import com.velrotro.mideachina.bean.MError;
import com.velrotro.mideachina.bean.MMessage;
import com.velrotro.mideachina.bean.shouhou.MDianLiangItem;
import com.velrotro.mideachina.bean.shouhou.MDianLiangRequest;
import com.velrotro.mideachina.util.DateUtil;
import com.velrotro.mideachina.util.MTextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Power statistics of the current air conditioner (opened from JieDianActivity, no extras). It
 * asks for this month's power use (request 5013) and lists the items of the answer (action 31),
 * one row per time slot with its value.
 */
public class PowerStatisticsActivity extends SimpleActivity {

	/** Period of the query: "month" gives the values of the month named by date (yyyy-MM). */
	private static final String PERIOD_MONTH = "month";

	private ListView listView;
	private TextView emptyTv;
	private PowerAdapter adapter;
	/** True until the first onResume, so the query is sent once, after this screen is the listener. */
	private boolean isOncreate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isOncreate = true;
	}

	@Override
	protected void initUI() {
		super.initUI();
		setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.dianliang_show_title)));
		setViewGone(rightBtn);
		setCenterViewLayout(R.layout.activity_power_statistics);
		listView = (ListView) findViewById(R.id.power_statistics_list);
		emptyTv = (TextView) findViewById(R.id.power_statistics_empty_tv);
		// The adapter and both views are set here, before any result can arrive, because
		// updateEmptyView reads adapter and emptyTv on every outcome.
		adapter = new PowerAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	protected void initListener() {
		super.initListener();
		initLeftBtn(null, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Later onResume calls, such as on returning from another screen, send nothing, so the
		// list keeps the rows of the first answer.
		if (isOncreate) {
			isOncreate = false;
			readPower();
		}
	}

	private void readPower() {
		MDevice device = application.getCurrDevice();
		// With no current device no query is sent and no dialog is shown, and the empty text
		// appears at once.
		if (device == null) {
			updateEmptyView();
			return;
		}
		showLoadingDialog(this, R.string.dialog_do_action);
		// The timer makes overTimer run if no matching answer or error stops it first.
		startOverTimer();
		// The date is the current month in yyyy-MM form, which together with PERIOD_MONTH selects
		// that month's values.
		smartBoxManager.getDianLiangTongJi(new MDianLiangRequest(PERIOD_MONTH, device.getBoxSN(),
				device.getDeviceSubCode(), DateUtil.getCurrentTime("yyyy-MM")));
	}

	@SuppressWarnings("unchecked")
	@Override
	public void dataReceive(MMessage msg) {
		super.dataReceive(msg);
		// This screen is the listener for every result while in front, but only the power answer
		// is taken. Its arg1 is cast unchecked to the item list, and a null list leaves the rows
		// empty.
		if (msg.getAction() == MMessage.PUBLIC_DIANLIANG) {
			stopTimerAndLoadingDialog();
			adapter.setData((List<MDianLiangItem>) msg.getArg1());
			updateEmptyView();
		}
	}

	@Override
	public void error(MError msg) {
		super.error(msg);
		// The dialog is closed only for this request's error, but the empty view is refreshed on
		// any error, including the network errors the base reports.
		if (msg.getAction() == MError.PUBLIC_DIANLIANG) {
			stopTimerAndLoadingDialog();
		}
		updateEmptyView();
	}

	@Override
	protected void overTimer() {
		super.overTimer();
		updateEmptyView();
	}

	private void updateEmptyView() {
		emptyTv.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
	}

	private class PowerAdapter extends BaseAdapter {
		/**
		 * The adapter owns this list: setData copies the caller's items into it, so later changes
		 * to the caller's list do not show up.
		 */
		private final List<MDianLiangItem> data = new ArrayList<MDianLiangItem>();

		void setData(List<MDianLiangItem> items) {
			// Clearing first makes each answer replace the rows rather than add to them.
			data.clear();
			if (items != null) {
				data.addAll(items);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused, and only a missing view is inflated. Both texts are set every time
			// so a reused row never shows old values.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_power_statistics, parent, false);
			}
			MDianLiangItem item = data.get(position);
			((TextView) convertView.findViewById(R.id.power_statistics_item_key)).setText(item.key);
			((TextView) convertView.findViewById(R.id.power_statistics_item_value)).setText(item.value);
			return convertView;
		}
	}
}
