/*
 * Draws a round centre button and, behind it, a fan of five mode icons with labels that opens and
 * closes as an animated arc. changeBackground composes the fan image through toConformBitmap and
 * installs it as the arc paint's shader, so onDraw only has to sweep an arc over it. targetImages
 * and targetTextColor, set by changeTheme, decide which icons and text colour go into the fan. In
 * remote control, a tap on the centre toggles the fan and reports through OnLocationTouchListener,
 * and a tap on the open ring picks a sector by angle and reports State through
 * OnModeChangedListener. When the application's control model is 3, only the centre tap is active
 * and it never opens the fan.
 */
package com.velrotro.mideachina.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.MApplication;
import com.velrotro.mideachina.util.PxUtil;

public class ArcDrawing extends View {
	// 展开时每帧的角度增量
	private static final float SWEEP_INC = 15;
	// 回调函数，用于完成更多的初始化工作，在后面onTouchEvent方法中修改模式，主界面的背景
	private OnModeChangedListener modeChange = null;
	private OnLocationTouchListener myOnTouchListener = null;

	// 定义画板
	private Paint TextPaint, CirclePaint, TextPaint_bottom;
	// 定义弧形
	private RectF rect = new RectF();
	// 弧形画板
	private Paint ArcPaint = new Paint();
	private Handler handler = new Handler();
	// 弧形的扫描角度
	private float mSweep = -120;
	// 是否展开
	public boolean isExpanded = false;
	// 当前弧形的状态
	public int State = 1;
	// 初始化是否展开
	private boolean initExpanded = false;
	// 中间按钮的画板
	private Paint centerButtonPaint = new Paint();

	BitmapFactory.Options opt = null;

	// 背景和中心图标的大小
	private float background_width;
	private float background_height;
	private float center_button_height;
	// 背景,中心图标,弧形
	private Bitmap background;
	private Bitmap center_button;
	private Shader shader;
	// 中间图标在点击弧形时的坐标
	private float left, right, top, bottom;
	private String Modes[];
	// 绘制中心按钮的坐标
	private float cx, cy;
	// 外圈半径
	private float outerRadius;
	// 是否正在绘制
	private boolean Drawing = true;
	public boolean centerButton = false;
	/**
	 * Debounce for centre taps: it is cleared on a toggle and set back by a Runnable posted 700 ms
	 * later, so taps in between are swallowed without toggling.
	 */
	private boolean pauseTouch = true;
	/**
	 * When false, remote-control touches return false at once, and in control model 3 touches are
	 * ignored.
	 */
	public boolean canTouch = true;

	// 正常模式下的背景图标
	private final int[] CoolSet = { 
			R.drawable.home_menu_blue_intelligence, // 中心按钮的默认状态和展开时的图标
			R.drawable.home_menu_blue_mode,
			R.drawable.home_intelligence_energy, // 第一个元素的默认状态和点击时候的图标
			R.drawable.home_intelligence_energy_selected, //第一个元素的点击时的背景图标
			R.drawable.home_intelligence_healthy, // 第二个元素的默认状态和点击时候的图标
			R.drawable.home_intelligence_healthy_selected, //第二个元素的点击时的背景图标
			R.drawable.home_intelligence_soft_sleep,
			R.drawable.home_intelligence_soft_sleep_selected,
			R.drawable.home_intelligence_small,
			R.drawable.home_intelligence_small_selected, 
			R.drawable.home_intelligence_scene,
			R.drawable.home_intelligence_scene_selected };

	private final int[] AutoSet = { R.drawable.home_menu_blue_intelligence,
			R.drawable.home_menu_blue_mode, R.drawable.home_intelligence_energy,
			R.drawable.home_intelligence_energy_selected,
			R.drawable.home_intelligence_healthy,
			R.drawable.home_intelligence_healthy_selected,
			R.drawable.home_intelligence_soft_sleep,
			R.drawable.home_intelligence_soft_sleep_selected,
			R.drawable.home_intelligence_small,
			R.drawable.home_intelligence_small_selected,
			R.drawable.home_intelligence_scene,
			R.drawable.home_intelligence_scene_selected };

