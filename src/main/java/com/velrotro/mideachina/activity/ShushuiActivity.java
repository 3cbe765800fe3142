/*
 * Lets the user pick, create, delete and drag-edit sleep temperature curves for the current air
 * conditioner, and sends the chosen curve to it. Curves for the current device sub-code and mode
 * are loaded through ShushuiDao into mCurrentLine, each shown as a button in Tank, and the
 * selected one is drawn as a ten-point achartengine series whose points can be dragged and saved
 * back with update(). The selected curve is tracked by modifyingId and currLine, which the toggle
 * and the enable button copy into the shared air object before calling
 * SmartBoxSDKManager.airControl; dataReceive and error then close the loading dialog or resend.
 * onCreate relies on main and mCurrentLine already being set, so initUI and initData have to run
 * before super.onCreate returns.
 */
package com.velrotro.mideachina.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.AContent;
import com.velrotro.mideachina.bean.MDevice;
import com.velrotro.mideachina.bean.MError;
import com.velrotro.mideachina.bean.MLineChart;
import com.velrotro.mideachina.bean.MMessage;
import com.velrotro.mideachina.dao.ShushuiDao;
import com.velrotro.mideachina.dao.UserDao;
import com.velrotro.mideachina.listener.DataRecevie;
import com.velrotro.mideachina.manager.SmartBoxSDKManager;
import com.velrotro.mideachina.util.MTextUtils;
import com.velrotro.mideachina.util.MultiAnimation;
import com.velrotro.mideachina.view.mGraphicalView;
import com.velrotro.xbox.util.PxUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.achartengine.chart.LineChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Entry 0 of mCurrentLine is the recommended curve: touch edits and deletion are refused for it,
 * and its values are reset to the built-in profile for the mode.
 */
public class ShushuiActivity extends SimpleActivity implements DataRecevie{

	/*** 舒睡水 温度线段 决定Button***/
	private LinearLayout Tank;
	/*** 新建的曲线 ***/
	private MLineChart newLine;
	/*** 当前显示在UI上的曲线表 包含气候模式与名称**/
	private List<MLineChart> mCurrentLine;
	/**
	 * Text size in sp (one-argument setTextSize), used both for buttons built by addButton and for
	 * those built in the add dialog.
	 */
	private static final int Button_TextSize = 20;
	/*** 当前选中修改曲线的ID  **/
	private long modifyingId = 0;
	/*** 当前曲线值  **/
	private double[] currLine = new double[10];
	/*** 默认的横向大标的值  **/
	private String[] Xname = { "0h", "1h", "2h", "3h", "4h", "5h", "6h", "7h",
			"8h" };
	/*** 按钮布局  **/
	LinearLayout.LayoutParams lp;
	/*** 控制界面动画内容  **/
	private RelativeLayout main;
	/*** 图表名称  **/
	private LinearLayout name_of_charts;

	/**
	 * Unit label that is hidden with the chart panel when the sleep mode is 1 and animated with it
	 * when the toggle is switched off.
	 */
	TextView tv_unit;

	/*** 删除按钮  **/
	Button delete_device;
	/*** 开启scozysleep功能  **/
	Button qiyong_device;
	/*** 新增按钮  **/
	Button Add_btn;
	/*** scozysleep开关  **/
	ToggleButton SleepyEnableBtn;

