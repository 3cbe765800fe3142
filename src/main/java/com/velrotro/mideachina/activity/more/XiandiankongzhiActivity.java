/*
 * Lets the user pick a start time, an end time and a wattage threshold, each from its own row.
 * Each row opens a centered dialog with NumberPicker widgets. Picker changes are written straight
 * into the activity's fields and echoed in the dialog's label. The OK button copies the field into
 * the row's text, and Cancel only dismisses, so the fields keep the last picked values and the
 * next dialog opens at them. Listeners are attached in onCreate after super.onCreate, relying on
 * the row views having been found in initUI by then.
 */
package com.velrotro.mideachina.activity.more;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.activity.SimpleActivity;
import com.velrotro.mideachina.util.MTextUtils;

import net.simonvt.numberpicker.NumberPicker;
import net.simonvt.numberpicker.NumberPicker.OnValueChangeListener;

public class XiandiankongzhiActivity extends SimpleActivity {

	LinearLayout kaishi;//空调开始时间
	LinearLayout jieshu;//空调结束时间
	LinearLayout yuzhi;//空调阈值
	TextView kaishi_time;
	TextView jieshu_time;
	TextView yuzhi_walt;
	/**
	 * Start defaults to 18:30 and end to 22:30; times are printed without zero padding, e.g. hour
	 * 18 and minute 5 give "18:5".
	 */
	int kaishi_shi = 18;
	int kaishi_fen = 30;
	int jieshu_shi = 22;
	int jieshu_fen = 30;
	/**
	 * Current threshold; it must match one entry of str, because the picker's start index is found
	 * with indexOf.
	 */
	String walt = "1000W";
	/**
	 * Threshold choices; the picker works on their indices 0 to 4 and shows these strings.
	 */
	String[] str = {"800W","900W","1000W","1100W","1200W"};
	