	private final int[] WindSet = { R.drawable.home_menu_blue_intelligence,
			R.drawable.home_menu_blue_mode, R.drawable.home_intelligence_energy,
			R.drawable.home_intelligence_energy_selected,
			R.drawable.home_intelligence_healthy,
			R.drawable.home_intelligence_healthy_selected,
			R.drawable.home_intelligence_soft_sleep,
			R.drawable.home_intelligence_soft_sleep_selected,
			R.drawable.home_intelligence_small,
			R.drawable.home_intelligence_small_selected,
			R.drawable.home_intelligence_scene,
			R.drawable.home_intelligence_scene_selected };

	private final int[] HotSet = { R.drawable.home_menu_green_intelligence,
			R.drawable.home_menu_green_mode,
			R.drawable.home_intelligence_energy_green,
			R.drawable.home_intelligence_energy_selected,
			R.drawable.home_intelligence_healthy_green,
			R.drawable.home_intelligence_healthy_selected,
			R.drawable.home_intelligence_soft_sleep_green,
			R.drawable.home_intelligence_soft_sleep_selected,
			R.drawable.home_intelligence_small_green,
			R.drawable.home_intelligence_small_selected,
			R.drawable.home_intelligence_scene_green,
			R.drawable.home_intelligence_scene_selected };
	
	private final int[] WetSet = { R.drawable.home_menu_cyan_intelligence,
			R.drawable.home_menu_cyan_mode,
			R.drawable.home_intelligence_energy_cyan,
			R.drawable.home_intelligence_energy_selected,
			R.drawable.home_intelligence_healthy_cyan,
			R.drawable.home_intelligence_healthy_selected,
			R.drawable.home_intelligence_soft_sleep_cyan,
			R.drawable.home_intelligence_soft_sleep_selected,
			R.drawable.home_intelligence_small_cyan,
			R.drawable.home_intelligence_small_selected,
			R.drawable.home_intelligence_scene_cyan,
			R.drawable.home_intelligence_scene_selected };

	/**
	 * Indexed by changeTheme: modes 1 and 2 use entries 0 and 1, mode 4 uses 2, mode 5 uses 3 and
	 * mode 3 uses 4.
	 */
	private final String[] Textcolor = { "#479adc", "#479adc", "#b45e01",
			"#479adc", "#00b5a6" };
	//拿到主界面的颜色
	private String targetTextColor = "#479adc";
	//ViewFlipper的背景，包括主按钮和扇形背景
	private int[] targetImages = CoolSet;
	private Context mContext;
	private MApplication application;

	public boolean isDrawing() {
		return Drawing;
	}

	/**
	 * changeBackground runs first, before opt is built, so its decodes get null options. The fan
	 * and centre bitmaps must exist before their sizes are read below.
	 */
	private void initSize() {
		changeBackground(0);
		background_width = background.getWidth();
		background_height = background.getHeight();
		center_button_height = center_button.getHeight();
		CirclePaint = new Paint();
		CirclePaint.setColor(Color.parseColor("#33b5e5"));
		TextPaint = new Paint();
		TextPaint.setTextSize(getResources().getDimension(R.dimen.text_size_s));
		TextPaint.setColor(Color.parseColor("#ffffff"));
		TextPaint_bottom = new Paint();
		TextPaint_bottom.setTextSize(getResources().getDimension(
				R.dimen.text_size_b));
		TextPaint_bottom.setColor(Color.parseColor("#ffffff"));

		// Later decodes use 16-bit RGB_565, which has no alpha channel.
		opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;

	}