	/**
	 * Kept in a field so the dialog's own button handlers can dismiss it.
	 */
	private Dialog showDeleteDialog;
	/*** scozysleep开启后再次发送  **/
	private boolean sendAgain = false;

	
	/**
	 * Series for the selected curve; Repaint and the touch handler edit it in place and re-add it
	 * as the only series in dataset.
	 */
	public XYSeries mSeries;
	public XYSeries referenceSeries;
	double[] tem_chart_X = new double[10];
	/**
	 * Replaced on each ACTION_UP by a fresh array read back from mSeries, which then becomes the
	 * edited curve's temperatures.
	 */
	double[] tem_chart_Y = { 26, 26, 27, 28, 28, 28, 28, 28, 28, 28 };
	/**
	 * Cooling profile (mode 2); updateDefault and checkTitleData assign this same array to the
	 * first curve and to currLine.
	 */
	static final double[] sleep_cool = { 26, 27, 28, 28, 28, 28, 28, 28, 28, 28 };
	/**
	 * Heating profile, used by updateDefault for any mode other than 2 and by checkTitleData for
	 * mode 4.
	 */
	static final double[] sleep_hot = { 23, 23, 23, 23, 23, 23, 23, 23, 23, 23 };
	/**
	 * Shared by reference with xychart, so clearing and refilling it followed by
	 * graph.invalidate() redraws the new points.
	 */
	XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
	/**
	 * The x axis runs from 1 to 8, so only points at x 1..8 (indices 0..7) are visible. The y axis
	 * runs from 17 to 30.5. The touch handler reloads all four values from renderer on every
	 * event.
	 */
	private double default_MAX_X = 8.0;
	private double default_MAX_Y = 30.5;
	private double default_MIN_X = 1;
	private double default_MIN_Y = 17;
	double[] dataY = { default_MIN_Y, default_MAX_Y };
	double[] dataX = { default_MIN_X, default_MAX_X };
	// 数值x和y的上下范围计算时参考坐标
	double[] reference_point_min = { default_MIN_X, default_MIN_Y };
	/**
	 * These corners, (1,17) and (8,30.5), are mapped to the screen to turn a finger y into a
	 * temperature. They are copied once at construction, so later writes to the default_* fields
	 * don't move them.
	 */
	double[] reference_point_max = { default_MAX_X, default_MAX_Y };
	/*** 长按点位  **/
	int index;
	/*** 判断长按点位  **/
	boolean leave_screen = true;
	/*** scozysleep 时曲线高度数组  **/
	double[] data2 = AContent.Sleep_Cool;
	/**
	 * Repaint loops over data2.length and indexes each curve's temperature array with it, so every
	 * curve needs at least that many values.
	 */
	double[] data_hot = AContent.Sleep_Hot;
	/*** 点样式  **/
	PointStyle[] styles = new PointStyle[] { PointStyle.POINT };
	/*** 图表属性（大小，颜色）等 **/
	private XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
	/*** 初始化长按 **/
	private boolean InitPoint = false;
	/*** 检测scozysleep是否启动  **/
	private boolean CozySleep = false;
	/*** 曲线表 **/
	private LineChart xychart;
	/*** 线图表 **/
	private mGraphicalView graph;
	/**
	 * Created in initData; it loads curves there and supplies existing names to the duplicate-name
	 * check in the add dialog.
	 */
	private ShushuiDao shushuidao;
	/*** 由代码设置开关状态时忽略开关回调  **/
	private boolean CheckViaSend = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Repaint(0) writes into mSeries and invalidates graph, both of which are created here, so
		// the chart must be built first.
		initChart();
		// Resets the first curve to its profile and selects it, which matches the first button
		// being drawn blue by addButton.
		updateDefault();