	@Override
	protected void initUI() {
		super.initUI();

		setViewGone(rightBtn);
		setCenterViewLayout(R.layout.layout_xiandiankongzhi);

		kaishi = (LinearLayout) findViewById(R.id.kaishi);
		jieshu = (LinearLayout) findViewById(R.id.jieshu);
		yuzhi = (LinearLayout) findViewById(R.id.yuzhi);
		kaishi_time = (TextView) findViewById(R.id.kaishi_time);
		jieshu_time = (TextView) findViewById(R.id.jieshu_time);
		yuzhi_walt = (TextView) findViewById(R.id.yuzhi_w);
		// The row starts with the default threshold before any dialog is opened.
		yuzhi_walt.setText(String.valueOf(walt));
		setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.shineikongtiao)));
		
		initLeftBtn(null, new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Start-time row: the dialog edits kaishi_shi and kaishi_fen directly.
		kaishi.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				View view = LayoutInflater.from(XiandiankongzhiActivity.this).inflate(R.layout.dialog_timepicker, null);
				final Dialog dialog = new AlertDialog.Builder(XiandiankongzhiActivity.this).create();
				final TextView mtime = (TextView) view.findViewById(R.id.mtime);
				NumberPicker np1 = (NumberPicker) view.findViewById(R.id.numberPicker);
				NumberPicker np2 = (NumberPicker) view.findViewById(R.id.numberPicker2);
				Button cancel = (Button) view.findViewById(R.id.dialog_cancel);
				Button ok = (Button) view.findViewById(R.id.ok);
				mtime.setText(String.valueOf(kaishi_shi)+":"+ String.valueOf(kaishi_fen));
				// Hours range from 0 to 23 and minutes from 0 to 59.
				np1.setMaxValue(23);
				np1.setMinValue(0);
				np1.setFocusable(true);
				np1.setFocusableInTouchMode(true);
				np1.setValue(kaishi_shi);
				np2.setMaxValue(59);
				np2.setMinValue(0);
				np2.setFocusable(true);
				np2.setFocusableInTouchMode(true);
				np2.setValue(kaishi_fen);
				
				np1.setOnValueChangedListener(new OnValueChangeListener() {
					
					@Override
					public void onValueChange(NumberPicker picker, int oldVal,
							int newVal) {
						// The hour field changes at once, before OK, so Cancel does not restore
						// the old value.
						kaishi_shi = newVal;
					  mtime.setText(String.valueOf(kaishi_shi)+":"+ String.valueOf(kaishi_fen));
					}
				});
				np2.setOnValueChangedListener(new OnValueChangeListener() {
					
					@Override
					public void onValueChange(NumberPicker picker, int oldVal,
							int newVal) {
						kaishi_fen = newVal;
						  mtime.setText(String.valueOf(kaishi_shi)+":"+ String.valueOf(kaishi_fen));
						
					}
				});
				
				cancel.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
						
					}
				});
				ok.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
						// Only OK updates the start-time row, using the current field values.
						kaishi_time.setText(String.valueOf(kaishi_shi)+":"+ String.valueOf(kaishi_fen));
						dialog.dismiss();
						
					}
				});
				// Size and content are set after show(), so they replace the layout AlertDialog
				// installs when shown; the width is 80% of the display width.
				dialog.show();
				android.view.WindowManager.LayoutParams params = dialog
						.getWindow().getAttributes();
				params.gravity = Gravity.CENTER;
				params.width = (int) (getWindowManager().getDefaultDisplay().getWidth()*0.8);
				params.height = LayoutParams.WRAP_CONTENT;
				dialog.getWindow().setAttributes(params);
				dialog.getWindow().setContentView(view);
				
			}
		});
		// End-time row: same dialog as the start-time row, but editing jieshu_shi and jieshu_fen.
		jieshu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				View view = LayoutInflater.from(XiandiankongzhiActivity.this).inflate(R.layout.dialog_timepicker, null);
				final Dialog dialog = new AlertDialog.Builder(XiandiankongzhiActivity.this).create();
				final TextView mtime = (TextView) view.findViewById(R.id.mtime);
				NumberPicker np1 = (NumberPicker) view.findViewById(R.id.numberPicker);
				NumberPicker np2 = (NumberPicker) view.findViewById(R.id.numberPicker2);
				Button cancel = (Button) view.findViewById(R.id.dialog_cancel);
				Button ok = (Button) view.findViewById(R.id.ok);
				mtime.setText(String.valueOf(jieshu_shi)+":"+ String.valueOf(jieshu_fen));
				np1.setMaxValue(23);
				np1.setMinValue(0);
				np1.setFocusable(true);
				np1.setFocusableInTouchMode(true);
				np1.setValue(jieshu_shi);
				np2.setMaxValue(59);
				np2.setMinValue(0);
				np2.setFocusable(true);
				np2.setFocusableInTouchMode(true);
				np2.setValue(jieshu_fen);
				
				np1.setOnValueChangedListener(new OnValueChangeListener() {
					
					@Override
					public void onValueChange(NumberPicker picker, int oldVal,
							int newVal) {
						jieshu_shi = newVal;
					  mtime.setText(String.valueOf(jieshu_shi)+":"+ String.valueOf(jieshu_fen));
					}
				});
				np2.setOnValueChangedListener(new OnValueChangeListener() {
					
					@Override
					public void onValueChange(NumberPicker picker, int oldVal,
							int newVal) {
						jieshu_fen = newVal;
						  mtime.setText(String.valueOf(jieshu_shi)+":"+ String.valueOf(jieshu_fen));
						
					}
				});
				
				cancel.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
						
					}
				});
				ok.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
						// Only OK updates the end-time row.
						jieshu_time.setText(String.valueOf(jieshu_shi)+":"+ String.valueOf(jieshu_fen));
						dialog.dismiss();
						
					}
				});
				dialog.show();
				android.view.WindowManager.LayoutParams params = dialog
						.getWindow().getAttributes();
				params.gravity = Gravity.CENTER;
				params.width = (int) (getWindowManager().getDefaultDisplay().getWidth()*0.8);
				params.height = LayoutParams.WRAP_CONTENT;
				dialog.getWindow().setAttributes(params);
				dialog.getWindow().setContentView(view);
				
			}
		});
		// Threshold row: a single picker whose displayed values are the str entries.
		yuzhi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				View view = LayoutInflater.from(XiandiankongzhiActivity.this).inflate(R.layout.dialog_yuzhipicker, null);
				final Dialog dialog = new AlertDialog.Builder(XiandiankongzhiActivity.this).create();
				final TextView mtime = (TextView) view.findViewById(R.id.mtime);
				NumberPicker np1 = (NumberPicker) view.findViewById(R.id.numberPicker);
				Button cancel = (Button) view.findViewById(R.id.dialog_cancel);
				Button ok = (Button) view.findViewById(R.id.ok);
				mtime.setText(walt);
				// Max is str.length - 1, which is 4, so every index maps to one entry of str.
				np1.setMaxValue(str.length-1);
				np1.setDisplayedValues(str);
				np1.setMinValue(0);
				np1.setFocusable(true);
				np1.setFocusableInTouchMode(true);
				// Starts at the index of the current value of walt.
				np1.setValue(Arrays.asList(str).indexOf(walt));
				np1.setOnValueChangedListener(new OnValueChangeListener() {
					
					@Override
					public void onValueChange(NumberPicker picker, int oldVal,
							int newVal) {
					 // The picked index selects the string, e.g. index 3 gives "1100W"; walt
					 // changes before OK is pressed.
					 walt = str[newVal];
					  mtime.setText(walt);
					}
				});
				
				cancel.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
						
					}
				});
				ok.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
						// Only OK copies walt into the threshold row.
						yuzhi_walt.setText(walt);
						dialog.dismiss();
						
					}
				});
				dialog.show();
				android.view.WindowManager.LayoutParams params = dialog
						.getWindow().getAttributes();
				params.gravity = Gravity.CENTER;
				params.width = (int) (getWindowManager().getDefaultDisplay().getWidth()*0.8);
				params.height = LayoutParams.WRAP_CONTENT;
				dialog.getWindow().setAttributes(params);
				dialog.getWindow().setContentView(view);
				
				
			}
		});

	}
}
