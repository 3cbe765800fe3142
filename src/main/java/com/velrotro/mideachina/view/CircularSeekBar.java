/*
 * A circular dial view: it draws a background bitmap and, while shown, a rotated overlay bitmap
 * and a draggable marker bitmap. Dragging near the marker moves it around the circle and adds up
 * the signed change in angle. Each time that sum passes a threshold, it steps one of two counters
 * up or down: progress in mode 1 or progress2 in mode 2. The view reports each step and the
 * release through OnNumberChangedListener. The bitmaps must be loaded through updateImageRes (the
 * constructors do this via initDrawable) before onLayout, because onLayout reads the background's
 * size to find the center and radii that onDraw and the touch code use.
 */
package com.velrotro.mideachina.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.util.ImageUtil;

public class CircularSeekBar extends View {

	public void setOutSideListener(OnTouchOutSideListener outSideListener) {
		this.outSideListener = outSideListener;
	}

	/**
	 * The fraction of the outer radius on which the marker travels, both at its start point and
	 * while dragged.
	 */
	private final static float BAN_JING_SIZE = 0.95F;
	private static final int TEMPERATURE = 1;
	private static final int WIND = 2;
	private static int size = 1;
	private Bitmap Waiyuan_left;
	private Bitmap Dayuan;
	public int[] centerPic;

	private boolean WenduEnable = true;// 可动态禁用

	public boolean isWenduEnable() {
		return WenduEnable;
	}

	public void setWenduEnable(boolean wenduEnable) {
		WenduEnable = wenduEnable;
	}

	public boolean isWind() {
		return isWind;
	}

	public void setWind(boolean isWind) {
		this.isWind = isWind;
	}

	public void recycle() {
	}

	private float f1;// 外圈图片宽度一半
	private Context mContext;
	private Bitmap progressMark;
	private Bitmap progressMarkPressed;
	// 光标已绘制过，布局时不再重置光标位置
	private boolean ClickInit = false;
	// 可控制小球移动
	private boolean enableButton = false;
	private boolean isWind = false;

	/**
	 * 外小圈paint
	 */
	private Paint waixiaoquanPaint = new Paint();
	boolean somethingChanged = false;// 数值发现改变?
	public boolean picMode = false;
	// mode2temp:1~100
	public int mode = 0;
	private int MaxTemperature = 30; // 设置温度最大值
	private int MinTemperature = 17; // 设置温度最小值

	private OnNumberChangedListener numberChanged = null;
	public OnTouchOutSideListener outSideListener;

	/**
	 * Picks the "_m" variants of the background and overlay for two specific Build.MODEL strings,
	 * and the default images for any other device.
	 */
	public void initDrawable() {
		if (Build.MODEL.equals("M353") || Build.MODEL.equals("M355")) {
			updateImageRes(R.drawable.zhileng_dayuan_bg_blue_m,
					R.drawable.zhileng_dayuan_bg_blue_left_m);
		} else {
			updateImageRes(R.drawable.zhileng_dayuan_bg_blue,
					R.drawable.zhileng_dayuan_bg_blue_left);
		}

	}

	private Paint circleColor = new Paint();
	private Paint innerColor = new Paint();

	private Paint circleRing = new Paint();