		Repaint(0);

	}

	/**
	 * Runs on every resume. It sets the title from the mode (2 cooling, 4 heating, any other mode
	 * uses the cooling title), and when the recommended curve is selected it points currLine at
	 * the matching profile so that profile is what gets sent.
	 */
	private void checkTitleData() {
		if (application.getCurrMAir().getMode() == 2) {
			if (modifyingId == mCurrentLine.get(0).getId()) {
				currLine = sleep_cool;
			}
			setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.zhilengshushui)));				
		} else if(application.getCurrMAir().getMode()==4){
			if (modifyingId == mCurrentLine.get(0).getId()) {
				currLine = sleep_hot;
			}
			setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.zhireshushui)));
			// Only the length of data2 is read by Repaint.
			data2 = data_hot;
		}else{
			setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.zhilengshushui)));
		}
	}
	/**
	 * 更新第一条曲线
	 */
	private void updateDefault() {
		// Mode 2 gets the cooling array and every other mode the heating array. The change is
		// persisted with update() and the curve is selected through modifyingId; currLine is set
		// later, by checkTitleData.
		if (application.getCurrMAir().getMode() == 2) {
			mCurrentLine.get(0).setTem(sleep_cool);
			modifyingId = mCurrentLine.get(0).getId();
		}
		else {
			mCurrentLine.get(0).setTem(sleep_hot);
			modifyingId = mCurrentLine.get(0).getId();
		}

		mCurrentLine.get(0).update();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void initUI() {
		super.initUI();
		// Every curve button shares these params: 100dp wide, filling Tank's height, with 3px
		// margins (setMargins takes pixels).
		lp = new LinearLayout.LayoutParams(PxUtil.dip2px(this, 100),
				LinearLayout.LayoutParams.MATCH_PARENT);
		lp.setMargins(3, 3, 3, 3);
		setCenterViewLayout(R.layout.layout_shushui);
		main = (RelativeLayout) findViewById(R.id.main);
		main.setBackgroundColor(Color.WHITE);
		tv_unit = (TextView) findViewById(R.id.tem_unit);
		name_of_charts = (LinearLayout) findViewById(R.id.nameofcharts);
		Tank = (LinearLayout) findViewById(R.id.tank);
		delete_device = (Button) findViewById(R.id.delete_device);
		qiyong_device = (Button) findViewById(R.id.qiyong_device);
		SleepyEnableBtn = (ToggleButton) findViewById(R.id.check);
		Add_btn = (Button) findViewById(R.id.add_button);
		initLeftBtn(null, new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rightBtn.setVisibility(View.INVISIBLE);
		// Sets the toggle and the panel visibility from the device's current sleep mode.
		updateResumeUI();
	}

	/**
	 * Mirrors getSleepMode() into the toggle. A value of 1 checks it and hides the chart, buttons,
	 * names and unit; a value above 1 only checks it; 0 or below unchecks it. Each setChecked is
	 * wrapped in CheckViaSend so the listener ignores it and sends nothing. dataReceive calls this
	 * again after a reply.
	 */
	public void updateResumeUI() {
		if (application.getCurrMAir().getSleepMode() == 1) {
			CheckViaSend = true;
			SleepyEnableBtn.setChecked(true);
			CheckViaSend = false;
			CozySleep = true;
			main.setVisibility(View.INVISIBLE);
			delete_device.setVisibility(View.INVISIBLE);
			qiyong_device.setVisibility(View.INVISIBLE);
			name_of_charts.setVisibility(View.INVISIBLE);
			tv_unit.setVisibility(View.INVISIBLE);

		} else if (application.getCurrMAir().getSleepMode() > 1) {
			CheckViaSend = true;
			SleepyEnableBtn.setChecked(true);
			CheckViaSend = false;

		} else if (application.getCurrMAir().getSleepMode() <= 0) {
			CheckViaSend = true;
			SleepyEnableBtn.setChecked(false);
			CheckViaSend = false;

		}

	}

	/**
	 * 增加temperature行Button
	 * 
	 * @param line 曲线
	 * @param index 曲线在表中的位置
	 */
	private void addButton(MLineChart line, final int index) {
		// Buttons are appended in list order, so child i of Tank matches mCurrentLine index i as
		// long as every removal is followed by a full rebuild, as deleteOnClick does.
		Button newButton = new Button(ShushuiActivity.this);
		newButton.setText(line.getName());
		newButton.setTextSize(Button_TextSize);
		newButton.setOnClickListener(this);
		if (index == 0) {
			newButton.setBackgroundColor(getResources().getColor(
					R.color.deep_blue));
		}
		else {
			newButton.setBackgroundColor(getResources().getColor(
					R.color.deep_ac_grey));
		}
		newButton.setTextColor(getResources().getColor(R.color.white));

		Tank.addView(newButton, lp);

		newButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Several handlers in this class return at once when the control model is 4.
				if (application.getControlModel() == 4) {
					return;
				}

				// Every button is reset to grey before the clicked one turns blue, so only one
				// looks selected.
				for (int i = 0; i < Tank.getChildCount(); i++) {
					Button child = (Button) Tank.getChildAt(i);
					child.setBackgroundColor(getResources().getColor(
							R.color.deep_ac_grey));
				}
				((Button) view).setBackgroundColor(getResources().getColor(
						R.color.deep_blue));
				// The index was captured when the button was made. From here on the chart, delete
				// and send actions work on this curve.
				currLine = mCurrentLine.get(index).getTem();
				modifyingId = mCurrentLine.get(index).getId();
				Repaint(index);				
			}
		});


	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void initListener() {
		super.initListener();

		// 名称按GB18030编码最多6个字节
		final InputFilter inputFilter = new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				// The filter builds the text as it would read after the edit. While that text is
				// over 6 GB18030 bytes, it drops the last inserted character and returns what is
				// left. For example, dest "ab" (2 bytes) plus three pasted Chinese characters of 2
				// bytes each gives 8 bytes; one character is dropped, leaving 6 bytes, so two
				// characters are inserted.
				CharSequence temSource;
				try {
					boolean isSpelling;
					do {
						String destTxt = dest.toString();
						CharSequence repalceTxt = source.subSequence(start, end);
						destTxt = new StringBuilder(destTxt).replace(dstart,
								dend, repalceTxt.toString()).toString();
						int editLen = destTxt.getBytes("GB18030").length;
						if (editLen > 6)
							isSpelling = true;
						else
							isSpelling = false;
						if (isSpelling) {
							end--;
							temSource = source.subSequence(start, end);
							source = temSource;
						}
					} while (isSpelling);
					return source;
				} catch (UnsupportedEncodingException e) {
					temSource = source.subSequence(0, 6);
				}
				return temSource;
			}

		};

		SleepyEnableBtn
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isCheck) {

						// Programmatic setChecked calls from updateResumeUI are skipped through
						// CheckViaSend, so only user taps send commands.
						if (application.getControlModel() == 4) {
							return;
						}
						if (CheckViaSend) {
							return;
						}

						// Switching off cancels any pending resend and sends sleep mode 0 with the
						// normal sound setting.
						if (!isCheck) {
							AnimationSet animation = MultiAnimation.Animation(
									0, 0, 0, 0, 0, View.INVISIBLE);
							main.startAnimation(animation);
							delete_device.startAnimation(animation);
							qiyong_device.startAnimation(animation);
							name_of_charts.startAnimation(animation);
							tv_unit.startAnimation(animation);
							sendAgain = false;
							if (application.getCurrMAir() != null) {
								sendCloseSleepy(true);
							}
						} else {
							// Switching on sends only when the device reports sleep mode 0. It
							// sets sleep mode 2, time 10, the current curve and change flag 1,
							// then calls airControl; the reply goes to dataReceive. Any other mode
							// shows a tip instead.
							if (application.getCurrMAir().getSleepMode() == 0) {
								if (application.getCurrMAir() != null) {
									CozySleep = true;
									showLoadingDialog(
											ShushuiActivity.this,
											getResources()
													.getString(
															R.string.dialog_do_action));
									application.getCurrMAir().setSleepMode(2);
									application.getCurrMAir()
											.setCosySleepTime(10);
									application.getCurrMAir().setSleepValue(
											currLine);
									application.getCurrMAir()
											.setChgComfortSleep(1);
									application.getCurrMAir()
											.setAirSound(
													application
															.isAirSoundOn());
									SmartBoxSDKManager.getInstance()
											.airControl(
													application.getCurrDevice(),
													application.getCurrMAir());
								}
							}else{
								showTip(getResources().getString(R.string.please_close_cozysleep));
							}						
						}						

					}
				});
		
		
		Add_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (application.getControlModel() == 4) {
					return;
				}
								
				// The limit of 5 curves is checked here before the dialog opens, and again on
				// save.
				if ((mCurrentLine != null) && (mCurrentLine.size() >= 5)) {					
						Toast.makeText(getApplicationContext(), R.string.shudhui_count, Toast.LENGTH_SHORT).show();							
					
				} else {
					/*** 弹出Dialog先输入曲线名称 **/
					LayoutInflater inflater = LayoutInflater.from(ShushuiActivity.this);
					View dialogView = inflater.inflate(R.layout.dialog_shushui_addbutton,null);
					final Dialog dialog = new AlertDialog.Builder(ShushuiActivity.this).create();
					dialog.setCancelable(false);	
					dialog.setCanceledOnTouchOutside(false);
					Button cancle = (Button) dialogView.findViewById(R.id.leftbutton);
					final EditText text = (EditText) dialogView.findViewById(R.id.main_text);
					text.setFilters(new InputFilter[] { inputFilter });
					cancle.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					Button save = (Button) dialogView.findViewById(R.id.rightbutton);
					save.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (application.getControlModel() == 4) {
								return;
							}
							String name = text.getText().toString();

							// Type 0 is cooling (mode 2) and type 1 covers the rest, matching the
							// shushuiType set in AddNewLine_UI_DB, so names are compared only with
							// curves of the same type and device.
							int k = application.getCurrMAir().getMode() == 2 ? 0 : 1;
							String[] str = shushuidao
									.findAllNmaes(k, application
											.getCurrDevice().getDeviceSubCode());
							for (int i = 0; i < str.length; i++) {
								if ((name.trim()).equals(str[i])) {
									showTip(getResources()
											.getString(
													R.string.the_same_name));
									return;
								}
							}

							// The dialog stays open for a duplicate or blank name. Once the name
							// is non-blank it closes, even when the 5-curve tip is shown.
							if (("").equals(name.trim())) {
								Toast.makeText(getApplicationContext(),
										R.string.shushui_name,
										Toast.LENGTH_SHORT).show();
							} else {
								if (mCurrentLine.size() >= 5) {
									showTip(getString(R.string.shuishui_save_fail));	
								} else {
									// ConfirureNewLine has to fill newLine before AddNewLine_UI_DB
									// appends and inserts it.
									ConfirureNewLine(name);
									AddNewLine_UI_DB();
									/*** 将名称与本地数据 存储 在UI上增加新的按钮(LineChart) **/
									Button newButton = new Button(ShushuiActivity.this);
									newButton.setText(name);
									newButton.setTextSize(Button_TextSize);
									newButton.setOnClickListener(this);
									newButton.setBackgroundColor(getResources().getColor(R.color.deep_ac_grey));
									newButton.setTextColor(getResources().getColor(R.color.white));

									// The new button is added grey and does not change the
									// selected curve.
									Tank.addView(newButton, lp);

									newButton
											.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View view) {
													if (application.getControlModel() == 4) {
														return;
													}
													// The index is found by matching the button text
													// against the curve names; if several match, the
													// last one wins.
													int mIndex = 0;
													for (int i = 0; i < mCurrentLine
															.size(); i++) {
														if (((Button) view)
																.getText()
																.toString()
																.equals(mCurrentLine
																		.get(i).getName())) {
															mIndex = i;
														}
													}
													changeBtnColor(view);
													currLine = mCurrentLine
															.get(mIndex)
															.getTem();
													modifyingId = mCurrentLine
															.get(mIndex)
															.getId();
													Repaint(mIndex);													
												}

												private void changeBtnColor(
														View view) {
													for (int i = 0; i < Tank
															.getChildCount(); i++) {
														Button child = (Button) Tank
																.getChildAt(i);
														child.setBackgroundColor(getResources()
																.getColor(
																		R.color.deep_ac_grey));
													}
													((Button) view).setBackgroundColor(getResources().getColor(R.color.deep_blue));
												}
												
											});
								
								}
								dialog.dismiss();
								
							}
						}
					});

					dialog.show();
					// Clearing these flags lets the EditText take focus and bring up the soft
					// keyboard.
					dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
					WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
					params.gravity = Gravity.CENTER;
					// The dialog is 90% of the screen width and as tall as its content.
					params.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.9);
					params.height = WindowManager.LayoutParams.WRAP_CONTENT;
					dialog.getWindow().setAttributes(params);
					dialog.getWindow().setContentView(dialogView);   													
				}
			}
		});

		delete_device.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The recommended curve can't be deleted; any other curve goes through a
				// confirmation dialog first.
				if (modifyingId == mCurrentLine.get(0).getId()) {
					showTip(getResources().getString(R.string.cannot_delete_default));

				}
				else {
					showCheckDialog();
				}
			}
		});

		qiyong_device.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (application.getControlModel() == 4) {
					return;
				}

				// In sleep mode 0 this sends the enable command. Otherwise it sets sendAgain and
				// sends a silent close, and dataReceive then clicks this button again.
				if (application.getCurrMAir().getSleepMode() == 0) {
					if (application.getCurrMAir() != null) {
						CozySleep = true;
						// On the resend from dataReceive, sendAgain is still true, so no second
						// loading dialog is opened.
						if (!sendAgain) {
							// 再次发送不显示dialog
							showLoadingDialog(ShushuiActivity.this,
									getResources().getString(
											R.string.dialog_do_action));
						}
						application.getCurrMAir().setSleepMode(2);
						application.getCurrMAir().setCosySleepTime(10);
						application.getCurrMAir().setSleepValue(
								currLine);
						application.getCurrMAir().setChgComfortSleep(1);
						application.getCurrMAir().setAirSound(
								application.isAirSoundOn());
						SmartBoxSDKManager.getInstance().airControl(
								application.getCurrDevice(),
								application.getCurrMAir());
					}
				}
				else {
					// sendCloseSleepy sets the local sleep mode to 0, which lets the later
					// re-click pass the mode-0 test and send the current curve.
					sendAgain = true;
					sendCloseSleepy(false);
				}				
			}
		});
	}

	public void showCheckDialog() {
		LayoutInflater inflater = LayoutInflater
				.from(getApplicationContext());
		View dialogView = inflater.inflate(R.layout.dialog_logout, null);
		showDeleteDialog = new AlertDialog.Builder(ShushuiActivity.this)
				.create();
		showDeleteDialog.setCancelable(false);
		showDeleteDialog.setCanceledOnTouchOutside(false);

		TextView text = (TextView) dialogView.findViewById(R.id.main_text);
		text.setText(R.string.delete_info_shushui);

		Button cancle = (Button) dialogView.findViewById(R.id.leftbutton);
		cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDeleteDialog.dismiss();
			}
		});

		Button save = (Button) dialogView.findViewById(R.id.rightbutton);
		save.setText(R.string.delete_dialog_text);
		save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteOnClick();
				showDeleteDialog.dismiss();
			}
		});
		showDeleteDialog.show();

		WindowManager.LayoutParams params = showDeleteDialog.getWindow()
				.getAttributes();
		params.gravity = Gravity.CENTER;
		// The confirmation dialog takes 80% of the screen width, and its layout is set as content
		// after show().
		params.width = (int) (getWindowManager().getDefaultDisplay()
				.getWidth() * 0.8);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		showDeleteDialog.getWindow().setAttributes(params);
		showDeleteDialog.getWindow().setContentView(dialogView);

	}

	/**
	 * 关闭scozysleep功能
	 * 
	 * @param VoiceNormal true 按设置播放提示音，false 静音
	 */
	private void sendCloseSleepy(boolean VoiceNormal) {
		// Writes sleep mode 0 and the current curve into the shared air object, then sends it with
		// airControl.
		CozySleep = false;
		
		application.getCurrMAir().setSleepMode(0); 
		application.getCurrMAir().setCosySleepTime(10);
		application.getCurrMAir().setSleepValue(currLine);
		application.getCurrMAir().setChgComfortSleep(1);	
		for(int i= 0 ; i<currLine.length;i++){
		}
		
		// With VoiceNormal false the command is sent with the air sound off.
		if(VoiceNormal){
			showLoadingDialog(this,
				getResources().getString(R.string.dialog_do_action));
			application.getCurrMAir().setAirSound(application.isAirSoundOn());
		}else{
			showLoadingDialog(this,
					getResources().getString(R.string.dialog_do_action));
			application.getCurrMAir().setAirSound(false);
		}
		SmartBoxSDKManager.getInstance().airControl(application.getCurrDevice(),
				application.getCurrMAir()); 
		
	}

	/**
	 * Deletes the selected non-default curve from storage and from the list. It then selects curve
	 * 0, rebuilds every button with the first one in blue, and redraws curve 0.
	 */
	private void deleteOnClick() {
		if (application.getControlModel() == 4) {
			return;
		}
			if (modifyingId != mCurrentLine.get(0).getId()) {

				for (int i = 0; i < mCurrentLine.size(); i++) {
					if (modifyingId == mCurrentLine.get(i).getId()) {
						mCurrentLine.get(i).delete();
						mCurrentLine.remove(i);						
						modifyingId = mCurrentLine.get(0).getId();
						currLine = mCurrentLine.get(0).getTem();
							// 删除完后 进行回归默认温度图标
							Tank.removeAllViews();
							updateUI(mCurrentLine);								
					}

				}
			}
			Repaint(0);
		}

	/**
	 * Builds an unsaved curve in newLine. A name equal to the recommended string gets id 0, which
	 * updateUI treats as the default. Mode 2 gets the cooling values and mode 4 the heating
	 * values; in any other mode no temperatures are set.
	 */
	private void ConfirureNewLine(String name) {
		newLine = new MLineChart();
		newLine.setName(name);

		if (name.equals(getResources().getString(R.string.tuijian))) {
			// 名称确定后id也确定，用来和默认图标区别
			newLine.setId(0);
		}
		if (application.getCurrMAir().getMode() == 2) {
			newLine.setTem(new double[] { 26, 27, 28, 28, 28, 28, 28, 28, 28,
					28 });
		}
		else if(application.getCurrMAir().getMode() == 4){
			newLine.setTem(new double[] { 23, 23, 23, 23, 23, 23, 23, 23, 23,
					23});
		}
	}

	/**
	 * XYSeries.add(index, x, y) places point k at x = k + 1. For example, index 7 sits at x 8, the
	 * right edge, so indices 8 and 9 fall outside the visible 1..8 range.
	 */
	protected void Repaint(int i) {
		mSeries.clear();
		for (int k = 0; k < data2.length; k++) {
			mSeries.add(k, k + 1, mCurrentLine.get(i).getTem()[k]);
		}

		dataset.clear();
		dataset.addSeries(mSeries);
		graph.invalidate();
	}

	/**
	 * 创建图表
	 */
	private void initChart() {

		// The series seeded below uses x 0..9, but onCreate replaces it through Repaint(0) right
		// after this method.
		referenceSeries = new XYSeries(
				getResources().getString(R.string.reference_value));
		mSeries = new XYSeries(
				getResources().getString(R.string.cozysleep_value));
		referenceSeries.add(dataX[0], dataY[0]);
		referenceSeries.add(dataX[1], dataY[1]);
		/** 模拟scozysleep功能 **/
		mSeries.clear();
		if (application.getCurrMAir().getMode() == 2) {
			for (double x = 0; x < AContent.Sleep_Cool.length; x++) {
				mSeries.add(x, AContent.Sleep_Cool[(int) x]);
			}
		}
		else {
			for (double x = 0; x < AContent.Sleep_Cool.length; x++) {
				mSeries.add(x, AContent.Sleep_Hot[(int) x]);
			}
		}


		dataset.addSeries(mSeries);
		// create the chart
		renderer.setClickEnabled(true);
		renderer.setSelectableBuffer(30);
		renderer.setGridColor(getResources().getColor(R.color.achart_axis_grey));
		renderer.setShowGridX(true);
		renderer.setPanEnabled(false);
		renderer.setZoomEnabled(false, false);

		renderer.setXAxisMin(default_MIN_X);
		renderer.setXAxisMax(default_MAX_X);
		renderer.setYAxisMin(default_MIN_Y);
		renderer.setYAxisMax(default_MAX_Y);
		renderer.setYLabelsPadding(PxUtil.dip2px(this, 20));
		renderer.setLabelsTextSize(PxUtil.dip2px(this, 13));
		renderer.setXLabelsColor(getResources().getColor(R.color.achart_axis_grey));
		renderer.setYLabelsColor(0, getResources().getColor(R.color.achart_axis_grey));
		renderer.setYLabels(16);
		// setXLabels(0) turns off the automatic x labels. The loop then labels x 1..8 with
		// "1h".."8h", so Xname[0] is never shown.
		renderer.setXLabels(0); // 自定义X轴和标题
		for (int i = 1; i < 9; i++) {
			String mXname = Xname[i];
			renderer.addTextLabel(i, mXname);
		}
		renderer.setYLabelsVerticalPadding(0);

		// Margins are given in the order top, left, bottom, right.
		renderer.setMargins(new int[] { 0,
				PxUtil.dip2px(this, 40), PxUtil.dip2px(this, -30),
				PxUtil.dip2px(this, 10) }); // 上左下右

		renderer.setApplyBackgroundColor(true);
		renderer.setBackgroundColor(getResources().getColor(R.color.achart_margins_grey)); // 画图布局颜色
		renderer.setMarginsColor(getResources().getColor(R.color.achart_margins_grey));
		/** 调用XYSeriesRenderer类来渲染XYSeries线条参数的属性数据 **/
		XYSeriesRenderer r = new XYSeriesRenderer();
		r.setColor(getResources().getColor(R.color.deep_blue));
		r.setShowLegendItem(false); // 线段标签
		r.setChartValuesTextSize(40);

		r.setPointStyle(PointStyle.CIRCLE);
		r.setFillPoints(true);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		float lineWidth = 5f;
		float pointWidth = 80f;
		float pointSize = 7f;
		int PointBuffer = 30;

		// Screens up to 240 dpi get thinner lines and smaller points, up to 380 dpi the middle
		// sizes, and denser screens thicker lines, larger points and a 40px touch buffer.
		if (dm.densityDpi <= 240) {
			lineWidth = 3f;
			pointWidth = 80f;
			pointSize = 5f;
			PointBuffer = 30;

		} else if (dm.densityDpi <= 380) {
			lineWidth = 5f;
			pointWidth = 80f;
			pointSize = 7f;
			PointBuffer = 30;

		} else {
			lineWidth = 8f;
			pointWidth = 500f;
			pointSize = 10f;
			PointBuffer = 40;

		}

		r.setLineWidth(lineWidth);
		r.setPointStrokeWidth(pointWidth);

		renderer.addSeriesRenderer(r);
		// This value replaces the buffer of 30 set earlier.
		renderer.setSelectableBuffer(PointBuffer);
		renderer.setPointSize(pointSize);
		xychart = new LineChart(dataset, renderer);
		graph = new mGraphicalView(ShushuiActivity.this, xychart);

		// main comes from initUI, so initUI must already have run.
		main.addView(graph, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		chartListener();
	}

	/**
	 * The long-click listener highlights the point under the finger. The touch listener lets the
	 * user drag any point of a non-default curve and saves the result when the finger lifts.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void chartListener() {
		/** 长点击事件 **/
		graph.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View view) {
				mGraphicalView gv = (mGraphicalView) view;
				SeriesSelection ss = gv.getCurrentSeriesAndPoint();
				if (ss != null) {
					double[] point = new double[] { ss.getXValue(),
							ss.getValue() };
					double[] dest = xychart.toScreenPoint(point);
					// The series point is converted to screen coordinates so showup draws the
					// highlight over it.
					gv.showup(dest[0], dest[1]);
					gv.invalidate();
				}
				return false;
			}
		});

		/** 点位触摸修改事件 **/
		graph.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent ev) {
				// Only non-default curves can be edited by touch.
				if (modifyingId != mCurrentLine.get(0).getId()) {
					float y = ev.getY();
					double[] abs_position_zero = null;
					default_MAX_X = renderer.getXAxisMax();
					default_MIN_Y = renderer.getYAxisMin();
					default_MIN_X = renderer.getXAxisMin();
					default_MAX_Y = renderer.getYAxisMax();
					// 已知XYD数据点中 （X，Y）的上下限，求出D点位置,
					// 先求出参考点（最小值）位置
					abs_position_zero = xychart
							.toScreenPoint(reference_point_min);
					double[] abs_position_max = xychart.toScreenPoint(reference_point_max);
					// This is a linear map from screen y to temperature: 17 + (30.5 − 17) /
					// (screen y of min − screen y of max) × (screen y of min − touch y). For
					// example, with min at y 600, max at y 100 and a touch at y 350, the result is
					// 17 + 13.5/500 × 250 = 23.75.
					float reference_y_f = (float) (((reference_point_max[1] - reference_point_min[1]) / (-abs_position_max[1] + abs_position_zero[1])) * (abs_position_zero[1] - y) + reference_point_min[1]);
					// The cast drops digits past the first decimal:
					// 23.75 becomes 237, then 237 / 10f = 23.7.
					reference_y_f = (int) (reference_y_f * 10) / 10f;
					// The value is clamped to 17..30, so a drag never reaches the axis top of
					// 30.5.
					if (reference_y_f >= 30f) {
						reference_y_f = 30f;
					} else if (reference_y_f <= 17f) {
						reference_y_f = 17f;
					}
					mGraphicalView gv = (mGraphicalView) view;
					SeriesSelection ss = gv.getCurrentSeriesAndPoint();
					// With no point under the finger, the point grabbed on an earlier event keeps
					// following the finger as long as a drag is in progress.
					if (ss == null) {
						if (!leave_screen || InitPoint) {
							mSeries.remove(index);
							mSeries.add(index, index + 1, reference_y_f);
							dataset.clear();
							dataset.addSeries(mSeries);
						}
					} else {
						// With the finger on a point, its index is stored and its value replaced,
						// while x stays at index + 1.
						double[] point = new double[] { ss.getXValue(),
								ss.getValue() };
						double[] dest = xychart.toScreenPoint(point);
						gv.showup(dest[0], dest[1]);						
						leave_screen = false;
						index = ss.getPointIndex();
						mSeries.remove(index);
						mSeries.add(index, index + 1, reference_y_f);
						dataset.clear();
						dataset.addSeries(mSeries);
						InitPoint = true;
					}
					gv.invalidate();
					switch (ev.getAction()) {
					
					case MotionEvent.ACTION_UP:
						/*** 调节温度曲线数值 存入 设置器中 **/
						leave_screen = true;
						InitPoint = false;
						
						// Each drag fills a new array of 10 slots, so the series must not hold
						// more than 10 points; the edited line keeps that array as its own.
						tem_chart_Y = new double[tem_chart_Y.length];
						for (int i = 0; i < mSeries.getItemCount(); i++) {
							tem_chart_Y[i] = (float) mSeries.getY(i);
						}
						// Slots 8 and 9 copy slot 7, so the hidden tail matches the last visible
						// hour. update() persists the curve, and currLine now holds what will be
						// sent.
						for (int i = 0; i < mCurrentLine.size(); i++) {
							if (modifyingId == mCurrentLine.get(i).getId()) {
								tem_chart_Y[8] = tem_chart_Y[7];
								tem_chart_Y[9] = tem_chart_Y[7];
								mCurrentLine.get(i).setTem(tem_chart_Y);
								currLine = tem_chart_Y;
								mCurrentLine.get(i).update();
							}

						}
						break;
					default:
						break;
					}
					
				} else {
					// The tip for the recommended curve is shown once per gesture, on finger down.
					if (ev.getAction() == MotionEvent.ACTION_DOWN) {
						showTip(getString(R.string.tuijian_nochange));
					}

				}
				// Returning false leaves the event to the view, so long clicks still fire.
				return false;
			}

		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		checkTitleData();
	}

	@Override
	protected void initData() {
		// Loads the cooling curves (mode 2) or heating curves (other modes) for the device
		// sub-code.
		tem_chart_Y = data2;
		shushuidao = new ShushuiDao();
		MDevice currDevice = application.getCurrDevice();
		if (currDevice != null) {
			if (application.getCurrMAir().getMode() == 2) {
				mCurrentLine = shushuidao.findCoolByDeviceSubCode(application.getCurrDevice().getDeviceSubCode());
			}
			else {
				mCurrentLine = shushuidao.findHotByDeviceSubCode(application.getCurrDevice().getDeviceSubCode());
			}
			// A device with no curves gets a recommended curve with id 0, which is stored and
			// listed first.
			if(mCurrentLine.isEmpty()){
				ConfirureNewLine(getResources().getString(R.string.tuijian));
				AddNewLine_UI_DB();
			}
			updateUI(mCurrentLine);
		}else {
			// 没有当前设备时使用本地用户和本地设备
			UserDao userDao = new UserDao();
			// With no current device, a local user and a placeholder device are installed and
			// initData runs again; that second run takes the device branch.
			application.setCurrUser(userDao.findByName("Midea_Air_Local_User"));
			MDevice d = new MDevice();
			d.setDeviceSubCode("9999999");
			application.setCurrDevice(d);
			initData();
		}
	}

	/**
	 * Appends newLine to the list, then inserts it with type 0 in mode 2 or type 1 otherwise,
	 * tagged with the device sub-code.
	 */
	private void AddNewLine_UI_DB() {
		mCurrentLine.add(newLine);
		if (application.getCurrMAir().getMode() == 2) {
			newLine.setShushuiType(0);
			newLine.setDeviceSubCode(application.getCurrDevice()
					.getDeviceSubCode());
			newLine.insert();
		}
		else {
			newLine.setShushuiType(1);
			newLine.setDeviceSubCode(application.getCurrDevice()
					.getDeviceSubCode());
			newLine.insert();
		}
	}

	/**
	 * Persists a curve's current values.
	 */
	protected void saveChange(MLineChart chart) {
		chart.update();
	}

	/**
	 * 按曲线表更新UI的Button，默认曲线恢复默认温度
	 */
	private void updateUI(List<MLineChart> line) {
		// Curves with id 0 are reset to the heating values in mode 4 or the cooling values in mode
		// 2; this happens in memory only, without update(). Each curve then gets a button in list
		// order.
		if (line != null) {
			int countAll = line.size();
			for (int i = 0; i < countAll; i++) {
				if (application.getCurrMAir().getMode() == 4) {
					if (line.get(i).getId() == 0) {
						line.get(i).setTem(
								new double[] { 23, 23, 23,
										23, 23, 23, 23, 23, 23,
										23 });
					}
				}
				else if(application.getCurrMAir().getMode() == 2){
					if (line.get(i).getId() == 0) {
						line.get(i).setTem(
								new double[] { 26, 27, 28,
										28, 28, 28, 28, 28, 28,
										28 });
					}
				}
				addButton(line.get(i), i);
			}
		}

	}

	@Override
	public void dataReceive(MMessage msg) {
		// Each reply to airControl stops the timeout first.
		stopOverTimer();
		if(sendAgain){
			// performClick runs while sendAgain is still true, so the enable command goes out
			// without a new loading dialog. The flag is cleared afterwards.
			qiyong_device.performClick();
			sendAgain = false;
		}
		else{
			dissLoadingDialog();
			updateResumeUI();
		}

	}

	@Override
	public void error(MError msg) {
		super.error(msg);
		// On failure the timeout is stopped and the loading dialog closed; any pending resend flag
		// is left as it is.
		stopOverTimer();
		dissLoadingDialog();
	}

}