	/**
	 * The arc animation advances by calling invalidate from inside onDraw until mSweep leaves its
	 * range.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
			if (Drawing) {
				if (initExpanded) {//初始化已展开即点击完成
					if (isExpanded) {
						// 展开弧形
						canvas.drawArc(rect, 120, -mSweep - 120, true, ArcPaint);
						if (mSweep <= 210 && mSweep > -420) {
							mSweep -= SWEEP_INC;
							invalidate();
						}
					} else {
						// 合起弧形
						canvas.drawArc(rect, 120, 270 + -mSweep, true, ArcPaint);
						if (mSweep <= 260 && mSweep > -420) {
							mSweep += 25;
							invalidate();
						}
					}
				}
				// 画中间按钮背景
				canvas.drawBitmap(center_button,
						cx - getResources().getDimension(R.dimen.arc_bmainBtn_x),
						cy - getResources().getDimension(R.dimen.arc_bmainBtn_y),
						centerButtonPaint);
				// The label text and position depend on state: zhineng_guanjia near the button's
				// middle when open, the same string lower down when closed, and dingshi in control
				// model 3.
				if (isExpanded) {
					canvas.drawText(getResources().getString(R.string.zhineng_guanjia),
							cx  - (int)(center_button_height / 2.6),
							cy - center_button_height / 11, TextPaint);
				} else if (application.getControlModel() != 3) {
					// 字体颜色为#ffffff
					canvas.drawText(getResources().getString(R.string.zhineng_guanjia),
							cx - getResources().getDimension(R.dimen.arc_mainBtn_x),
							cy  + getResources().getDimension(R.dimen.arc_mainBtn_y),
							TextPaint_bottom);
				} else {
					// 字体颜色为#ffffff
					canvas.drawText(getResources().getString(R.string.dingshi),
							cx - getResources().getDimension(R.dimen.timerText_x),
							cy  + getResources().getDimension(R.dimen.timerText_y),
							TextPaint_bottom);
				}
			}else {
				//没有初始化的主按钮
				canvas.drawBitmap(center_button,
						cx - getResources().getDimension(R.dimen.arc_bmainBtn_x),
						cy - getResources().getDimension(R.dimen.arc_bmainBtn_y),
						centerButtonPaint);
				// 字体颜色为#ffffff
				canvas.drawText(getResources().getString(R.string.zhineng_guanjia),
						cx - getResources().getDimension(R.dimen.arc_mainBtn_x),
						cy  + getResources().getDimension(R.dimen.arc_mainBtn_y),
						TextPaint_bottom);
			}
	}

	/**
	 * The view is a square as wide as the fan bitmap; for example, a 400 px wide bitmap gives
	 * outerRadius 200, a 400 x 400 view and a centre at (200, 200 + 18dp).
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		background_width = background.getWidth();
		background_height = background.getHeight();
		outerRadius = background_width / 2;
		// 确定圆心
		cx = outerRadius;
		cy = outerRadius + PxUtil.dip2px(mContext, 18);
		// The arc oval reaches 10 px beyond the circle on each side and 100 px above and below, so
		// it is taller than it is wide.
		left = cx - outerRadius - 10;
		right = cx + outerRadius + 10;
		top = cy - outerRadius - 100;
		bottom = cy + outerRadius + 100;
		rect.set(left, top, right, bottom);
		setMeasuredDimension((int) (outerRadius * 2), (int) (outerRadius * 2));
	}

	public ArcDrawing(Context context) {
		super(context);
		mContext = context;
		application = (MApplication) context.getApplicationContext();
		// Modes must be filled before initSize, because toConformBitmap draws these labels into
		// the fan.
		Modes = new String[] {
				getResources().getString(R.string.jieneng), 
				getResources().getString(R.string.jiankang),
				getResources().getString(R.string.shushui),
				getResources().getString(R.string.zhineng),
				getResources().getString(R.string.qingjing)}; 
		initSize();
	}

	public ArcDrawing(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		application = (MApplication) context.getApplicationContext();
		// Same order as the first constructor: the labels come before initSize.
		Modes = new String[] {
				getResources().getString(R.string.jieneng), 
				getResources().getString(R.string.jiankang),
				getResources().getString(R.string.shushui),
				getResources().getString(R.string.zhineng),
				getResources().getString(R.string.qingjing)}; 
		initSize();
	}

	public ArcDrawing(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		application = (MApplication) context.getApplicationContext();
		// Same order as the first constructor: the labels come before initSize.
		Modes = new String[] {
				getResources().getString(R.string.jieneng), 
				getResources().getString(R.string.jiankang),
				getResources().getString(R.string.shushui),
				getResources().getString(R.string.zhineng),
				getResources().getString(R.string.qingjing)}; 
		initSize();
	}
	
	/**
	 * Frees both bitmaps. After this the view must not draw or take centre taps, since onDraw uses
	 * center_button and the centre-tap debounce posts to handler.
	 */
	public void recycle() {
		if (center_button != null) {
			center_button.recycle();
		}
		if (background != null) {
			background.recycle();
		}
		handler = null;
	}
	public void changeTheme() {
		// Rebuilds the theme from the mode of application.getCurrMAir().
		changeTheme(application.getCurrMAir().getMode());
	}
	// 根据模式切换背景
	public void changeTheme(int mode) {
		// 智能关家界面直接改变,定时则需要根据模式来改变
		if (application.getControlModel()!=3) {
			// Mode values outside 1 to 5 leave the icons and colour unchanged, but the fan is
			// still rebuilt and the button reset below.
			switch (mode) {
			case 1:
				targetImages = AutoSet;
				targetTextColor = Textcolor[0];
				break;
			case 2:
				targetImages = CoolSet;
				targetTextColor = Textcolor[1];
				break;
			case 3:
				targetImages = WetSet;
				targetTextColor = Textcolor[4];
				break;
			case 4:
				targetImages = HotSet;
				targetTextColor = Textcolor[2];
				break;
			case 5:
				targetImages = WindSet;
				targetTextColor = Textcolor[3];
				break;
			default:
				break;
			}
		}else {
			// Each call in control model 3 clones again, so slots 0 and 1 get the timing icons
			// while slots 2 to 10 keep the fan icons of whichever set was last chosen.
			targetImages = targetImages.clone();
			switch (mode) {
			case 1://自动
			case 2://制冷
			case 5://送风
				// This writes into a copy of the current set, so the shared set arrays keep
				// their own icons when they are selected again later.
				targetImages[0] = R.drawable.home_menu_timing;
				targetImages[1] = R.drawable.home_menu_timing_down;
				break;
			case 3://除湿
				targetImages[0] = R.drawable.home_menu_timing_cyan;
				targetImages[1] = R.drawable.home_menu_timing_down;
				break;
			case 4://制热
				targetImages[0] = R.drawable.home_menu_timing_green;
				targetImages[1] = R.drawable.home_menu_timing_down;
				break;

			default:
				break;
			}
		}
		
		// An open fan is closed first, since ChangeState() passes isExpanded as isClose.
		if (isExpanded) {// 如果已经展开
			ChangeState();
		}
		// Recomposes the fan with the new icons and colour, and resets the centre icon to slot 0.
		changeBackground(0);
		invalidate();
	}