	/**
	 * All three constructors do the same paint setup and end with initDrawable, so Dayuan is
	 * loaded before the first onLayout dereferences it.
	 */
	public CircularSeekBar(Context context) {
		super(context);
		innerColor.setColor(Color.parseColor("#5033b5e5"));// InnerCircle
															// colors
		circleRing.setColor(Color.WHITE);
		circleColor.setAntiAlias(true);
		innerColor.setAntiAlias(true);
		circleRing.setAntiAlias(true);
		circleColor.setStrokeWidth(5);
		innerColor.setStrokeWidth(5);
		circleRing.setStrokeWidth(5);
		circleColor.setStyle(Paint.Style.FILL);
		mContext = context;
		initDrawable();
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public CircularSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		innerColor.setColor(Color.parseColor("#5033b5e5"));// InnerCircle
															// colors
		circleRing.setColor(Color.WHITE);
		circleColor.setAntiAlias(true);
		innerColor.setAntiAlias(true);
		circleRing.setAntiAlias(true);
		circleColor.setStrokeWidth(5);
		innerColor.setStrokeWidth(5);
		circleRing.setStrokeWidth(5);
		circleColor.setStyle(Paint.Style.FILL);
		mContext = context;
		initDrawable();
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public CircularSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		innerColor.setColor(Color.parseColor("#5033b5e5"));// InnerCircle
															// colors
		circleRing.setColor(Color.WHITE);
		circleColor.setAntiAlias(true);
		innerColor.setAntiAlias(true);
		circleRing.setAntiAlias(true);
		circleColor.setStrokeWidth(5);
		innerColor.setStrokeWidth(5);
		circleRing.setStrokeWidth(5);
		circleColor.setStyle(Paint.Style.FILL);
		mContext = context;
		initDrawable();
	}

	public void setOnNumberChangedListener(OnNumberChangedListener listener) {
		numberChanged = listener;
	}

	public int getMaxTemperature() {
		return MaxTemperature;
	}

	/**
	 * 内圈半径
	 */
	private float innerRadius;

	/**
	 * These bounds are applied only by AddProgress in mode 1; addOne does not clamp.
	 */
	public void setMaxTemperature(int maxTemperature) {
		MaxTemperature = maxTemperature;
	}

	public int getMinTemperature() {
		return MinTemperature;
	}

	public void setMinTemperature(int minTemperature) {
		MinTemperature = minTemperature;
	}

	/**
	 * 外圈半径
	 */
	private float outerRadius;
	/**
	 * 滑动点的实时坐标X
	 */
	private float markPointX;
	/**
	 * 滑动点的实时坐标Y
	 */
	private float markPointY;
	/**
	 * 实时的角度
	 */
	float degrees;
	/**
	 * 之前的角度
	 */
	private float perious_degrees;
	/**
	 * 圆心X
	 */
	public float cx;
	/**
	 * 圆心Y
	 */
	public float cy;
	/**
	 * 光标绘制位置X
	 */
	private float dx;
	/**
	 * 光标绘制位置Y
	 */
	private float dy;
	/**
	 * 开始点X
	 */
	private float startPointX;
	/**
	 * 开始点Y
	 */
	private float startPointY;
	/**
	 * 由角度或增减调用的标志位
	 */
	private boolean CALLED_FROM_ANGLE;

	private int progress;
	/**
	 * 百分比进度
	 */
	private int progressPercent;
	private int progress2 = 73;
	float centerx, centery;
	float distance;
	/**
	 * Used only by setAngle to scale an angle into a progress value.
	 */
	private int maxProgress = 80;
	// 手指的触摸速度
	private float speedOfDegrees = 5f;
	// 加减幅度
	private int changeValue = 1;
	// 手指触摸速度
	private int mDegreesSpeed = 100;
	// 圆心纵向偏移
	private int ADDUP = 45;
	private boolean passEvent = false;
	// 可动态停止移动
	public boolean movingMode = true;

	public int getProgress2() {
		return progress2;
	}

	public void setProgress2(int progress2) {
		this.progress2 = progress2;
	}

	/**
	 * isShow controls the overlay, the marker and touch handling; when false, onTouchEvent returns
	 * false and does not handle the event.
	 */
	public void setShowControl(boolean isShow) {
		this.isShow = isShow;
		invalidate();
	}

	public int getValueChangeRange() {
		return changeValue;
	}

	/**
	 * Sets the step added per threshold crossing, despite the parameter name.
	 */
	public void setValueChangeRange(int mDegreesSpeed) {
		this.changeValue = mDegreesSpeed;
	}

	/**
	 * Sets the threshold, in accumulated degrees, that a drag must pass before one step is
	 * applied.
	 */
	public void setValueSpeed(int mySpeed) {
		mDegreesSpeed = mySpeed;
	}