	// 允许调度更多的属性控制在显示底部mode的控制
	public void ChangeState() {
		// Toggles the fan: an open fan closes and a closed one opens.
		ChangeState(isExpanded);
	}

	// 对外可直接指定是否是展开或者关闭当前状态
	public void ChangeState(boolean isClose) {
		// true closes the fan and shows slot 0; false opens it and shows slot 1. Both restart the
		// sweep at -120, though the arc only animates once initExpanded is set.
		mSweep = -120;
		if (isClose) {
			isExpanded = false;
			center_button = BitmapFactory.decodeResource(getResources(),
					targetImages[0], opt);
		} else {
			isExpanded = true;
			center_button = BitmapFactory.decodeResource(getResources(),
					targetImages[1], opt);
		}
		invalidate();

	}

	private void changeBackground(int index) {
		// toConformBitmap recycles this freshly decoded base image, so only its composed copy is
		// kept in background and the shader.
		background = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.home_menu_intelligence_spread_out, opt);
		background = toConformBitmap(background);
		shader = new BitmapShader(background, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP);
		ArcPaint.setShader(shader);
		center_button = BitmapFactory.decodeResource(getResources(),
				targetImages[0], opt);

	}

	/**
	 * 自定义的一些动画，这些有些是不方便自定义控件点击时使用的动画效果,在 modeChange中传出
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		float x = event.getX();
		float y = event.getY();
		//智能关家,只有点击这个按钮有效
		if (application.getControlModel()==3) {
			if (canTouch) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Squared distances avoid a square root: with a 100 px centre button, a touch
					// counts as the centre within 50 px of (cx, cy).
					if ((cx - x) * (cx - x) + (cy - y) * (cy - y) < center_button_height
							* center_button_height / 4) {
						// Returning true on the centre press is what lets the later ACTION_UP
						// reach this view and restore the closed icon; other presses return false.
						invalidate();
						// 次按钮执行点击事件
						if (myOnTouchListener != null) {
							myOnTouchListener.myOnLocalTouchListener(1);
						}
						return true;
					}
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					center_button = BitmapFactory.decodeResource(getResources(),
							targetImages[0], opt);
					invalidate();
				}
			}

		} else {// 遥控模式
			if (!canTouch) {//当前模式下的开关被拦截时 直接返回
				return false;
			}
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if ((cx - x) * (cx - x) + (cy - y) * (cy - y) < center_button_height
						* center_button_height / 4) {// 点击内圈
					// While pauseTouch is false, the centre tap is still consumed but changes
					// nothing.
					if (pauseTouch) {
						pauseTouch = false;
						centerButton = true;
						Drawing = true;
						initExpanded = true;
						isExpanded = !isExpanded;
						mSweep = -120;
						// 展开情况下拟设置主按钮的为不展开图标
						if (!isExpanded) {
							center_button = BitmapFactory.decodeResource(
									getResources(), targetImages[0], opt);
						} else {
							center_button = BitmapFactory.decodeResource(
									getResources(), targetImages[1], opt);
						}
						// 次按钮执行点击事件
						if (myOnTouchListener != null) {
							// The listener gets 1 when the fan has just opened and 0 when it has
							// just closed.
							myOnTouchListener.myOnLocalTouchListener(isExpanded ? 1
									: 0);
						}
						invalidate();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								pauseTouch = true;
							}
						}, 700);
					}
					return true;
				} else if ((cx - x) * (cx - x) + (cy - y) * (cy - y) < (background_height - 5)
						/ 2 * ((background_height - 5) / 2) && isExpanded) {// 点击外圈且打开的时候
	
					// Picking a sector closes the fan and hides it at once, because with Drawing
					// false onDraw skips the arc.
					centerButton = false;
					//中圈不画
					Drawing = false;
					isExpanded = false;
					mSweep = -120;
					invalidate();
					// The angle uses cx - x, and screen y points down, so 0 degrees is left of
					// centre and positive angles are below it. A touch 50 px left and 50 px below
					// gives 45 degrees and State 1; straight above gives -90 and State 3. Angles
					// of 60 to 120 (below centre), or exactly on a boundary, give State 6.
					if (Math.atan2(y - cy, cx - x) * 180 / Math.PI > 0
							&& Math.atan2(y - cy, cx - x) * 180 / Math.PI < 60) {
						changeBackground(0);
						State = 1;
					} else if (Math.atan2(y - cy, cx - x) * 180 / Math.PI > -60
							&& Math.atan2(y - cy, cx - x) * 180 / Math.PI < 0) {
						changeBackground(1);
						State = 2;
					} else if (Math.atan2(y - cy, cx - x) * 180 / Math.PI > -120
							&& Math.atan2(y - cy, cx - x) * 180 / Math.PI < -60) {
						changeBackground(2);
						State = 3;
					} else if (Math.atan2(y - cy, cx - x) * 180 / Math.PI > -180
							&& Math.atan2(y - cy, cx - x) * 180 / Math.PI < -120) {
						changeBackground(3);
						State = 4;
					} else if (Math.atan2(y - cy, cx - x) * 180 / Math.PI > 120
							&& Math.atan2(y - cy, cx - x) * 180 / Math.PI < 180) {
						changeBackground(4);
						State = 5;
	
					} else {
						State = 6;
					}
					// The listener receives 1 to 6, including 6 for a tap between or on sector
					// edges.
					if (modeChange != null) {
						modeChange.OnModeChangedListener(State);
					}
					return true;
				}
			}
		}
		return false;

	}

	/**
	 * Composes the fan onto a new ARGB_8888 bitmap of the same size: first the base image, then
	 * the five fan icons from even slots 2 to 10 at the pic dimension positions, then the five
	 * Modes labels in targetTextColor at the text positions. Returns null for null input.
	 */
	public Bitmap toConformBitmap(Bitmap background) {
		Bitmap newbmp = null;
		int bgWidth;
		int bgHeight;
		if (background == null) {
			return null;
		} else {
			bgWidth = background.getWidth();
			bgHeight = background.getHeight();
			newbmp = Bitmap.createBitmap(bgWidth, bgHeight,
					Bitmap.Config.ARGB_8888);
			Canvas cv = new Canvas(newbmp);
			cv.drawBitmap(background, 0, 0, null);
			// 各模式图标
			Bitmap jieneng1 = BitmapFactory.decodeResource(getResources(),
					targetImages[2], opt);
			Bitmap jiankang1 = BitmapFactory.decodeResource(getResources(),
					targetImages[4], opt);
			Bitmap shushui = BitmapFactory.decodeResource(getResources(),
					targetImages[6], opt);
			Bitmap zhineng = BitmapFactory.decodeResource(getResources(),
					targetImages[8], opt);
			Bitmap qingjing = BitmapFactory.decodeResource(getResources(),
					targetImages[10], opt);

			Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG
					| Paint.HINTING_ON);
			textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.ModeFontSize));
			textPaint.setTypeface(Typeface.DEFAULT_BOLD);

			textPaint.setColor(Color.parseColor(targetTextColor));
			Paint textPaint_aim = new Paint(Paint.ANTI_ALIAS_FLAG
					| Paint.HINTING_ON);
			textPaint_aim.setTextSize(getResources().getDimensionPixelSize(R.dimen.ModeFontSize));
			textPaint_aim.setTypeface(Typeface.DEFAULT_BOLD);
			textPaint_aim.setColor(getResources().getColor(R.color.ac_grey));
			// 绘制动画图片
			cv.drawBitmap(jieneng1,
					getResources().getDimension(R.dimen.pic1_x),
					getResources().getDimension(R.dimen.pic1_y), null);
			cv.drawBitmap(jiankang1,
					getResources().getDimension(R.dimen.pic2_x),
					getResources().getDimension(R.dimen.pic2_y), null);
			cv.drawBitmap(shushui,
					getResources().getDimension(R.dimen.pic3_x),
					getResources().getDimension(R.dimen.pic3_y), null);
			cv.drawBitmap(zhineng,
					getResources().getDimension(R.dimen.pic4_x),
					getResources().getDimension(R.dimen.pic4_y), null);
			cv.drawBitmap(qingjing,
					getResources().getDimension(R.dimen.pic5_x),
					getResources().getDimension(R.dimen.pic5_y), null);

			cv.drawText(Modes[0],
					getResources().getDimension(R.dimen.text1_x),
					getResources().getDimension(R.dimen.text1_y), textPaint);
			cv.drawText(Modes[1],
					getResources().getDimension(R.dimen.text2_x),
					getResources().getDimension(R.dimen.text2_y), textPaint);
			cv.drawText(Modes[2],
					getResources().getDimension(R.dimen.text3_x),
					getResources().getDimension(R.dimen.text3_y), textPaint);
			cv.drawText(Modes[3],
					getResources().getDimension(R.dimen.text4_x),
					getResources().getDimension(R.dimen.text4_y), textPaint);
			cv.drawText(Modes[4],
					getResources().getDimension(R.dimen.text5_x),
					getResources().getDimension(R.dimen.text5_y), textPaint);

			cv.save(Canvas.ALL_SAVE_FLAG);
			cv.restore();

			// The input bitmap and the icons are recycled once copied in, so callers must not use
			// the bitmap they passed; only the returned one stays valid.
			if (background != null) {
				try {
					background.recycle();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (jieneng1 != null) {
				try {
					jieneng1.recycle();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (jiankang1 != null) {
				try {
					jiankang1.recycle();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (shushui != null) {
				try {
					shushui.recycle();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (zhineng != null) {
				try {
					zhineng.recycle();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (qingjing != null) {
				try {
					qingjing.recycle();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return newbmp;
	}

	/**
	 * 绑定按钮回调方法
	 */
	public void setOnModeChangedListener(OnModeChangedListener listener) {
		// This listener is told State after each ring tap in remote control; with null the call is
		// skipped.
		modeChange = listener;
	}

	/**
	 * 绑定主按钮回调方法
	 */
	public void setOnLocalTouchListener(OnLocationTouchListener listener) {
		// This listener receives 1 or 0 after centre taps in remote control, and always 1 in
		// control model 3.
		myOnTouchListener = listener;
	}

}