	public int getMaxProgress() {
		return maxProgress;
	}

	int show_alpha = 0;
	// 滑动的角度值
	private int angle = 0;
	private int arcAngle = 0;// 角度

	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;
	}

	public int getProgress() {
		return progress;
	}

	/**
	 * Stores nothing and ignores FromAdd: it only schedules a redraw and passes the value to the
	 * number listener.
	 */
	public void setProgress(int progress, boolean FromAdd) {
		postInvalidate();
		if (numberChanged != null) {
			numberChanged.OnNumberChanged(progress);
		}
	}

	public void setProgressPercent(int progressPercent) {
		this.progressPercent = progressPercent;
	}

	/**
	 * 光标绘制位置X
	 * 
	 * @return
	 */
	public float getXFromAngle() {
		// Centers the marker on markPointX using the wider of the two marker bitmaps, e.g. widths
		// 40 and 48 give x = markPointX - 24.
		int size1 = progressMark.getWidth();
		int size2 = progressMarkPressed.getWidth();
		int i = (size1 > size2) ? size1 : size2;
		float x = markPointX - i / 2;
		return x;
	}

	/**
	 * 光标绘制位置Y
	 * 
	 * @return
	 */
	public float getYFromAngle() {
		int size1 = progressMark.getHeight();
		int size2 = progressMarkPressed.getHeight();
		int i = (size1 > size2) ? size1 : size2;
		float y = markPointY - i / 2;
		return y;
	}

	public int getAngle() {
		return angle;
	}

	/**
	 * For example, angle 90 gives percent round(0.25*100)=25 and reports round(0.25*80)=20 with
	 * the default maxProgress; the field progress itself is not changed.
	 */
	public void setAngle(int angle) {
		this.angle = angle;
		setProgressPercent(Math.round((this.angle / 360f) * 100));
		CALLED_FROM_ANGLE = true;
		setProgress(Math.round((this.angle / 360f) * getMaxProgress()), false);
	}

	/**
	 * 设置进度监听器
	 */
	public void setSeekBarChangeListener(OnSeekChangeListener listener) {
		mListener = listener;
	}

	/**
	 * Stores the value only, without redraw or notification.
	 */
	public void setProgress(int progress) {
		this.progress = progress;
	}

	/**
	 * Loads the background, the rotating overlay and both marker bitmaps; f1 is half the overlay's
	 * width and is used to center it.
	 */
	public void updateImageRes(int bg, int leftRes) {
		Waiyuan_left = ImageUtil.getInstance(mContext).getBitmap(mContext,
				leftRes);
		Dayuan = ImageUtil.getInstance(mContext).getBitmap(mContext, bg, size);
		progressMark = ImageUtil.getInstance(mContext).getBitmap(mContext,
				R.drawable.scrubber_control_normal_holo);
		progressMarkPressed = ImageUtil.getInstance(mContext).getBitmap(
				mContext, R.drawable.scrubber_control_pressed_holo);
		f1 = Waiyuan_left.getWidth() / 2;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Increments the counter for the current mode without any bound; mode 0 does nothing.
	 */
	public void addOne() {
		if (mode == 1) {
			progress++;
			if (movingMode)
				setProgress(progress, false);

		} else if (mode == 2) {
			progress2++;
			if (movingMode)
				setProgress(progress2, false);
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// centerx stays 0 until onLayout, and it is negative only when the background is wider
		// than the view; in that case nothing is drawn.
		if (centerx < 0) {
		} else {
			if (Dayuan == null) {
				Dayuan = ImageUtil.getInstance(mContext).getBitmap(
						mContext,
						R.drawable.zhileng_dayuan_bg_blue,
						size);
			}
			// Drawn at its top-left corner so the bitmap's center lands on (cx, cy).
			canvas.drawBitmap(Dayuan, centerx, centery, null); 
			dx = getXFromAngle();
			dy = getYFromAngle();
			// The marker's drawn position is refreshed every frame from markPointX/Y, and moved()
			// later tests touches against it.
			if (isShow)
				// 绘制动态内圈
				drawBackgroundCircleAtMoved(canvas);
			if (isShow) { 
				// 绘制光标
				drawMarkerAtProgress(canvas);
				ClickInit = true;
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The center is horizontally in the view and vertically half the background's height plus
		// ADDUP, so the dial sits 45 px below the view's top edge plus half its height.
		cx = this.getWidth() / 2;
		cy = Dayuan.getHeight() / 2 + ADDUP;
		outerRadius = Dayuan.getWidth() / 2;
		// The inner radius is only barWidth (5 px) inside the outer one; the touch bands in
		// touchBall and movingBall widen it by 100 or 200 px.
		innerRadius = outerRadius - barWidth;
		centerx = cx - outerRadius;
		centery = cy - outerRadius;
		// 初始化起点
		startPointX = cx; 
		// The start point is straight above the center at 0.95 of the outer radius.
		startPointY = cy - outerRadius * BAN_JING_SIZE;
		// The marker is reset only until onDraw first draws it, so a later layout keeps the
		// dragged position.
		if (!ClickInit) {
			markPointX = startPointX;
			markPointY = startPointY;
		}

	}

	/**
	 * 画光标
	 * 
	 * @param canvas
	 */
	public void drawMarkerAtProgress(Canvas canvas) {
		if (progressMarkPressed == null) {
			progressMarkPressed = ImageUtil.getInstance(mContext).getBitmap(
					mContext, R.drawable.scrubber_control_pressed_holo);
		}
		if (progressMark == null) {
			progressMark = ImageUtil.getInstance(mContext).getBitmap(mContext,
					R.drawable.scrubber_control_normal_holo);
		}
		// IS_PRESSED is set during a drag and cleared on release, choosing which marker bitmap is
		// shown.
		if (IS_PRESSED) {
			canvas.drawBitmap(progressMarkPressed, this.dx, this.dy, null);
		} else {
			canvas.drawBitmap(progressMark, this.dx, this.dy, null);
		}
	}

	/**
	 * 绘制光标移动时连带的背景色块渐变效果
	 * 
	 * @param canvas
	 */
	private void drawBackgroundCircleAtMoved(Canvas canvas) {
		if (Waiyuan_left == null) {
			Waiyuan_left = ImageUtil.getInstance(mContext).getBitmap(mContext,
					R.drawable.zhileng_dayuan_bg_blue_left);
		}
		// Drawing goes into an offscreen layer so the rotation stays local; restoreToCount below
		// discards the layer and the matrix change.
		int sc = canvas.saveLayer(0, 0, this.getWidth(), this.getHeight(),
				null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
						| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
						| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
						| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
		// 绘制动画图片时保持中心点在图片中心偏移Pic_Source_Angle效果
		canvas.rotate(arcAngle - Pic_Source_Angle, cx, cy);
		// f1 comes from the overlay's width and is used for both axes to center it on (cx, cy).
		canvas.drawBitmap(Waiyuan_left, cx - f1, cy - f1, null);
		canvas.rotate((-arcAngle + Pic_Source_Angle), cx, cy);
		canvas.restoreToCount(sc);
	}

	/**
	 * The overlay is rotated 3 degrees less than arcAngle.
	 */
	private static final int Pic_Source_Angle = 3;

	private int barWidth = 5;

	/** 追加或减少进度 */
	public void AddProgress(int mprogress, boolean actionup) {
		// Adds the step to the counter for the current mode, reports the sum through setProgress,
		// then clamps the stored counter. Mode 1 clamps to MinTemperature..MaxTemperature and only
		// while WenduEnable is true; mode 2 clamps to 1..100.
		CALLED_FROM_ANGLE = true;
		if (mode == 1 && WenduEnable) {
			progress += mprogress;// 图中进度绘制
			setProgress(progress, true);
			if (progress > MaxTemperature) {
				progress = MaxTemperature;
			} else if (progress < MinTemperature) {
				progress = MinTemperature;
			}

		} else if (mode == 2) {
			progress2 += mprogress;
			setProgress(progress2, true);
			if (progress2 > MaxTemperature_mode2) {
				progress2 = MaxTemperature_mode2;
			} else if (progress2 < MinTemperature_mode2) {
				progress2 = MinTemperature_mode2;
			}
		}
	}

	/**
	 * A no-op default, so getSeekBarChangeListener returns a usable object until replaced.
	 */
	private OnSeekChangeListener mListener = new OnSeekChangeListener() {
		@Override
		public void onProgressChange(CircularSeekBar view, int newProgress) {
			 
		}
	};

	/**
	 * 获得进度监听器
	 */
	public OnSeekChangeListener getSeekBarChangeListener() {
		return mListener;
	}

	/**
	 * 进度变化接口
	 */
	public interface OnSeekChangeListener {
		void onProgressChange(CircularSeekBar view, int newProgress);
	}

	private int MaxTemperature_mode2 = 100; // 设置温度最大值
	private int MinTemperature_mode2 = 1; // 设置温度最小值
	/**
	 * Public, so callers can also change which marker bitmap is drawn.
	 */
	public boolean IS_PRESSED = false;
 
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// DOWN, MOVE and UP all go through moved(); the two flags tell it which phase it is in.
		if (isShow) {
			 
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				// 判断当按下时在原点Normal移动准备作好
				moved(event.getX(), event.getY(), true, false);
				passEvent = true;
				break;
			}
			case MotionEvent.ACTION_UP: {
				moved(event.getX(), event.getY(), false, true);
				passEvent = true;
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				moved(event.getX(), event.getY(), false, false);
				passEvent = false;
				break;
			}
			default:
				break;
			}
			return true;
		} else
			return false;
	}

	private float pre_degrees;
	// 增加减的信号：当发生分频变化时，按大于0的正增长累加，按小于0的负负增长累加
	private boolean InAdd = true;
	/**
	 * The margin in pixels around the ring: 100 for a press to grab the marker, twice that while
	 * dragging.
	 */
	private float adjustmentFactor = 100;

	float mark_degrees;

	private boolean isShow = true;

	// 处理触摸移动
	private void moved(float x, float y, boolean DOWN, boolean UP) {
		// Grabbing starts when the touch lies within width*sqrt(2) of the marker's top-left draw
		// point. For example, width 40 gives a threshold of 3200 squared, about 56.6 px;
		// enableButton then stays set until release or until the touch leaves the band.
		if ((dx - x) * (dx - x) + (dy - y) * (dy - y) < progressMark.getWidth()
				* 2 * progressMark.getWidth())
			enableButton = true;
		distance = (float) Math.sqrt(Math.pow(x - cx, 2) + Math.pow(y - cy, 2));
		if (enableButton) {

			// Angles are measured clockwise from straight up: a touch right of the center gives
			// 90, below gives 180, left gives -90, so values lie in (-180, 180].
			if (touchBall(DOWN)) { 

				// On press, the starting angle is recorded so the first move measures its change
				// from there.
				perious_degrees = pre_degrees = (float) Math.toDegrees(Math.atan2(x - cx, cy - y));
			} else if (movingBall(DOWN)) { 
				// Subtracting pi/2 turns the clockwise-from-up angle into screen coordinates; for
				// example, 90 gives cos 0 = 1 and sin 0 = 0, which puts the marker right of the
				// center.
				IS_PRESSED = true;
				// X=x0+r*cos(a)
				markPointX = (float) (cx + outerRadius
						* Math.cos(Math.atan2(x - cx, cy - y)
								- Math.PI / 2) * BAN_JING_SIZE);
				// Y=y0+r*SIN(a)
				markPointY = (float) (cy + outerRadius
						* Math.sin(Math.atan2(x - cx, cy - y)
								- Math.PI / 2) * BAN_JING_SIZE);
				// 直接用数学函数计算出对应的degrees
				degrees = (float) (Math.toDegrees(Math.atan2(x - cx, cy - y)) % 360); 
				Log.d("KKK", "degrees = " + degrees
						+ "perious_degrees = " + perious_degrees);
				// Sameper needs both truncated angles nonzero and of the same sign, so a move
				// across the top (0) or bottom (±180), e.g. 170 to -175, adds nothing instead of a
				// jump of -345.
				if (degrees > perious_degrees && Sameper((int) degrees, (int) perious_degrees)) {
					if (!InAdd)
						speedOfDegrees = 0;
					// A change of direction first zeroes the sum, so only uninterrupted turning
					// counts. For example, starting at 5 and turning clockwise 110 degrees gives
					// 115, which passes the default threshold of 100.
					speedOfDegrees = (degrees - perious_degrees)
							+ speedOfDegrees;
					InAdd = true;
				} else if (degrees < perious_degrees && Sameper((int) degrees, (int) perious_degrees)) {
					if (InAdd)
						speedOfDegrees = 0;
					speedOfDegrees = (degrees - perious_degrees)
							+ speedOfDegrees;
					InAdd = false;
				}
				Log.d("KKK", "speedOfDegrees = "+speedOfDegrees);
				perious_degrees = degrees;
				// The overlay follows the finger's rounded angle even when no step is taken.
				arcAngle = Math.round(degrees); 
				if (speedOfDegrees < -mDegreesSpeed) {// 自定义取值范围
					if (isWind) {
						// In wind mode the step scales with the sum, e.g. -115/3 truncates to -38
						// times changeValue; otherwise it is a single changeValue.
						AddProgress(
								(int) (speedOfDegrees / 3) * changeValue,
								UP);
					} else {
						AddProgress(-1 * changeValue, UP);
					}

					// The sum restarts after each step, so a long drag produces one step per
					// threshold passed.
					speedOfDegrees = 0;
					somethingChanged = true;
				}
				else if (speedOfDegrees > mDegreesSpeed) {// 自定义取值范围
					if (isWind) {
						AddProgress(
								(int) (speedOfDegrees / 3) * changeValue,
								UP);
					} else {
						AddProgress(1 * changeValue, UP);
					}

					speedOfDegrees = 0;
					somethingChanged = true;
				}
				// On release inside the band, the marker is let go and the current mode's counter
				// is reported once.
				if (UP) {// 离手后
					IS_PRESSED = false;
					enableButton = false;
					if (numberChanged != null) {
						somethingChanged = false;
						numberChanged.OnNumberChangedActionUp(mode == 2 ? progress2 : progress);
					}

				}

			} else { 
				// Reached when a press falls outside the narrow band or a drag leaves the wide
				// band; the counter is reported as on release, and grabbing ends.
				if (numberChanged != null) {
					somethingChanged = false;
					numberChanged.OnNumberChangedActionUp(mode == 2 ? progress2 : progress);
				}
				IS_PRESSED = false;
				enableButton = false;
			} 
			invalidate();
		}
		else {
			// A press that did not grab the marker and lies outside the inner radius is reported
			// as an outside touch.
			if(distance>innerRadius&&DOWN&&outSideListener!=null){
				outSideListener.OnTouchOutside();
			}
		}
		 
	}

	/**
	 * The drag band (±200 px) is wider than the press band, so a finger may drift off the ring
	 * without letting go.
	 */
	private boolean movingBall(boolean DOWN) {
		return distance < outerRadius + adjustmentFactor
				* 2
				&& distance > innerRadius - adjustmentFactor
						* 2
				&& DOWN == false;
	}

	/**
	 * Only a press qualifies, and only within 100 px of the ring.
	 */
	private boolean touchBall(boolean DOWN) {
		return distance < outerRadius + adjustmentFactor
				&& distance > innerRadius - adjustmentFactor
				&& DOWN == true;
	}

	/**
	 * True only when both values are nonzero and share a sign.
	 */
	private boolean Sameper(int num1,int num2){
		return num1*num2>0;
	}
}
