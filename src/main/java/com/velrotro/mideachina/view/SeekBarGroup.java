/*
 * Draws a round climate-control panel as a custom ViewGroup: a CircularSeekBar fills the view, and
 * around it sit a center number with its unit, up and down arrows, three choice buttons, two
 * pop-up button lists (mode and direction), a power image with caption, and a timer row. init
 * builds the children, gives them the fixed ids that onLayout switches on, wires listeners and
 * loads default data, in that order. The fields TorW, temperature, speed, mode and direction are
 * shared state. The seek bar callback, the arrow clicks, updateData and setCenterText all read and
 * clamp them. changeCurrState hides the panels and then shows the one for the requested status,
 * toggling when the same status repeats, and outside code hears of changes through four optional
 * listeners that are null-checked before each call.
 */
package com.velrotro.mideachina.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.MApplication;
import com.velrotro.mideachina.manager.AirFunCheckManager;
import com.velrotro.mideachina.util.PxUtil;
import com.velrotro.mideachina.util.SoundEffectManager;

import java.util.Locale;

/**
 * Also acts as the click listener for the mode and direction list buttons, so those share one
 * onClick that dispatches on their fixed view ids; the arrows and the three choice buttons get
 * anonymous listeners in initListener instead.
 */
public class SeekBarGroup extends ViewGroup implements View.OnClickListener {

    /**
     * Ids of the three FrameLayouts that wrap the choice buttons; onLayout matches on them to
     * place each frame around the circle.
     */
    private static final int VIEW_ID_IV_1 = 1;
    private static final int VIEW_ID_IV_2 = 2;
    private static final int VIEW_ID_IV_3 = 3;
    /**
     * Static and rewritten by init from the default locale, so all instances share the value from
     * the latest construction; initChooseBtn reads it, so init must set it before initUI runs.
     */
    private static int TEXTSIZE_BTN = 15;
    /**
     * Status codes accepted by changeCurrState and echoed to OnSBGStateChangeListener;
     * changeCurrState also accepts 6, and the listener can also receive -1, 10 and 99 from other
     * paths.
     */
    public static final int Seek_Status_OPEN = 0;
    public static final int Seek_Status_Model = 1;
    public static final int Seek_Status_FengSu = 2;
    public static final int Seek_Status_FengXiang = 3;
    public static final int Seek_Status_CLOSE = 4;
    public static final int Seek_Status_VOICE = 5;
    private static final int PADDING = 8;
    private static final int TEXTSIZE_S = 16;
    /**
     * Fixed child ids that onLayout switches on; together with 10, which tv_unit gets directly in
     * initTimeView, they must stay distinct, or two children would be placed by the same formula.
     */
    private static final int VIEW_ID_UPPER = 11;
    private static final int VIEW_ID_DOWNER = 12;
    private static final int VIEW_ID_CENTER_V = 5;
    private static final int VIEW_ID_TURN_OFF_TEXT = 8;
    private static final int VIEW_ID_TURUN_OFF = 7;
    private static final int VIEW_ID_NOT_TIME_SHOW = 6;
    private static final int VIEW_ID_SHANGXIAFENG = 20;
    private static final int VIEW_ID_ZUOYOUFENG = 13;
    private static final int VIEW_ID_FENGXIANG_LAYOUT = 14;
    private static final int VIEW_ID_MOSHI_LAYOUT = 15;
    private static final int VIEW_ID_AROUND = 16;
    private static final int VIEW_ID_TURNOFF = 17;
    private static final int VIEW_ID_ZHILENG = 22;
    private static final int VIEW_ID_CHOUSHI = 26;
    private static final int VIEW_ID_ZHIRE = 23;
    private static final int VIEW_ID_ZIDONG = 24;
    private static final int VIEW_ID_SONGFENG = 25;
    private static final int VIEW_ID_CLOCK_IMG = 9;
    private static final int VIEW_ID_Circle_Seek_Bar = 0;

    TextView turnOff_text;
    Button chouShiBtn;
    ImageView downner;
    Button zhiReBtn;
    Button ziDongBtn;
    Button songFengBtn;
    FrameLayout fengXiangBtnLayout;
    FrameLayout fengSuBtnLayout;
    FrameLayout moshiBtnLayout;
    Button zhiLengBtn;
    Button shangXiaBtn;
    Button zuoYouBtn;
    Button aroundBtn;
    Button turnOffBtn;
    LinearLayout fengXiangLayout;
    LinearLayout moShiLayout;
    Button fengXiangChooseBtn; // 风向选择button
    Button fengSuChooseBtn; // 风速选择button
    Button moShiChooseBtn; // 模式选择button
    ImageView turnOff;
    LinearLayout centerBgLayout;
    RelativeLayout centerTempFontLayout;
    TextView tv_center;
    TextView tv_center_p;
    TextView tv_unit;
    ImageView upper;
    private MApplication application;
    /**
     * Center text sizes in sp: the smaller AUTO size is used for the word Auto, and
     * CENTER_TVSIZE_S for the "00" half of a split 100.
     */
    private final static int AUTO_TVSIZE = 80;
    private final static int CENTER_TVSIZE = 120;
    private final static int CENTER_TVSIZE_S = 110;
    /**
     * Read in onLayout: screens at or below 240 dpi shift the vertical center down by 40 px.
     */
    private int densityDPI;
    /**
     * Summed in onMeasure from children marked POSITION_LEFT or POSITION_RIGHT, then used in
     * onLayout to narrow the band given to middle children; reset to 0 at the start of each
     * measure pass.
     */
    private int mLeftWidth;
    private int mRightWidth;
    private Typeface tf;
    // 钟表图标
    ImageView clock;
    // 时间文本
    TextView now_time;

    private boolean isPlaySound = true;
    /**
     * The last status passed to changeCurrState; a repeat of the same value is what turns a
     * choice-button click into a toggle.
     */
    private int currSeekStatus = Seek_Status_OPEN;
    // 当前模式
    private int mode;
    // 风向
    private int direction;
    // 默认温度为17
    private int temperature = 17;
    /**
     * Kept within 0 to 100, or 40 to 70 when the current air mode is 3, by setCenterText; 0 is
     * displayed as Auto.
     */
    private int speed;
    // 语言
    private String language;
    // 当前显示的内容
    // 0 模式 1 温度 2风速 3风向
    private int TorW = 1;
    private final static int Curr_Center_Control_Model_Mode = 0;
    private final static int Curr_Center_Control_Model_Temperature = 1;
    private final static int Curr_Center_Control_Model_Wind = 2;
    private final static int Curr_Center_Control_Model_FengXiang = 3;
    // 背景图的高(像素)
    private int background_height;
    private Context mContext;
    int measuredWidth;
    int measuredHeight;
    /**
     * Cleared when a seek bar event falls outside 17 to 30, so that event does not redraw the
     * center; wind events do not clear it, so clamped speeds are still shown.
     */
    private boolean update_textView = true; // progress的改变是否要显示在tv_center上
    /**
     * Cleared by every accepted arrow press and set back only by setUpDownClickable or by the
     * press blocked in mode 5; while it is false, only control models 3 and 4 can still use the
     * arrows.
     */
    private boolean upDownClickable = true;
    /**
     * When false, the fengSu choice button shows an explanatory tip instead of opening the wind
     * view.
     */
    private boolean FengsuEnable = true;
    private boolean WenduEnable = true;
    CircularSeekBar CSB;
    /**
     * 风向回调接口
     */
    private OnWindChangedListener windChange = null;
    /**
     * 温度回调接口
     */
    private OnTemperatureChangedListener temperatureChange = null;
    /**
     * 切换回调接口
     */
    private OnSwitchChangedListener swichChanged = null;
    /**
     * 状态改变回调接口
     */
    private OnSBGStateChangeListener stateChanged = null;
    /**
     * Reused on every onLayout pass so positioning each child allocates no new Rect.
     */
    private final Rect mTmpContainerRect = new Rect();
    private final Rect mTmpChildRect = new Rect();

    private static final int PADDING_LR = 10;

    /**
     * Offset in dp added to most vertical positions in onLayout when Build.MODEL contains the
     * checked substring; also used as centerTempFontLayout's left padding.
     */
    private static final int Phone_Special_MX3 = -5;
    /**
     * Left padding in dp for tv_center when it shows the "00" of 100; centerBgLayout's left
     * padding is LEFT minus 85, that is -63 dp.
     */
    private static final int LEFT = 22;
    int Progressing = 0;
    boolean Disappear = false;
    boolean ShowUp = true;
    boolean iv1_flag = false;
    boolean iv2_flag = false;
    /**
     * Toggle for repeated clicks on the same choice button: set true when a new status is chosen,
     * flipped on each repeat, and used as the show flag.
     */
    private boolean sameModelStatus = false;
    private boolean isTurnOff = false;

    /**
     * Color resource ids chosen by updateModelBtn: mode 1 picks index 0, mode 2 index 1, 3 index
     * 2, 4 index 3, 5 index 4, any other mode index 0.
     */
    private int[] TextColorRes = new int[]{R.color.ac_blue, R.color.ac_blue,
            R.color.ac_light_green, R.color.cyan, R.color.ac_blue};

    /**
     * A color resource id, not a color value; it is resolved through getResources().getColor when
     * the selected mode and direction buttons are tinted.
     */
    private int TargetTextColor = TextColorRes[0];
    /**
     * One Toast reused by showTip, so a new tip replaces the shown text instead of queueing
     * another toast.
     */
    private Toast mToast;

    /**
     * Both constructors store the context before init, because init builds every child from
     * mContext.
     */
    public SeekBarGroup(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public SeekBarGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * The steps must run in this order: application is read by initChooseBtn and setCenterText;
     * initSize sets the height that addViewToParent uses; initUI creates the children that
     * initViewId and initListener touch; initDefaultUI pushes data through the finished views.
     */
    public void init() {
        // 密度
        DisplayMetrics dm = new DisplayMetrics();
        // The freshly created DisplayMetrics is replaced by the resource metrics; only densityDpi
        // is kept, for onLayout.
        dm = getResources().getDisplayMetrics();
        densityDPI = dm.densityDpi;

        Locale l = Locale.getDefault();
        language = l.getLanguage();
        // English labels get 10 sp choice-button text and other languages 15 sp.
        if ("en".equals(language)) {
            TEXTSIZE_BTN = 10;
        } else {
            TEXTSIZE_BTN = 15;
        }
        // Must come before initUI, because initChooseBtn asks the current air for its mode to pick
        // the fengSu label.
        application = (MApplication) mContext.getApplicationContext();
        initTypeStyle();
        initSize();
        initUI();
        initViewId();
        initListener();
        initDefaultUI();
        mToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
    }

    private void initTypeStyle() {
        // The font is applied to now_time, tv_center and tv_center_p in initTimeView, so this must
        // run first.
        tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/font.ttf");
        tf.isBold();
    }

    /**
     * Decodes the background only to read its height and recycles the bitmap at once; on any
     * exception background_height stays 0, and onMeasure then yields an 80 by 80 px view (200 on
     * the special models).
     */
    private void initSize() {
        try {
            Bitmap markerPic = BitmapFactory.decodeResource(
                    mContext.getResources(), R.drawable.zhileng_dayuan_bg_blue);
            background_height = markerPic.getHeight();
            markerPic.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * addViewToParent comes last because it attaches views created by the four calls before it.
     */
    private void initUI() {
        initCircleBar();
        addFengxiangViews();
        addModeViews();
        initChooseBtn();
        initTimeView();
        addViewToParent();
    }

    /**
     * Children draw in the order they are added, so CSB goes first and sits beneath, and the
     * arrows go last and sit on top; each params object is the nested LayoutParams, which
     * onMeasure and onLayout cast to.
     */
    private void addViewToParent() {
        // 风速View
        RelativeLayout.LayoutParams lp_unit = new RelativeLayout.LayoutParams(
                PxUtil.dip2px(mContext, 0), PxUtil.dip2px(mContext, 0));
        lp_unit.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp_unit.addRule(RelativeLayout.CENTER_VERTICAL);

        // 将温度放在layout中央,便于自适应,解决字符没有部分显示的问题
        RelativeLayout.LayoutParams centerNumberTvLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        centerNumberTvLp.addRule(RelativeLayout.CENTER_IN_PARENT);

        RelativeLayout.LayoutParams centerTvLayoutLP = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // 根据控件宽高适配
        SeekBarGroup.LayoutParams centerBaseLp = new SeekBarGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        centerBaseLp.leftMargin = PxUtil.dip2px(mContext, -2);
        SeekBarGroup.LayoutParams lp1 = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams centerLP = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        centerLP.gravity = Gravity.CENTER;
        LayoutParams chooseBtnLP = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        chooseBtnLP.topMargin = PxUtil.dip2px(mContext, 10);
        // List panels get background_height as their height so they are measured no taller than
        // the circle.
        LayoutParams lp1_limit_in_circle = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, background_height);
        LayoutParams clockLP = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        clockLP.setMargins(0,
                PxUtil.dip2px(mContext, -PADDING),
                0,
                PxUtil.dip2px(
                        mContext, 40));

        centerTempFontLayout.addView(tv_center, centerNumberTvLp);

        // Added after tv_center, so the "1" draws above the other number where they overlap.
        centerTempFontLayout.addView(tv_center_p, centerNumberTvLp);

        centerBgLayout.addView(centerTempFontLayout, centerTvLayoutLP);
        addView(CSB, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(turnOff, lp1);
        addView(turnOff_text, lp1);

        addView(fengXiangBtnLayout, chooseBtnLP);
        addView(fengSuBtnLayout, chooseBtnLP);
        addView(moshiBtnLayout, lp1);
        addView(fengXiangLayout, lp1_limit_in_circle);
        addView(moShiLayout, lp1_limit_in_circle);

        addView(clock, clockLP);
        addView(now_time, clockLP);
        addView(centerBgLayout, centerBaseLp);
        addView(tv_unit, centerBaseLp);
        addView(upper, lp1);
        addView(downner, lp1);
    }

    /**
     * Builds the timer row, the power image and caption, the center number pair with unit, the
     * arrows and the two containers that hold the center number.
     */
    private void initTimeView() {
        clock = new ImageView(mContext);
        clock.setImageResource(R.drawable.timing_on);
        clock.setVisibility(View.GONE);
        now_time = new TextView(mContext);
        now_time.setTextColor(Color.WHITE);
        now_time.setTextSize(getResources()
                .getDimension(R.dimen.timer_text));
        now_time.setTypeface(tf);

        turnOff = new ImageView(mContext);
        turnOff_text = new TextView(mContext);
        turnOff.setImageResource(R.drawable.turnoff);
        turnOff_text.setText(mContext.getString(R.string.dianjikaiji));
        turnOff_text.setTextSize(20);
        turnOff_text.setTextColor(Color.WHITE);

        // 温度
        tv_center = new TextView(mContext);
        tv_unit = new TextView(mContext);

        tv_center.setTextColor(Color.WHITE);
        tv_center.setGravity(Gravity.CENTER);
        tv_center.setTextSize(CENTER_TVSIZE);

        tv_center.setTypeface(tf);

        // A 5 dp bottom padding is the normal state; configWindSpeed and setTexttoNomal restore
        // exactly this padding.
        tv_center.setPadding(PxUtil.dip2px(mContext, 0),
                PxUtil.dip2px(mContext, 0), 0, PxUtil.dip2px(mContext, 5));

        tv_center_p = new TextView(mContext);
        tv_center_p.setTextColor(Color.WHITE);
        tv_center_p.setGravity(Gravity.CENTER);
        tv_center_p.setTextSize(CENTER_TVSIZE_S);
        tv_center_p.setTypeface(tf);
        tv_center_p.setPadding(PxUtil.dip2px(mContext, 0),
                PxUtil.dip2px(mContext, 0), PxUtil.dip2px(mContext, 135), PxUtil
                        .dip2px(mContext, 5));
        // Hidden until changeCurrState opens the wind view, so its "1" appears only there.
        tv_center_p.setVisibility(View.GONE);

        // unit
        tv_unit.setGravity(Gravity.CENTER);
        tv_unit.setPadding(PxUtil.dip2px(mContext, 0), 0,
                PxUtil.dip2px(mContext, 5), PxUtil.dip2px(mContext, 20));

        tv_unit.setTextSize(45);
        tv_unit.setGravity(Gravity.LEFT | Gravity.TOP);

        tv_unit.setTextColor(Color.parseColor("#FF8800"));
        // tv_unit's id is set here rather than in initViewId; onLayout's case 10 depends on it.
        tv_unit.setId(10);

        // 形成按钮
        upper = new ImageView(mContext);
        downner = new ImageView(mContext);

        // 增加点击事件
        upper.setOnClickListener(this);
        downner.setOnClickListener(this);

        upper.setImageResource(R.drawable.up);
        downner.setImageResource(R.drawable.down);
        upper.setPadding(PxUtil.dip2px(mContext, 20),
                PxUtil.dip2px(mContext, 5), PxUtil.dip2px(mContext, 20),
                PxUtil.dip2px(mContext, 5));
        downner.setPadding(PxUtil.dip2px(mContext, 20),
                PxUtil.dip2px(mContext, 5), PxUtil.dip2px(mContext, 20),
                PxUtil.dip2px(mContext, 5));

        centerTempFontLayout = new RelativeLayout(mContext);
        centerTempFontLayout.setPadding(PxUtil.dip2px(mContext, Phone_Special_MX3),
                0, PxUtil.dip2px(mContext, 0), 0);
        centerBgLayout = new LinearLayout(mContext);
        centerBgLayout.setOrientation(LinearLayout.VERTICAL);
        centerBgLayout.setGravity(Gravity.CENTER);
        centerBgLayout.setPadding(PxUtil.dip2px(mContext, 4), 0,
                PxUtil.dip2px(mContext, 10), 0);
        // This call overrides the padding just set, leaving a left padding of LEFT minus 85, that
        // is -63 dp.
        centerBgLayout.setPadding(PxUtil.dip2px(mContext, LEFT - 85),
                PxUtil.dip2px(mContext, -1), PxUtil.dip2px(mContext, 0),
                PxUtil.dip2px(mContext, 0));
    }

    /**
     * 初始化圆形进度条
     *
     * @Title: initCircleBar
     */
    private void initCircleBar() {
        CSB = new CircularSeekBar(mContext);
        // 17 to 30 is the same range the callback and setCenterText clamp to; changing one without
        // the others lets the bar and the text disagree.
        CSB.setMaxTemperature(30);
        CSB.setMinTemperature(17);
    }

    /**
     * @Title: initViewId
     * @Description: 给子控件赋予 id
     */
    private void initViewId() {
        // onLayout positions children only by these ids, so this must run after the views exist
        // and before the first layout.
        CSB.setId(VIEW_ID_Circle_Seek_Bar);
        fengXiangBtnLayout.setId(VIEW_ID_IV_1);
        fengSuBtnLayout.setId(VIEW_ID_IV_2);
        moshiBtnLayout.setId(VIEW_ID_IV_3);
        // 显示/隐藏中间温度
        centerBgLayout.setId(VIEW_ID_CENTER_V);
        now_time.setId(VIEW_ID_NOT_TIME_SHOW);
        turnOff.setId(VIEW_ID_TURUN_OFF);
        turnOff_text.setId(VIEW_ID_TURN_OFF_TEXT);

        clock.setId(VIEW_ID_CLOCK_IMG);
        // 增加调节温度按钮
        upper.setId(VIEW_ID_UPPER);
        downner.setId(VIEW_ID_DOWNER);
        // 风向，模式、风速选择区域
        fengXiangLayout.setId(VIEW_ID_FENGXIANG_LAYOUT);
        moShiLayout.setId(VIEW_ID_MOSHI_LAYOUT);
        shangXiaBtn.setId(VIEW_ID_SHANGXIAFENG);
        zuoYouBtn.setId(VIEW_ID_ZUOYOUFENG);
        aroundBtn.setId(VIEW_ID_AROUND);
        turnOffBtn.setId(VIEW_ID_TURNOFF);
        zhiLengBtn.setId(VIEW_ID_ZHILENG);
        zhiReBtn.setId(VIEW_ID_ZHIRE);
        ziDongBtn.setId(VIEW_ID_ZIDONG);

        songFengBtn.setId(VIEW_ID_SONGFENG);
        chouShiBtn.setId(VIEW_ID_CHOUSHI);

    }

    /**
     * @Description: 增加模式 风速 风向 三个选择Button
     */
    private void initChooseBtn() {
        // Each choice button is wrapped in its own FrameLayout, and onLayout positions the frames;
        // the fengXiang button sits deeper inside its frame, with 50 dp top and 10 dp left margins
        // against 5 dp for the others.
        fengXiangChooseBtn = new Button(mContext);
        fengSuChooseBtn = new Button(mContext);
        moShiChooseBtn = new Button(mContext);

        fengXiangChooseBtn.setTextSize(TEXTSIZE_BTN);
        fengXiangChooseBtn.setTextColor(Color.WHITE);
        fengXiangChooseBtn.setPadding(0, 0, 0, 0);
        fengSuChooseBtn.setTextSize(TEXTSIZE_BTN);
        fengSuChooseBtn.setTextColor(Color.WHITE);
        fengSuChooseBtn.setPadding(0, 0, 0, 0);
        moShiChooseBtn.setTextSize(TEXTSIZE_BTN);
        moShiChooseBtn.setTextColor(Color.WHITE);
        moShiChooseBtn.setPadding(0, 0, 0, 0);


        fengXiangBtnLayout = new FrameLayout(mContext);
        fengSuBtnLayout = new FrameLayout(mContext);
        moshiBtnLayout = new FrameLayout(mContext);

        fengXiangChooseBtn
                .setBackgroundResource(R.drawable.dayuan_button_background);
        fengSuChooseBtn
                .setBackgroundResource(R.drawable.dayuan_button_background);
        moShiChooseBtn
                .setBackgroundResource(R.drawable.dayuan_button_background);
        fengSuChooseBtn.setPadding(0, 0, 0, 0);
        fengXiangChooseBtn.setPadding(0, 0, 0, 0);
        moShiChooseBtn.setPadding(0, 0, 0, 0);
        fengXiangChooseBtn.setText(getResources()
                .getString(R.string.fengxiang));
        // Mode 3 labels the second choice button with the wet string instead of the speed string;
        // ChangeFengSuBtnRes keeps this label in step later.
        if (application.getCurrMAir().getMode() == 3) {
            fengSuChooseBtn.setText(getResources().getString(R.string.wet));
        } else {
            fengSuChooseBtn.setText(getResources().getString(R.string.fengsu));
        }

        int dpW = 48;
        int DPH = 48;

        LayoutParams lp_button = new LayoutParams(
                PxUtil.dip2px(mContext, dpW), PxUtil.dip2px(mContext, DPH));
        LayoutParams fengXianglp = new LayoutParams(
                PxUtil.dip2px(mContext, dpW), PxUtil.dip2px(mContext, DPH));
        lp_button.topMargin = PxUtil.dip2px(mContext, 5);
        lp_button.leftMargin = PxUtil.dip2px(mContext, 5);
        fengXianglp.topMargin = PxUtil.dip2px(mContext, 50);
        fengXianglp.leftMargin = PxUtil.dip2px(mContext, 10);

        moshiBtnLayout.addView(moShiChooseBtn, lp_button);
        fengXiangBtnLayout.addView(fengXiangChooseBtn, fengXianglp);
        fengSuBtnLayout.addView(fengSuChooseBtn, lp_button);

    }

    /**
     * Direction codes 1 to 4 match those set in onClick (1 turnOffBtn, 2 shangXiaBtn, 3 zuoYouBtn,
     * 4 aroundBtn); any other value leaves the current icon unchanged.
     */
    public void ChangeFengxiangBtnRes(int flag) {
        switch (flag) {
            case 1:
                fengXiangChooseBtn.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.hom_wind_direction_off, 0, 0);
                break;
            case 2:
                fengXiangChooseBtn.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.hom_wind_direction_up_down, 0, 0);
                break;
            case 3:
                fengXiangChooseBtn.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.hom_wind_direction_left_right, 0, 0);
                break;
            case 4:
                fengXiangChooseBtn.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.hom_wind_direction_allaround, 0, 0);
                break;
            default:
                break;
        }

    }

    /**
     * Turns a raw value into an icon index; the branch follows the application's current air mode,
     * not this view's mode field.
     */
    public void ChangeFengSuBtnRes(int flag) {
        if (application.getCurrMAir().getMode() == 3) {
            //湿度在40至50之间时flag=0显示空图标；在50至60之间时flag=1显示半满图标；在60至70之间时flag=2显示全满图标；其他取值按0处理
            if (flag <= 50 && flag >= 40) {
                flag = 0;
            } else if (flag <= 60 && flag > 50) {
                flag = 1;
            } else if (flag <= 70 && flag > 60) {
                flag = 2;
            } else {
                flag = 0;
            }
            switch (flag) {
                case 0:
                    fengSuChooseBtn.setCompoundDrawablesWithIntrinsicBounds(0,
                            R.drawable.hom_dehumidifiers_empty, 0, 0);
                    break;
                case 1:
                    fengSuChooseBtn.setCompoundDrawablesWithIntrinsicBounds(0,
                            R.drawable.hom_dehumidifiers_half, 0, 0);
                    break;
                case 2:
                    fengSuChooseBtn.setCompoundDrawablesWithIntrinsicBounds(0,
                            R.drawable.hom_dehumidifiers_full, 0, 0);
                    break;
                default:
                    break;
            }
            fengSuChooseBtn.setText(getResources().getString(R.string.wet));
        } else {
            fengSuChooseBtn.setText(getResources().getString(R.string.fengsu));
            // Example: 0 becomes 5 (auto icon); 45 lies in 41 to 60 and becomes 2 (60 percent
            // icon); 100 becomes 4. A value above 100 or below 0 keeps its number and matches no
            // case, so the icon stays as it was.
            if (flag == 0) {  //自动风
                flag = 5;
            } else if (flag <= 20 && flag > 0) {
                flag = 0;
            } else if (flag <= 40 && flag > 20) {
                flag = 1;
            } else if (flag <= 60 && flag > 40) {
                flag = 2;
            } else if (flag <= 80 && flag > 60) {
                flag = 3;
            } else if (flag <= 100 && flag > 80) {
                flag = 4;
            }
            switch (flag) {
                case 0:
                    fengSuChooseBtn.setCompoundDrawablesWithIntrinsicBounds(0,
                            R.drawable.home_wind_speed_icon_percent_20, 0, 0);
                    break;
                case 1:
                    fengSuChooseBtn.setCompoundDrawablesWithIntrinsicBounds(0,
                            R.drawable.home_wind_speed_icon_percent_40, 0, 0);
                    break;
                case 2:
                    fengSuChooseBtn.setCompoundDrawablesWithIntrinsicBounds(0,
                            R.drawable.home_wind_speed_icon_percent_60, 0, 0);
                    break;
                case 3:
                    fengSuChooseBtn.setCompoundDrawablesWithIntrinsicBounds(0,
                            R.drawable.home_wind_speed_icon_percent_80, 0, 0);
                    break;
                case 4:
                    fengSuChooseBtn.setCompoundDrawablesWithIntrinsicBounds(0,
                            R.drawable.home_wind_speed_icon_percent_100, 0, 0);
                    break;
                case 5: //自动风
                    fengSuChooseBtn.setCompoundDrawablesWithIntrinsicBounds(0,
                            R.drawable.home_wind_speed_icon_percent_auto, 0, 0);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Wires the seek bar, the three choice buttons, the arrows and the power image; it runs after
     * initUI, so these views already exist.
     */
    private void initListener() {
        CSB.setOnNumberChangedListener(new OnNumberChangedListener() {
            @Override
            public void OnNumberChanged(int number) {
                // Reset on every event, so one out-of-range value suppresses only its own redraw.
                update_textView = true;
                if (TorW == Curr_Center_Control_Model_Temperature) {
                    temperature = number;
                    // Example: a drag reporting 31 stores 30 and leaves the shown text as it was.
                    if (temperature < 17) {
                        temperature = 17;
                        update_textView = false;
                    } else if (temperature > 30) {
                        temperature = 30;
                        update_textView = false;
                    }
                } else if (TorW == Curr_Center_Control_Model_Wind) {
                    // The 40 to 70 range applies only when the humidity function is available and
                    // the air mode is 3; otherwise the full 0 to 100 range is used.
                    boolean hasWet = AirFunCheckManager.getInstance().checkCanUser(false, "shidu");
                    if (hasWet && application.getCurrMAir().getMode() == 3) {
                        speed = number;
                        if (speed < 40) {
                            speed = 40;
                        } else if (speed >= 70) {
                            speed = 70;
                        }
                    } else {
                        speed = number;
                        if (speed < 0) {
                            speed = 0;
                        } else if (speed >= 100) {
                            speed = 100;
                        }
                    }

                }
                // Refreshes the center live during a drag without notifying listeners; the
                // notification waits for the release callback below.
                if (update_textView) {
                    CSB.mode = TorW;
                    if (TorW == Curr_Center_Control_Model_Temperature) {
                        tv_center.setText(String.valueOf(temperature));
                        tv_unit.setText("°");
                        tv_unit.setTextSize(50);
                    } else if (TorW == Curr_Center_Control_Model_Wind) {
                        configWindSpeed();

                    }
                }

            }

            @Override
            public void OnNumberChangedActionUp(int number) {
                if (TorW != Curr_Center_Control_Model_Temperature &&
                        TorW != Curr_Center_Control_Model_Wind) {
                    setCenterText(TorW, false);
                } else {
                    setCenterText(TorW, true);
                }

            }
        });
        CSB.setOutSideListener(new OnTouchOutSideListener() {
            @Override
            public void OnTouchOutside() {
                // Reports 99 for a touch outside the ring before folding any open panel back to
                // the temperature view.
                if (stateChanged != null) {
                    stateChanged.OnstateChangeListener(99);
                }
                toTemperatureLayout();
            }
        });
        fengXiangChooseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // isPlaySound is false while toTemperatureLayout fakes a click, so programmatic
                // toggles stay silent.
                if (isPlaySound) {
                    SoundEffectManager.getInstance().playButtonSound();
                }

                fengXiangClick();
            }

        });
        fengSuChooseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (isPlaySound) {
                    SoundEffectManager.getInstance().playButtonSound();
                }

                setTexttoNomal();

                // With FengsuEnable false, a tip explains why: no humidity support outside mode 1,
                // or mode 1 itself; in any other case nothing is shown.
                if (FengsuEnable) {
                    changeCurrState(Seek_Status_FengSu);
                } else {
                    boolean hasWind = false;
                    boolean hasWet = AirFunCheckManager.getInstance().checkCanUser(hasWind, "shidu");
                    if (!hasWet && application.getCurrMAir().getMode() != 1) {
                        //空调不支持湿度
                        showTip(getResources().getString(R.string.not_support_humidity));
                    } else if (application.getCurrMAir().getMode() == 1) {
                        //空调自动模式不能调节风速
                        showTip(getResources().getString(R.string.auto_cannot_adjust_wind));
                    }
                }


            }

        });

        moShiChooseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (isPlaySound) {
                    SoundEffectManager.getInstance().playButtonSound();
                }
                moshiClick();

            }

        });
        // 点击增加
        upper.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Control models 3 and 4 bypass the upDownClickable gate, so their presses are
                // accepted even while it is false.
                if ((upDownClickable) || (application.getControlModel() == 4) ||
                        (application.getControlModel() == 3)) {
                    // Cleared before any check; only the blocked mode-5 branch sets it back here,
                    // so other presses stay disabled until setUpDownClickable(true).
                    upDownClickable = false;
                    if (stateChanged != null) {
                        stateChanged.OnstateChangeListener(Seek_Status_FengSu);
                    }

                    // In mode 5 the temperature cannot be stepped; the tip is shown and the gate
                    // reopened at once since nothing was sent.
                    if (TorW == Curr_Center_Control_Model_Temperature && mode == 5) {
                        showTip(getContext().getString(R.string.toast_wind_cannot_temp));
                        upDownClickable = true;
                    } else {
                        updateTempOrWind(true);
                    }
                }
            }
        });

        // 点击减少
        downner.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if ((upDownClickable) || (application.getControlModel() == 4) ||
                        (application.getControlModel() == 3)) {
                    upDownClickable = false;
                    if (stateChanged != null) {
                        stateChanged.OnstateChangeListener(Seek_Status_FengSu);
                    }
                    if (TorW == Curr_Center_Control_Model_Temperature && mode == 5) {
                        showTip(getContext().getString(R.string.toast_wind_cannot_temp));
                        upDownClickable = true;
                    } else {
                        updateTempOrWind(false);
                    }

                }
            }
        });

        // A tap on the power image reports Seek_Status_CLOSE and then asks the switch listener to
        // turn the unit on.
        turnOff.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (stateChanged != null) {
                    stateChanged.OnstateChangeListener(Seek_Status_CLOSE);
                }
                if (swichChanged != null) {
                    swichChanged.onOpenClick();
                }

            }
        });

    }

    /**
     * Goes through changeCurrState, so clicking while the direction list is already open closes it
     * again.
     */
    private void fengXiangClick() {
        setTexttoNomal();
        changeCurrState(Seek_Status_FengXiang);

    }

    public void moshiClick() {
        setTexttoNomal();
        changeCurrState(Seek_Status_Model);

    }

    /**
     * 开机时从模式、风速、风向界面切回温度界面，切换时不播放按键音效
     *
     * @return 开机时：模式、风向为2，风速为0，其他为-1；关机时为0
     */

    public int toTemperatureLayout() {
        int result = -1;
        // With power status other than 1 nothing changes and 0 is returned.
        if (application.getCurrMAir().getStatus() == 1) {
            isPlaySound = false;
            if (speed <= 100 && speed != 0) {
                setTexttoNomal();
            }
            // Example: with the mode list open (TorW 0) moshiClick toggles it shut and 2 is
            // returned; with the temperature view showing (TorW 1) nothing is clicked and -1 is
            // returned.
            switch (TorW) {
                case 0:
                    moshiClick();
                    result = 2;
                    isPlaySound = true;
                    break;
                case 2:
                    // performClick runs the fengSu listener, so the silent sound flag and the
                    // FengsuEnable check both apply to it.
                    fengSuChooseBtn.performClick();
                    result = 0;
                    isPlaySound = true;
                    break;
                case 3:
                    fengXiangClick();
                    result = 2;
                    isPlaySound = true;
                    break;
                default:
                    // Each branch restores isPlaySound, so real clicks that follow play sound
                    // again.
                    isPlaySound = true;
                    break;
            }

        } else {
            result = 0;
        }

        return result;
    }

    /**
     * Steps by 1 without clamping; setCenterText then clamps (while power status is 1) and
     * notifies. Example: temperature 30 with up becomes 31, and setCenterText stores and reports
     * 30.
     */
    private void updateTempOrWind(boolean isTheFor) {
        int newTemp = 0;
        if (isTheFor) {
            newTemp = 1;
        } else {
            newTemp = -1;
        }
        if (TorW == Curr_Center_Control_Model_Temperature) {
            temperature += newTemp;
        } else if (TorW == Curr_Center_Control_Model_Wind) {
            speed += newTemp;
        }
        // Both values go to the seek bar whichever was changed, so its two progress marks stay in
        // step with the fields.
        CSB.setProgress(temperature);
        CSB.setProgress2(speed);
        setCenterText(TorW, true);
    }

    /**
     * @Description: 显示风速栏
     */
    private void showFengsuViews() {
        fengSuChooseBtn
                .setBackgroundResource(R.drawable.dayuan_button_background2);
        TorW = Curr_Center_Control_Model_Wind;
        setCenterText(TorW, false);
        showCenterNumber();
    }

    /**
     * @Description: 隐藏风速栏
     */
    private void hideFengsuViews() {
        // Hiding centerBgLayout hides the number inside it even after dissCenterNumber sets
        // centerTempFontLayout visible again; tv_unit is a direct child and needs its own
        // visibility.
        centerTempFontLayout.setVisibility(View.GONE);
        tv_unit.setVisibility(View.GONE);
        centerBgLayout.setVisibility(View.GONE);
    }

    /**
     * @Description: 显示模式栏
     */
    private void showMoshiViews() {
        moShiLayout.setVisibility(View.VISIBLE);
        moShiChooseBtn
                .setBackgroundResource(R.drawable.dayuan_button_background2);
        TorW = Curr_Center_Control_Model_Mode;
        zhiLengBtn.setVisibility(View.VISIBLE);
        zhiReBtn.setVisibility(View.VISIBLE);
        ziDongBtn.setVisibility(View.VISIBLE);
        songFengBtn.setVisibility(View.VISIBLE);
        chouShiBtn.setVisibility(View.VISIBLE);
    }

    /**
     * @Description: 隐藏模式栏
     */
    private void hideMoshiViews() {
        moShiLayout.setVisibility(View.GONE);

    }

    /**
     * @Description: 显示风向栏
     */
    private void showFengXiangVies() {
        fengXiangLayout.setVisibility(View.VISIBLE);
        fengXiangChooseBtn
                .setBackgroundResource(R.drawable.dayuan_button_background2);
        // Direction view: TorW 3 makes setCenterText take its non-temperature branch, which clamps
        // speed but shows nothing.
        TorW = Curr_Center_Control_Model_FengXiang;
    }

    /**
     * @Description: 隐藏风向栏
     */
    private void hideFengixangViews() {
        fengXiangLayout.setVisibility(View.GONE);
    }

    /**
     * @Description: 显示中间状态
     */
    private void showCenterNumber() {
        centerBgLayout.setVisibility(View.VISIBLE);
        centerTempFontLayout.setVisibility(View.VISIBLE);
        tv_unit.setVisibility(View.VISIBLE);
        tv_unit.setText("°");
        upper.setVisibility(View.VISIBLE);
        downner.setVisibility(View.VISIBLE);
        upper.setVisibility(View.VISIBLE);
        downner.setVisibility(View.VISIBLE);

    }

    /**
     * @Description: 隐藏中间的加减按钮
     */
    private void dissCenterNumber() {
        centerTempFontLayout.setVisibility(View.VISIBLE);
        centerTempFontLayout.setVisibility(View.VISIBLE);
        tv_unit.setVisibility(View.VISIBLE);
        upper.clearAnimation();
        downner.clearAnimation();
        upper.setVisibility(View.GONE);
        downner.setVisibility(View.GONE);

        upper.setVisibility(View.GONE);
        downner.setVisibility(View.GONE);
    }

    /**
     * @param VoiceorOpen
     * @Title: showOpenUI
     * @Description: 开机页面
     */
    public void showOpenUI(boolean VoiceorOpen) {
        setViewEnble(true);
        setShowSeekControl(true);
        TorW = Curr_Center_Control_Model_Temperature;
        setCenterText(TorW, false);
        showCenterNumber();
        fengXiangBtnLayout.setVisibility(View.VISIBLE);
        fengSuBtnLayout.setVisibility(View.VISIBLE);
        moshiBtnLayout.setVisibility(View.VISIBLE);
        if (VoiceorOpen) {
            hideOpenIcon();
        }
        isTurnOff = false;

        fengXiangChooseBtn
                .setBackgroundResource(R.drawable.dayuan_button_background);
        fengSuChooseBtn
                .setBackgroundResource(R.drawable.dayuan_button_background);
        moShiChooseBtn
                .setBackgroundResource(R.drawable.dayuan_button_background);
        fengXiangChooseBtn.setVisibility(View.VISIBLE);
        fengSuChooseBtn.setVisibility(View.VISIBLE);
        moShiChooseBtn.setVisibility(View.VISIBLE);
        fengXiangLayout.setVisibility(View.GONE);
        moShiLayout.setVisibility(View.GONE);
    }

    /**
     * @Title: hideOpenIcon
     * @Description: 隐藏开机按钮
     */
    private void hideOpenIcon() {
        turnOff.clearAnimation();
        turnOff_text.clearAnimation();
        turnOff.setVisibility(View.GONE);
        turnOff_text.setVisibility(View.GONE);
    }

    /**
     * @param VoiceorClose
     * @Title: showCloseUI
     * @Description: 关机页面
     */
    private void showCloseUI(boolean VoiceorClose) {
        setViewEnble(false);
        setShowSeekControl(false);
        fengXiangLayout.setVisibility(View.GONE);
        moShiLayout.setVisibility(View.GONE);
        upper.setVisibility(View.GONE);
        downner.setVisibility(View.GONE);
        moShiChooseBtn.setVisibility(View.GONE);
        fengSuChooseBtn.setVisibility(View.GONE);
        fengXiangChooseBtn.setVisibility(View.GONE);
        centerBgLayout.setVisibility(View.GONE);
        centerTempFontLayout.setVisibility(View.GONE);
        tv_unit.setVisibility(View.GONE);
        fengXiangBtnLayout.setVisibility(View.GONE);
        fengSuBtnLayout.setVisibility(View.GONE);
        moshiBtnLayout.setVisibility(View.GONE);
        clock.setVisibility(View.GONE);
        now_time.setVisibility(View.GONE);
        if (VoiceorClose) {
            closeBtn();
            if (application.getControlModel() != 4) {
                TurnOffTextVisiable(!application.getCurrMAir().isTimerOn());
            }
        }
    }

    /**
     * @Title: closeBtn
     * @Description: 关机按钮
     */
    private void closeBtn() {
        turnOff.setVisibility(View.VISIBLE);
    }

    /**
     * @param status
     * @Title: setViewEnble
     * @Description: 预留，目前不改变子控件的可用状态
     */
    private void setViewEnble(boolean status) {
    }

    /**
     * @param model
     * @param isTheFor 是否回调监听
     * @Title: setCenterText
     * @Description: 控制中间文字显示
     */
    public void setCenterText(int model, boolean isTheFor) {
        CSB.mode = model;
        if (application.getCurrMAir().getStatus() == 1) {
            if (model == Curr_Center_Control_Model_Temperature) {

                if (temperature > 30) {
                    temperature = 30;
                } else if (temperature < 17) {
                    temperature = 17;
                }
                CSB.setValueChangeRange(1);
                CSB.setValueSpeed(25);
                CSB.setWind(false);

                tv_center.setText(String.valueOf(temperature));
                tv_unit.setText("°");
                tv_unit.setTextSize(50);
                tv_unit.setGravity(Gravity.TOP | Gravity.LEFT);

                // The same temperature is passed as both arguments.
                if (temperatureChange != null && isTheFor) {
                    temperatureChange.OnTemperatureChanged(temperature,
                            temperature);
                }

            } else {

                // Example: air mode 3 with speed 80 stores 70, and the wind view shows "70"; mode
                // 2 with speed 120 stores 100.
                if (application.getCurrMAir().getMode() == 3) {
                    if (speed > 70) {
                        speed = 70;
                    } else if (speed < 40) {
                        speed = 40;
                    }
                    CSB.setValueSpeed(1);
                    // Text is redrawn only when TorW is the wind value, so calls made with model 0
                    // or 3 clamp speed without touching the center.
                    if (TorW == Curr_Center_Control_Model_Wind)
                        configHumidity(); //湿度显示处理
                } else {
                    if (speed > 100) {
                        speed = 100;
                    } else if (speed < 0) {
                        speed = 0;
                    }
                    CSB.setValueSpeed(3);
                    if (TorW == Curr_Center_Control_Model_Wind)
                        configWindSpeed();
                }
                CSB.setValueChangeRange(1);
                CSB.setWind(true);
                tv_unit.setGravity(Gravity.LEFT | Gravity.CENTER);
                if (windChange != null && isTheFor) {
                    windChange.OnfengsuChange(speed);
                }
            }
        }
    }

    /**
     * 风速显示：0与102显示Auto，100、101及大于102显示100%，其他显示对应百分比
     */

    private void configWindSpeed() {
        if (speed <= 0) {
            tv_center.setTextSize(AUTO_TVSIZE);
            tv_center.setText("Auto");
        } else {
            tv_center.setTextSize(CENTER_TVSIZE);
            tv_center.setPadding(PxUtil.dip2px(mContext, 0),
                    PxUtil.dip2px(mContext, 0), 0, PxUtil.dip2px(mContext, 5));
            tv_center.setText(String.valueOf(speed));
        }


        // Overrides the number just written: 100 and 101 are both rendered as the split "1" plus
        // "00" form.
        if (speed == 100 || speed == 101 || speed > 102) {
            tv_center.setTextSize(CENTER_TVSIZE);
            tv_center.setPadding(
                    PxUtil.dip2px(mContext, LEFT),
                    PxUtil.dip2px(mContext, 0), 0,
                    PxUtil.dip2px(mContext, 0));
            tv_center_p.setText("1");

            tv_center.setText("00");
            tv_center.setTextSize(CENTER_TVSIZE_S);
            tv_unit.setText("%");
            tv_unit.setTextSize(30);

        } else {
            if (speed != 102 && speed != 0) {
                tv_center.setTextSize(CENTER_TVSIZE);
                tv_center.setPadding(PxUtil.dip2px(mContext, 0),
                        PxUtil.dip2px(mContext, 0), 0, PxUtil.dip2px(mContext, 5));
                tv_center_p.setText("");
                tv_center.setTextSize(CENTER_TVSIZE);
                tv_unit.setText("%");
                tv_unit.setTextSize(30);
                tv_unit.setVisibility(View.VISIBLE);
            } else {
                tv_center.setTextSize(AUTO_TVSIZE);
                tv_center.setText("Auto");
                tv_center.setPadding(
                        PxUtil.dip2px(mContext, 0),
                        PxUtil.dip2px(mContext, 0), 0,
                        PxUtil.dip2px(mContext, 5));
                tv_center_p.setText("");
                tv_unit.setText("");
                tv_unit.setTextSize(30);
                tv_unit.setVisibility(View.GONE);
            }

        }
    }


    /**
     * Resets size and padding first, so text left in Auto or split form is not reused; example: 35
     * shows "40" and 75 shows "70".
     */
    private void configHumidity() {

        setTexttoNomal();
        if (speed <= 40) {
            tv_center.setText("40");
        } else if (speed >= 70) {
            tv_center.setText("70");
        } else {
            tv_center.setText(speed + "");
        }

    }

    /**
     * Repeats of one status toggle: from the temperature view the first fengSu click shows the
     * wind view, the second returns to temperature (listener gets -1), the third shows it again. A
     * different status is always shown on its first click.
     */
    public void changeCurrState(int status) {
        // Hidden each time and shown again only in the wind branch, so a stray "1" cannot stay
        // beside other values.
        tv_center_p.setVisibility(View.GONE);
        CSB.setProgress(temperature);
        CSB.setProgress2(speed);
        boolean sameModel = status == currSeekStatus ? true : false;
        currSeekStatus = status;
        // 重复点击同一个按钮时在显示与收起之间切换
        boolean isShow;
        if (!sameModel) {
            sameModelStatus = true;
            isShow = true;

        } else {
            sameModelStatus = !sameModelStatus;
            isShow = sameModelStatus;
        }
        // Everything is hidden and all three choice buttons reset to the plain background first;
        // each case then shows only its own panel.
        hideOpenIcon();
        hideFengixangViews();
        hideMoshiViews();
        hideFengsuViews();
        dissCenterNumber();
        fengXiangChooseBtn
                .setBackgroundResource(R.drawable.dayuan_button_background);
        fengSuChooseBtn
                .setBackgroundResource(R.drawable.dayuan_button_background);
        moShiChooseBtn
                .setBackgroundResource(R.drawable.dayuan_button_background);

        switch (currSeekStatus) {
            case Seek_Status_OPEN:
                showOpenUI(true);
                break;
            case Seek_Status_Model:
                if (isShow) {
                    TorW = Curr_Center_Control_Model_Mode;
                    showMoshiViews();
                    if (stateChanged != null) {
                        stateChanged.OnstateChangeListener(Seek_Status_Model);
                    }
                    // dissCenterNumber made the unit visible again, so the mode and direction
                    // lists hide it here.
                    tv_unit.setVisibility(View.GONE);
                } else {
                    hideMoshiViews();
                    TorW = Curr_Center_Control_Model_Temperature;
                    setCenterText(TorW, false);
                    showCenterNumber();

                    if (stateChanged != null) {
                        stateChanged.OnstateChangeListener(-1);
                    }

                }
                break;
            case Seek_Status_FengSu:
                if (isShow) {
                    // Formats the number before the view appears; showFengsuViews then formats it
                    // again through setCenterText when the power status is 1.
                    configWindSpeed();

                    tv_center_p.setVisibility(View.VISIBLE);
                    showFengsuViews();
                    if (stateChanged != null) {
                        stateChanged.OnstateChangeListener(Seek_Status_FengSu);
                    }
                    // showCenterNumber just set a degree sign and made the unit visible, so the
                    // percent is restored and, for Auto, the unit is hidden again.
                    tv_unit.setText("%");
                    if (tv_center.getText().toString().equals("Auto")) {
                        tv_unit.setVisibility(View.GONE);
                    }

                } else {
                    // Undoes the smaller Auto or split-100 sizing before the temperature number is
                    // drawn.
                    tv_center.setTextSize(CENTER_TVSIZE);
                    tv_center.setPadding(PxUtil.dip2px(mContext, 0),
                            PxUtil.dip2px(mContext, 0), 0, PxUtil.dip2px(mContext, 5));
                    hideFengsuViews();

                    TorW = Curr_Center_Control_Model_Temperature;
                    setCenterText(TorW, false);
                    showCenterNumber();

                    if (stateChanged != null) {
                        stateChanged.OnstateChangeListener(-1);
                    }
                }
                break;
            case Seek_Status_FengXiang:
                if (isShow) {
                    showFengXiangVies();
                    if (stateChanged != null) {
                        stateChanged.OnstateChangeListener(Seek_Status_FengXiang);
                    }
                    tv_unit.setVisibility(View.GONE);
                } else {
                    hideFengixangViews();
                    TorW = Curr_Center_Control_Model_Temperature;
                    setCenterText(TorW, false);
                    showCenterNumber();

                    if (stateChanged != null) {
                        stateChanged.OnstateChangeListener(-1);
                    }

                }
                break;
            case Seek_Status_CLOSE:
                showCloseUI(true);
                break;
            case Seek_Status_VOICE:
                showCloseUI(false);
                if (stateChanged != null) {
                    stateChanged.OnstateChangeListener(Seek_Status_VOICE);
                }
                break;
            // Shows the open layout but keeps the power image, and reports -1.
            case 6:
                showOpenUI(false);
                if (stateChanged != null) {
                    stateChanged.OnstateChangeListener(-1);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 获取当前模式 即showOpenUI()、showCloseUI()、changeCurrState()中的变量
     *
     * @return
     */
    public int getCurrStatus() {
        return currSeekStatus;
    }

    /**
     * @Description: 更新风向、模式、温度、风速
     */
    public void updateData(int direction, int mode, int temperature, int speed) {
        this.direction = direction;
        this.mode = mode;
        this.temperature = temperature;
        this.speed = speed;
        updateButtonView(direction, mode);
        ChangeFengSuBtnRes(speed);
        updateTempFengSu(temperature, speed);
    }

    /**
     * @Description: 更新定时显示
     */
    public void updateTimer(boolean isOn, String value) {
        if (isOn) {
            turnOff_text.setVisibility(View.GONE);
            now_time.setText(value);
            clock.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                    R.drawable.timing_on));
            clock.setVisibility(View.VISIBLE);
            now_time.setVisibility(View.VISIBLE);
        } else {
            turnOff_text.setVisibility(View.GONE);
            clock.setVisibility(View.VISIBLE);
            now_time.setVisibility(View.VISIBLE);
            clock.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                    R.drawable.timing_off));
            now_time.setText(value);
        }
    }

    /**
     * The parameters shadow the fields, so setCenterText works on the fields while the seek bar
     * receives the values exactly as passed.
     */
    private void updateTempFengSu(int temperature, int speed) {
        setCenterText(TorW, false);
        CSB.setProgress(temperature);
        CSB.setProgress2(speed);
    }

    /**
     * @Description: 增加模式选择区域
     */
    private void addModeViews() {
        moShiLayout = new LinearLayout(mContext);
        zhiLengBtn = new Button(mContext);
        zhiReBtn = new Button(mContext);
        ziDongBtn = new Button(mContext);
        songFengBtn = new Button(mContext);
        chouShiBtn = new Button(mContext);

        zhiLengBtn.setWidth(PxUtil.dip2px(mContext, 110));
        zhiReBtn.setWidth(PxUtil.dip2px(mContext, 110));
        ziDongBtn.setWidth(PxUtil.dip2px(mContext, 110));
        songFengBtn.setWidth(PxUtil.dip2px(mContext, 110));
        chouShiBtn.setWidth(PxUtil.dip2px(mContext, 110));

        zhiLengBtn.setTextSize(TEXTSIZE_S);
        zhiReBtn.setTextSize(TEXTSIZE_S);
        ziDongBtn.setTextSize(TEXTSIZE_S);
        songFengBtn.setTextSize(TEXTSIZE_S);
        chouShiBtn.setTextSize(TEXTSIZE_S);

        zhiLengBtn.setPadding(PxUtil.dip2px(mContext, PADDING_LR),
                PxUtil.dip2px(mContext, PADDING), PxUtil.dip2px(mContext, PADDING_LR),
                PxUtil.dip2px(mContext, PADDING));
        zhiReBtn.setPadding(PxUtil.dip2px(mContext, PADDING_LR),
                PxUtil.dip2px(mContext, PADDING), PxUtil.dip2px(mContext, PADDING_LR),
                PxUtil.dip2px(mContext, PADDING));
        ziDongBtn.setPadding(PxUtil.dip2px(mContext, PADDING_LR),
                PxUtil.dip2px(mContext, PADDING), PxUtil.dip2px(mContext, PADDING_LR),
                PxUtil.dip2px(mContext, PADDING));
        songFengBtn.setPadding(PxUtil.dip2px(mContext, PADDING_LR),
                PxUtil.dip2px(mContext, PADDING), PxUtil.dip2px(mContext, PADDING_LR),
                PxUtil.dip2px(mContext, PADDING));
        chouShiBtn.setPadding(PxUtil.dip2px(mContext, PADDING_LR),
                PxUtil.dip2px(mContext, PADDING), PxUtil.dip2px(mContext, PADDING_LR),
                PxUtil.dip2px(mContext, PADDING));

        zhiLengBtn.setBackgroundResource(R.drawable.selector_minicenter_button);
        zhiReBtn.setBackgroundResource(R.drawable.selector_minicenter_button);
        ziDongBtn.setBackgroundResource(R.drawable.selector_minicenter_button);
        songFengBtn.setBackgroundResource(R.drawable.selector_minicenter_button);
        chouShiBtn.setBackgroundResource(R.drawable.selector_minicenter_button);

        zhiLengBtn.setText(getResources().getString(R.string.zhileng));
        zhiReBtn.setText(getResources().getString(R.string.zhire));
        ziDongBtn.setText(getResources().getString(R.string.zidong));
        songFengBtn.setText(getResources().getString(R.string.songfeng));
        chouShiBtn.setText(getResources().getString(R.string.choushi));

        // One params object with no margins is shared by all five buttons.
        LayoutParams lp_mbuttons = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        zhiLengBtn.setOnClickListener(this);
        zhiReBtn.setOnClickListener(this);
        ziDongBtn.setOnClickListener(this);
        songFengBtn.setOnClickListener(this);
        chouShiBtn.setOnClickListener(this);

        zhiLengBtn.setTextColor(Color.WHITE);
        zhiReBtn.setTextColor(Color.WHITE);
        ziDongBtn.setTextColor(Color.WHITE);
        songFengBtn.setTextColor(Color.WHITE);
        chouShiBtn.setTextColor(Color.WHITE);

        moShiLayout.setOrientation(LinearLayout.VERTICAL);
        moShiLayout.addView(ziDongBtn, lp_mbuttons);
        moShiLayout.addView(zhiLengBtn, lp_mbuttons);
        moShiLayout.addView(chouShiBtn, lp_mbuttons);
        moShiLayout.addView(zhiReBtn, lp_mbuttons);
        moShiLayout.addView(songFengBtn, lp_mbuttons);
    }

    /**
     * @Description: 增加风向选择区域
     */
    private void addFengxiangViews() {
        fengXiangLayout = new LinearLayout(mContext);
        shangXiaBtn = new Button(mContext);
        zuoYouBtn = new Button(mContext);
        aroundBtn = new Button(mContext);
        turnOffBtn = new Button(mContext);

        shangXiaBtn.setWidth(PxUtil.dip2px(mContext, 110));
        zuoYouBtn.setWidth(PxUtil.dip2px(mContext, 110));
        aroundBtn.setWidth(PxUtil.dip2px(mContext, 110));
        turnOffBtn.setWidth(PxUtil.dip2px(mContext, 110));

        LayoutParams lp_buttons = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = PxUtil.dip2px(mContext, 20);
        lp_buttons.setMargins(margin, margin, margin, margin);

        shangXiaBtn.setBackgroundResource(R.drawable.selector_minicenter_button);
        shangXiaBtn.setTextSize(TEXTSIZE_S);
        shangXiaBtn.setText(getResources().getString(R.string.shangxiafeng));
        shangXiaBtn.setTextColor(Color.WHITE);

        zuoYouBtn.setBackgroundResource(R.drawable.selector_minicenter_button);
        zuoYouBtn.setTextSize(TEXTSIZE_S);
        zuoYouBtn.setText(getResources().getString(R.string.zuoyoufeng));
        zuoYouBtn.setTextColor(Color.WHITE);

        aroundBtn.setBackgroundResource(R.drawable.selector_minicenter_button);
        aroundBtn.setTextSize(TEXTSIZE_S);
        aroundBtn.setText(getResources().getString(R.string.quanxiangfeng));
        aroundBtn.setTextColor(Color.WHITE);

        turnOffBtn.setBackgroundResource(R.drawable.selector_minicenter_button);
        turnOffBtn.setTextSize(TEXTSIZE_S);
        turnOffBtn.setText(getResources().getString(R.string.swing_close));
        turnOffBtn.setTextColor(Color.WHITE);

        shangXiaBtn.setPadding(PxUtil.dip2px(mContext, PADDING_LR),
                PxUtil.dip2px(mContext, PADDING), PxUtil.dip2px(mContext, PADDING_LR),
                PxUtil.dip2px(mContext, PADDING));
        zuoYouBtn.setPadding(PxUtil.dip2px(mContext, PADDING_LR),
                PxUtil.dip2px(mContext, PADDING), PxUtil.dip2px(mContext, PADDING_LR),
                PxUtil.dip2px(mContext, PADDING));
        aroundBtn.setPadding(PxUtil.dip2px(mContext, PADDING_LR),
                PxUtil.dip2px(mContext, PADDING), PxUtil.dip2px(mContext, PADDING_LR),
                PxUtil.dip2px(mContext, PADDING));
        turnOffBtn.setPadding(PxUtil.dip2px(mContext, PADDING_LR),
                PxUtil.dip2px(mContext, PADDING), PxUtil.dip2px(mContext, PADDING_LR),
                PxUtil.dip2px(mContext, PADDING));

        shangXiaBtn.setOnClickListener(this);
        zuoYouBtn.setOnClickListener(this);
        aroundBtn.setOnClickListener(this);
        turnOffBtn.setOnClickListener(this);

        fengXiangLayout.setOrientation(LinearLayout.VERTICAL);
        fengXiangLayout.addView(shangXiaBtn, lp_buttons);
        fengXiangLayout.addView(zuoYouBtn, lp_buttons);
        fengXiangLayout.addView(aroundBtn, lp_buttons);
        fengXiangLayout.addView(turnOffBtn, lp_buttons);
    }

    /**
     * @Description: 默认界面
     */
    private void initDefaultUI() {
        fengXiangLayout.setVisibility(View.GONE);
        moShiLayout.setVisibility(View.GONE);
        turnOff.setVisibility(View.GONE);
        turnOff_text.setVisibility(View.GONE);
        TorW = Curr_Center_Control_Model_Temperature;
        setCenterText(TorW, false);
        currSeekStatus = Seek_Status_OPEN;
        temperature = 26;
        updateData(1, 2, 26, 50);
        CSB.setProgress(temperature);
        clock.setVisibility(View.GONE);
    }

    /**
     * Touches only the center number, unit, arrows and choice buttons; the frames, lists and power
     * image keep their state.
     */
    public void hideAll() {
        tv_center.setVisibility(View.GONE);
        tv_unit.setVisibility(View.GONE);
        upper.setVisibility(View.GONE);
        downner.setVisibility(View.GONE);
        fengXiangChooseBtn.setVisibility(View.GONE);
        fengSuChooseBtn.setVisibility(View.GONE);
        moShiChooseBtn.setVisibility(View.GONE);
    }

    public void showAll() {
        tv_center.setVisibility(View.VISIBLE);
        tv_unit.setVisibility(View.VISIBLE);
        upper.setVisibility(View.VISIBLE);
        downner.setVisibility(View.VISIBLE);
        fengXiangChooseBtn.setVisibility(View.VISIBLE);
        fengSuChooseBtn.setVisibility(View.VISIBLE);
        moShiChooseBtn.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        int maxHeight = 0;
        int maxWidth = 0;
        int childState = 0;
        mLeftWidth = 0;
        mRightWidth = 0;

        measuredHeight = measureHeight(heightMeasureSpec);
        measuredWidth = measureWidth(widthMeasureSpec);

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // GONE children are skipped, so they add nothing to the side widths used by onLayout.
            if (child.getVisibility() == View.GONE)
                continue;
            measureChildWithMargins(child, widthMeasureSpec, 0,
                    heightMeasureSpec, 0);
            SeekBarGroup.LayoutParams lp = (LayoutParams) child
                    .getLayoutParams();

            if (lp.position == LayoutParams.POSITION_LEFT) {
                mLeftWidth += Math.max(
                        maxWidth,
                        child.getMeasuredWidth() + lp.leftMargin
                                + lp.rightMargin);
            } else if (lp.position == LayoutParams.POSITION_RIGHT) {
                mRightWidth += Math.max(
                        maxWidth,
                        child.getMeasuredWidth() + lp.leftMargin
                                + lp.rightMargin);
            } else {
                maxWidth = Math.max(
                        maxWidth,
                        child.getMeasuredWidth() + lp.leftMargin
                                + lp.rightMargin);
            }

            maxHeight = Math.max(
                    maxHeight,
                    child.getMeasuredHeight() + lp.topMargin
                            + lp.bottomMargin);

            // Measured states are combined only above API 11 (HONEYCOMB), where getMeasuredState
            // exists.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                childState = combineMeasuredStates(childState,
                        child.getMeasuredState());
            }
        }

        maxWidth += mLeftWidth + mRightWidth;

        maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
        maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());

        // 尺寸只按背景图高度决定
        if (Build.MODEL.contains("M3")) {
            setMeasuredDimension(background_height + 200, background_height + 200);
        } else {
            setMeasuredDimension(background_height + 80, background_height + 80);
        }
    }

    /**
     * 根据传入的宽度测量
     *
     * @param measureSpec
     * @return
     */
    private int measureWidth(int measureSpec) {
        int mode = View.MeasureSpec.getMode(measureSpec);
        int size = View.MeasureSpec.getSize(measureSpec);

        int    temp = 350;
        if (mode == View.MeasureSpec.AT_MOST) {
            temp = size;
        } else if (mode == View.MeasureSpec.EXACTLY) {
            temp = size;
        }
        return temp;
    }


    /**
     * 根据传入的高度测量
     *
     * @param measureSpec
     * @return
     */
    private int measureHeight(int measureSpec) {
        int mode = View.MeasureSpec.getMode(measureSpec);
        int size = View.MeasureSpec.getSize(measureSpec);

        int    temp = 350;
        if (mode == View.MeasureSpec.AT_MOST) {
            temp = size;
        } else if (mode == View.MeasureSpec.EXACTLY) {
            temp = size;
        }
        return temp;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        int parentLeft = getPaddingLeft();
        int parentRight = r - l - getPaddingRight();
        final int parentBufferLeft = parentLeft + mLeftWidth;
        final int parentBufferRight = parentRight - mRightWidth;
        final int parentTop = getPaddingTop();
        final int parentBottom = b - t - getPaddingBottom();

        // ADDUP lowers the vertical center: 80 px on the special models, 40 px at 240 dpi or
        // below, otherwise 0. Example: background 600 px at 480 dpi gives cy = 300.
        int phoneSpecialSize = 0;
        int ADDUP = 0;
        if (Build.MODEL.contains("M3")) {
            phoneSpecialSize = Phone_Special_MX3;
            ADDUP = 80;
        } else {
            if (densityDPI <= 240) {
                ADDUP = 40;
            } else {
                ADDUP = 0;
            }
        }
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == View.GONE)
                continue;
            final SeekBarGroup.LayoutParams lp = (LayoutParams) child
                    .getLayoutParams();
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            int cx = getWidth() / 2;
            // The vertical center comes from the background height, not from getHeight(), so it
            // matches the circle even though onMeasure pads the view.
            int cy = (background_height + ADDUP) / 2;

            if (lp.position == LayoutParams.POSITION_LEFT) {
                mTmpContainerRect.left = parentLeft + lp.leftMargin;
                mTmpContainerRect.right = parentLeft + width + lp.rightMargin;
                parentLeft = mTmpContainerRect.right;
            } else if (lp.position == LayoutParams.POSITION_RIGHT) {
                mTmpContainerRect.right = parentRight - lp.rightMargin;
                mTmpContainerRect.left = parentRight - width - lp.leftMargin;
                parentRight = mTmpContainerRect.left;
            } else {
                mTmpContainerRect.left = parentBufferLeft + lp.leftMargin;
                mTmpContainerRect.right = parentBufferRight - lp.rightMargin;
            }
            mTmpContainerRect.top = parentTop + lp.topMargin;
            mTmpContainerRect.bottom = parentBottom - lp.bottomMargin;
            Gravity.apply(lp.gravity, width, height, mTmpContainerRect,
                    mTmpChildRect);
            switch (child.getId()) {
                case VIEW_ID_Circle_Seek_Bar:
                    child.layout(mTmpChildRect.left, mTmpChildRect.top,
                            mTmpChildRect.right, mTmpChildRect.bottom);

                    break;
                // The direction frame sits right of center by background_height / 7 plus the
                // left_Sheet dimension, and above center by background_height / 5; for a 600 px
                // background that is 85 px right and 120 px up, before the dp offsets.
                case VIEW_ID_IV_1:
                    child.layout(mTmpChildRect.left
                                    + cx
                                    + background_height / 7
                                    + PxUtil.dip2px(mContext,
                                    getResources().getDimension(R.dimen.left_Sheet)),
                            mTmpChildRect.top
                                    + cy
                                    - background_height / 5
                                    + PxUtil.dip2px(mContext, 4)
                                    + PxUtil.dip2px(mContext,
                                    phoneSpecialSize + 10),
                            mTmpChildRect.right
                                    + cx
                                    + background_height / 7
                                    + PxUtil.dip2px(mContext,
                                    getResources().getDimension(R.dimen.left_Sheet)),
                            mTmpChildRect.bottom
                                    + cy
                                    - background_height / 5
                                    + PxUtil.dip2px(mContext, 4)
                                    + PxUtil.dip2px(mContext,
                                    phoneSpecialSize + 10));
                    break;
                // The wind frame shares the direction frame's x and sits only background_height /
                // 50 above center (12 px for 600 px), with 10 dp more downward offset.
                case VIEW_ID_IV_2:
                    child.layout(mTmpChildRect.left
                                    + cx
                                    + background_height / 7
                                    + PxUtil.dip2px(mContext,
                                    getResources().getDimension(R.dimen.left_Sheet)),
                            mTmpChildRect.top
                                    + cy
                                    - background_height / 50
                                    + PxUtil.dip2px(mContext, 4)
                                    + PxUtil.dip2px(mContext,
                                    phoneSpecialSize + 20),
                            mTmpChildRect.right
                                    + cx
                                    + background_height / 7
                                    + PxUtil.dip2px(mContext,
                                    getResources().getDimension(R.dimen.left_Sheet)),
                            mTmpChildRect.bottom
                                    + cy
                                    - background_height / 50
                                    + PxUtil.dip2px(mContext, 4)
                                    + PxUtil.dip2px(mContext,
                                    phoneSpecialSize + 20));
                    break;
                // The mode frame sits left of center by background_height / 3 plus half its width;
                // integer division gives 600 / 30 * 2 = 40 px above center.
                case VIEW_ID_IV_3:
                    child.layout(mTmpChildRect.left + cx
                                    - background_height / 3
                                    - child.getMeasuredWidth() / 2,
                            mTmpChildRect.top
                                    + cy
                                    - background_height / 30 * 2
                                    + PxUtil.dip2px(mContext,
                                    phoneSpecialSize + 15),
                            mTmpChildRect.right + cx
                                    - background_height / 3
                                    - child.getMeasuredWidth() / 2,
                            mTmpChildRect.bottom
                                    + cy
                                    - background_height / 30 * 2
                                    + PxUtil.dip2px(mContext,
                                    phoneSpecialSize + 15));
                    break;
                // The center number is shifted left by 5 dp plus its width divided by 2.5, leaving
                // room for the unit placed 65 dp right of center.
                case VIEW_ID_CENTER_V:
                    child.layout(mTmpChildRect.left + cx
                                    - PxUtil.dip2px(mContext, 5)
                                    - (int) (child.getMeasuredWidth() / 2.5),
                            mTmpChildRect.top + cy - child.getMeasuredHeight() / 2
                                    + PxUtil.dip2px(mContext, phoneSpecialSize + 15),
                            mTmpChildRect.right + cx
                                    - PxUtil.dip2px(mContext, 5)
                                    - (int) (child.getMeasuredWidth() / 2.5),
                            mTmpChildRect.bottom + cy - child.getMeasuredHeight() / 2
                                    + PxUtil.dip2px(mContext, phoneSpecialSize + 15));
                    break;
                // The time text is centered 13 dp right of cx and the clock 31 dp left of cx, both
                // 110 dp below center, so the two sit side by side.
                case VIEW_ID_NOT_TIME_SHOW:
                    child.layout(mTmpChildRect.left + cx
                                    + PxUtil.dip2px(mContext, 13)
                                    - child.getMeasuredWidth() / 2,
                            mTmpChildRect.top + cy
                                    + PxUtil.dip2px(mContext, 110)
                                    + PxUtil.dip2px(mContext, phoneSpecialSize + 15)
                                    - child.getMeasuredHeight() / 2,
                            mTmpChildRect.right + cx
                                    + PxUtil.dip2px(mContext, 13)
                                    - child.getMeasuredWidth() / 2,
                            mTmpChildRect.bottom + cy
                                    + PxUtil.dip2px(mContext, 110)
                                    + PxUtil.dip2px(mContext, phoneSpecialSize + 15)
                                    - child.getMeasuredHeight() / 2);
                    break;
                case VIEW_ID_TURUN_OFF:
                    child.layout(mTmpChildRect.left + cx
                                    - child.getMeasuredWidth() / 2,
                            mTmpChildRect.top + cy
                                    + PxUtil.dip2px(mContext, phoneSpecialSize + 15)
                                    - child.getMeasuredHeight() / 2,
                            mTmpChildRect.right + cx
                                    - child.getMeasuredWidth() / 2,
                            mTmpChildRect.bottom + cy
                                    + PxUtil.dip2px(mContext, phoneSpecialSize + 15)
                                    - child.getMeasuredHeight() / 2);
                    break;
                // The caption is centered 100 dp below the power image, which itself is centered
                // on (cx, cy).
                case VIEW_ID_TURN_OFF_TEXT:
                    child.layout(mTmpChildRect.left + cx
                                    - child.getMeasuredWidth() / 2,
                            mTmpChildRect.top + cy
                                    + PxUtil.dip2px(mContext, 100)
                                    + PxUtil.dip2px(mContext, phoneSpecialSize + 15)
                                    - child.getMeasuredHeight() / 2,
                            mTmpChildRect.right + cx
                                    - child.getMeasuredWidth() / 2,
                            mTmpChildRect.bottom + cy
                                    + PxUtil.dip2px(mContext, 100)
                                    + PxUtil.dip2px(mContext, phoneSpecialSize + 15)
                                    - child.getMeasuredHeight() / 2);
                    break;
                case VIEW_ID_CLOCK_IMG:
                    child.layout(
                            mTmpChildRect.left + cx
                                    - PxUtil.dip2px(mContext, 31)
                                    - child.getMeasuredWidth() / 2,
                            mTmpChildRect.top + cy
                                    + PxUtil.dip2px(mContext, 110)
                                    + PxUtil.dip2px(mContext, phoneSpecialSize + 15)
                                    - child.getMeasuredHeight() / 2,
                            mTmpChildRect.right + cx
                                    - PxUtil.dip2px(mContext, 31)
                                    - child.getMeasuredWidth() / 2,
                            mTmpChildRect.bottom + cy
                                    + PxUtil.dip2px(mContext, 110)
                                    + PxUtil.dip2px(mContext, phoneSpecialSize + 15)
                                    - child.getMeasuredHeight() / 2);
                    break;
                // 单位
                case 10:
                    child.layout(
                            mTmpChildRect.left + cx
                                    + PxUtil.dip2px(mContext, 65)
                                    - child.getMeasuredWidth() / 2,
                            mTmpChildRect.top + cy
                                    - PxUtil.dip2px(mContext, 45)
                                    + PxUtil.dip2px(mContext, phoneSpecialSize + 15)
                                    - child.getMeasuredHeight() / 2,
                            mTmpChildRect.right + cx
                                    + PxUtil.dip2px(mContext, 65)
                                    - child.getMeasuredWidth() / 2,
                            mTmpChildRect.bottom + cy
                                    - PxUtil.dip2px(mContext, 45)
                                    + PxUtil.dip2px(mContext, phoneSpecialSize + 15)
                                    - child.getMeasuredHeight() / 2);
                    break;
                // The up arrow sits 85 dp above the shifted center, the down arrow 55 dp below it
                // with 5 dp extra, both sharing the center number's horizontal shift.
                case VIEW_ID_UPPER:
                    child.layout(
                            mTmpChildRect.left + cx - PxUtil.dip2px(mContext, 6)
                                    - (int) (child.getMeasuredWidth() / 2.5),
                            mTmpChildRect.top + cy - PxUtil.dip2px(mContext, 85)
                                    + PxUtil.dip2px(mContext, phoneSpecialSize + 15),
                            mTmpChildRect.right + cx - PxUtil.dip2px(mContext, 6)
                                    - (int) (child.getMeasuredWidth() / 2.5),
                            mTmpChildRect.bottom + cy - PxUtil.dip2px(mContext, 85)
                                    + PxUtil.dip2px(mContext, phoneSpecialSize + 15));
                    break;
                case VIEW_ID_DOWNER:
                    child.layout(
                            mTmpChildRect.left + cx - PxUtil.dip2px(mContext, 6)
                                    - (int) (child.getMeasuredWidth() / 2.5),
                            mTmpChildRect.top + cy + PxUtil.dip2px(mContext, 55)
                                    + PxUtil.dip2px(mContext, phoneSpecialSize + 20),
                            mTmpChildRect.right + cx - PxUtil.dip2px(mContext, 6)
                                    - (int) (child.getMeasuredWidth() / 2.5),
                            mTmpChildRect.bottom + cy + PxUtil.dip2px(mContext, 55)
                                    + PxUtil.dip2px(mContext, phoneSpecialSize + 20));
                    break;

                // 风向选择区域
                case VIEW_ID_FENGXIANG_LAYOUT:
                    child.layout(
                            mTmpChildRect.left + cx
                                    - child.getMeasuredWidth() / 2,
                            mTmpChildRect.top + cy
                                    - background_height / 4
                                    + PxUtil.dip2px(mContext, phoneSpecialSize + 15),
                            mTmpChildRect.right + cx
                                    - child.getMeasuredWidth() / 2,
                            mTmpChildRect.bottom + cy
                                    - background_height / 4
                                    + PxUtil.dip2px(mContext, phoneSpecialSize + 15));
                    break;
                case VIEW_ID_MOSHI_LAYOUT:
                    // The integer division runs first: for 600 px, 600 / 9 = 66, and 3.2 * 66 =
                    // 211.2 truncates to 211 px above center.
                    child.layout(
                            mTmpChildRect.left + cx
                                    - child.getMeasuredWidth() / 2,
                            mTmpChildRect.top + cy
                                    - (int) (3.2 * (background_height / 9))
                                    + PxUtil.dip2px(mContext, phoneSpecialSize + 15),
                            mTmpChildRect.right + cx
                                    - child.getMeasuredWidth() / 2,
                            mTmpChildRect.bottom + cy
                                    - (int) (3.2 * (background_height / 9))
                                    + PxUtil.dip2px(mContext, phoneSpecialSize + 15));
                    break;

                // A child with any other id keeps the gravity-placed rectangle unchanged.
                default:
                    child.layout(mTmpChildRect.left, mTmpChildRect.top,
                            mTmpChildRect.right, mTmpChildRect.bottom);
                    break;
            }
        }

    }

    /**
     * Every child added here uses this type, and onMeasure and onLayout cast to it without a
     * check; position selects left, right or middle handling, and gravity feeds Gravity.apply.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        public int gravity = Gravity.TOP | Gravity.START;
        public static int POSITION_MIDDLE = 0;
        public static int POSITION_LEFT = 1;
        public static int POSITION_RIGHT = 2;
        public int position = POSITION_MIDDLE;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            final TypedArray a = c.obtainStyledAttributes(attrs,
                    R.styleable.CustomLayoutLP);
            // Reads gravity and position by index from the CustomLayoutLP styleable, keeping the
            // defaults when an attribute is absent.
            gravity = a.getInt(0, gravity);
            position = a.getInt(1, position);
            a.recycle();
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /**
     * Reports 10 for every list click before handling it; mode and direction changes are dropped
     * when no wind listener is set.
     */
    @Override
    public void onClick(View view) {
        if (stateChanged != null) {
            stateChanged.OnstateChangeListener(10);
        }
        switch (view.getId()) {
            case VIEW_ID_ZHILENG:
                if (windChange != null) {
                    mode = 2;
                    windChange.OnMoshiChange(mode);
                    // Only control models 3 and 4 update the buttons and write the mode to the
                    // current air here; otherwise the view waits for updateData.
                    if (application.getControlModel() == 4 ||
                            application.getControlModel() == 3) {
                        updateButtonView(direction, mode);
                        application.getCurrMAir().setMode(mode);
                    }
                    // The mode list is open when its buttons are clickable, so this repeat click
                    // toggles it shut and returns to temperature.
                    moshiClick();
                }
                break;
            case VIEW_ID_ZHIRE:
                if (windChange != null) {
                    mode = 4;
                    windChange.OnMoshiChange(mode);
                    if (application.getControlModel() == 4 ||
                            application.getControlModel() == 3) {
                        updateButtonView(direction, mode);
                        application.getCurrMAir().setMode(mode);
                    }
                    moshiClick();
                }
                break;
            case VIEW_ID_ZIDONG:
                if (windChange != null) {
                    windChange.OnMoshiChange(1);
                    mode = 1;
                    if (application.getControlModel() == 4 ||
                            application.getControlModel() == 3) {
                        updateButtonView(direction, mode);
                        application.getCurrMAir().setMode(mode);
                    }
                    moshiClick();
                }
                break;
            case VIEW_ID_SONGFENG:
                if (windChange != null) {
                    windChange.OnMoshiChange(5);
                    mode = 5;
                    if (application.getControlModel() == 4 ||
                            application.getControlModel() == 3) {
                        updateButtonView(direction, mode);
                        application.getCurrMAir().setMode(mode);
                    }
                    moshiClick();
                }
                break;
            case VIEW_ID_CHOUSHI:
                if (windChange != null) {
                    windChange.OnMoshiChange(3);
                    mode = 3;
                    if (application.getControlModel() == 4 ||
                            application.getControlModel() == 3) {
                        updateButtonView(direction, mode);
                        application.getCurrMAir().setMode(mode);
                    }
                    moshiClick();
                }
                break;
            case VIEW_ID_SHANGXIAFENG:
                // Up-down and left-right swing are sent only if the capability check allows them;
                // a refused click does nothing.
                boolean shangxiaflag = AirFunCheckManager.getInstance()
                        .checkCanUser(true, "shangxiabaifeng");
                if (shangxiaflag) {
                    direction = 2;
                    if (windChange != null) {
                        windChange.OnfengxiangChange(direction);

                        if (application.getControlModel() == 4 ||
                                application.getControlModel() == 3) {
                            updateButtonView(direction, mode);
                        }
                        fengXiangClick();
                    }
                }
                break;
            case VIEW_ID_ZUOYOUFENG:
                boolean zuoyouflag = AirFunCheckManager.getInstance()
                        .checkCanUser(true, "zuoyoubaifeng");
                if (zuoyouflag) {
                    direction = 3;
                    if (windChange != null) {
                        windChange.OnfengxiangChange(direction);

                        if (application.getControlModel() == 4 ||
                                application.getControlModel() == 3) {
                            updateButtonView(direction, mode);
                        }
                        fengXiangClick();
                    }
                }
                break;
            case VIEW_ID_AROUND:
                boolean aroundflag1 = AirFunCheckManager.getInstance()
                        .checkCanUser(false, "shangxiabaifeng");
                boolean aroundflag2 = AirFunCheckManager.getInstance()
                        .checkCanUser(false, "zuoyoubaifeng");
                // Around needs both swing directions; a refusal shows its own short toast rather
                // than going through mToast.
                if (aroundflag1 && aroundflag2) {
                    direction = 4;
                    if (windChange != null) {
                        windChange.OnfengxiangChange(direction);
                        if (application.getControlModel() == 4 ||
                                application.getControlModel() == 3) {
                            updateButtonView(direction, mode);
                        }
                        fengXiangClick();
                    }
                } else {
                    Toast.makeText(mContext,
                            R.string.toast_air_not_support, Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            // Turning the swing off sets direction 1 with no capability check.
            case VIEW_ID_TURNOFF:
                direction = 1;
                if (windChange != null) {
                    windChange.OnfengxiangChange(direction);
                    if (application.getControlModel() == 4 ||
                            application.getControlModel() == 3) {
                        updateButtonView(direction, mode);
                    }
                    fengXiangClick();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Resets all five mode buttons to white, then tints the given one, so TargetTextColor must
     * already hold the new mode's color.
     */
    private void updateModelButtonTextColor(Button currBtn) {
        zhiLengBtn.setTextColor(Color.WHITE);
        zhiReBtn.setTextColor(Color.WHITE);
        ziDongBtn.setTextColor(Color.WHITE);
        songFengBtn.setTextColor(Color.WHITE);
        chouShiBtn.setTextColor(Color.WHITE);
        currBtn.setTextColor(getResources().getColor(TargetTextColor));
    }

    /**
     * Direction first, then mode; updateModelBtn ends by recoloring the direction buttons, so
     * their highlight follows the new mode color.
     */
    private void updateButtonView(int direction, int mode) {
        updateFengXiang(direction);
        // 模式
        updateModelBtn(mode);
    }

    /**
     * @param direction
     * @Description: 更新风向
     */
    private void updateFengXiang(int direction) {
        // 风向
        ChangeFengxiangBtnRes(direction);
        updateTextColor();
    }

    private void updateTextColor() {
        toTextColorRes();
    }

    /**
     * @Description: 根据当前风向更新风向按钮的背景与文字颜色
     */
    private void toTextColorRes() {
        int temp0 = R.drawable.pattern_bg, temp1 = R.drawable.pattern_bg, temp2 = R.drawable.pattern_bg, temp3 = R.drawable.pattern_bg;
        int flag0 = R.color.white, flag1 = R.color.white, flag2 = R.color.white, flag3 = R.color.white;
        switch (direction) {
            case 1:
                temp3 = R.drawable.pattern_bg_selected;
                flag3 = TargetTextColor;
                break;
            case 2:
                temp1 = R.drawable.pattern_bg_selected;
                flag1 = TargetTextColor;
                break;
            case 3:
                temp0 = R.drawable.pattern_bg_selected;
                flag0 = TargetTextColor;
                break;
            case 4:
                temp2 = R.drawable.pattern_bg_selected;
                flag2 = TargetTextColor;
                break;
            default:
                break;
        }
        zuoYouBtn.setTextColor(getResources().getColor(flag0));
        shangXiaBtn.setTextColor(getResources().getColor(flag1));
        aroundBtn.setTextColor(getResources().getColor(flag2));
        turnOffBtn.setTextColor(getResources().getColor(flag3));
        shangXiaBtn.setBackgroundResource(temp1);
        zuoYouBtn.setBackgroundResource(temp0);
        aroundBtn.setBackgroundResource(temp2);
        turnOffBtn.setBackgroundResource(temp3);

    }

    /**
     * @param mode
     * @Description: 更新模式
     */
    private void updateModelBtn(int mode) {
        zhiLengBtn.setBackgroundResource(R.drawable.pattern_bg);
        zhiReBtn.setBackgroundResource(R.drawable.pattern_bg);
        ziDongBtn.setBackgroundResource(R.drawable.pattern_bg);
        songFengBtn.setBackgroundResource(R.drawable.pattern_bg);
        chouShiBtn.setBackgroundResource(R.drawable.pattern_bg);

        int resId = R.drawable.home_pattern_hot_icon;
        switch (mode) {
            case 1:
                TargetTextColor = TextColorRes[0];
                ziDongBtn.setBackgroundResource(R.drawable.pattern_bg_selected);
                moShiChooseBtn.setText(getResources().getString(R.string.zidong));
                resId = R.drawable.home_pattern_automatic_icon;
                if (Build.MODEL.equals("M353") || Build.MODEL.equals("M355")) {
                    CSB.updateImageRes(R.drawable.zhileng_dayuan_bg_blue_m, R.drawable.zhileng_dayuan_bg_blue_left_m);
                } else {
                    CSB.updateImageRes(R.drawable.zhileng_dayuan_bg_blue, R.drawable.zhileng_dayuan_bg_blue_left);
                }
                updateModelButtonTextColor(ziDongBtn);
                break;
            case 2:
                TargetTextColor = TextColorRes[1];
                zhiLengBtn.setBackgroundResource(R.drawable.pattern_bg_selected);
                moShiChooseBtn.setText(getResources().getString(R.string.zhileng));
                resId = R.drawable.home_pattern_cold_icon;
                if (Build.MODEL.equals("M353") || Build.MODEL.equals("M355")) {
                    CSB.updateImageRes(R.drawable.zhileng_dayuan_bg_blue_m, R.drawable.zhileng_dayuan_bg_blue_left_m);
                } else {
                    CSB.updateImageRes(R.drawable.zhileng_dayuan_bg_blue, R.drawable.zhileng_dayuan_bg_blue_left);
                }
                updateModelButtonTextColor(zhiLengBtn);
                break;
            case 3:
                TargetTextColor = TextColorRes[2];
                updateModelButtonTextColor(chouShiBtn);
                chouShiBtn.setBackgroundResource(R.drawable.pattern_bg_selected);
                moShiChooseBtn.setText(getResources().getString(R.string.choushi));
                resId = R.drawable.home_pattern_dehumidifiers_icon;
                if (Build.MODEL.equals("M353") || Build.MODEL.equals("M355")) {
                    CSB.updateImageRes(R.drawable.zhileng_dayuan_bg_cyan_m, R.drawable.zhileng_dayuan_bg_cyan_left_m);
                } else {
                    CSB.updateImageRes(R.drawable.zhileng_dayuan_bg_cyan, R.drawable.zhileng_dayuan_bg_cyan_left);
                }
                break;
            case 4:
                TargetTextColor = TextColorRes[3];
                zhiReBtn.setBackgroundResource(R.drawable.pattern_bg_selected);
                moShiChooseBtn.setText(getResources().getString(R.string.zhire));
                resId = R.drawable.home_pattern_hot_icon;
                if (Build.MODEL.equals("M353") || Build.MODEL.equals("M355")) {
                    CSB.updateImageRes(R.drawable.zhileng_dayuan_bg_green_m, R.drawable.zhileng_dayuan_bg_green_left_m);
                } else {
                    CSB.updateImageRes(R.drawable.zhileng_dayuan_bg_green, R.drawable.zhileng_dayuan_bg_green_left);
                }
                updateModelButtonTextColor(zhiReBtn);
                break;
            case 5:
                TargetTextColor = TextColorRes[4];
                songFengBtn
                        .setBackgroundResource(R.drawable.pattern_bg_selected);
                moShiChooseBtn.setText(getResources()
                        .getString(R.string.songfeng));
                resId = R.drawable.home_pattern_wind_icon;
                if (Build.MODEL.equals("M353") || Build.MODEL.equals("M355")) {
                    CSB.updateImageRes(R.drawable.zhileng_dayuan_bg_blue_m, R.drawable.zhileng_dayuan_bg_blue_left_m);
                } else {
                    CSB.updateImageRes(R.drawable.zhileng_dayuan_bg_blue, R.drawable.zhileng_dayuan_bg_blue_left);
                }
                updateModelButtonTextColor(songFengBtn);
                break;
            // An unknown mode is shown like zhiLeng with the blue images.
            default:
                TargetTextColor = TextColorRes[0];
                resId = R.drawable.home_pattern_cold_icon;
                zhiLengBtn.setBackgroundResource(R.drawable.pattern_bg_selected);
                moShiChooseBtn.setText(getResources().getString(R.string.zhileng));
                if (Build.MODEL.equals("M353") || Build.MODEL.equals("M355")) {
                    CSB.updateImageRes(R.drawable.zhileng_dayuan_bg_blue_m, R.drawable.zhileng_dayuan_bg_blue_left_m);
                } else {
                    CSB.updateImageRes(R.drawable.zhileng_dayuan_bg_blue, R.drawable.zhileng_dayuan_bg_blue_left);
                }
                updateModelButtonTextColor(zhiLengBtn);
                break;
        }
        // Runs after TargetTextColor changes, so the selected direction button takes the new mode
        // color.
        updateTextColor();
        moShiChooseBtn.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);

    }

    public void setOnSwitchChangedListener(OnSwitchChangedListener switchChanged) {
        this.swichChanged = switchChanged;
    }

    public void setOnSBGStateChangeListener(OnSBGStateChangeListener stateChanged) {
        this.stateChanged = stateChanged;
    }

    public boolean getIsTurnOff() {
        return this.isTurnOff;
    }

    public void setIsTurnOff(boolean off) {
        this.isTurnOff = off;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getTemperature() {
        return temperature;
    }

    /**
     * Stores without clamping or redrawing; the value shows at the next setCenterText or
     * changeCurrState.
     */
    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getSpeed() {
        return this.speed;
    }

    /**
     * Stores without clamping or redrawing; setCenterText applies the 0 to 100 or 40 to 70 range
     * later.
     */
    public void setSpeed(int speed) {
        this.speed = speed;
    }

    /**
     * Passed through to CSB, which showOpenUI enables and showCloseUI disables.
     */
    public void setShowSeekControl(boolean show) {
        CSB.setShowControl(show);
    }

    public void setOnWindChangedListener(OnWindChangedListener windChange) {
        this.windChange = windChange;
    }

    public void setOnTemperatureChangedListener(OnTemperatureChangedListener temperatureChange) {
        this.temperatureChange = temperatureChange;
    }

    /**
     * Empty or null text is ignored; otherwise the shared toast's text is replaced and shown
     * again.
     */
    void showTip(String str) {
        if (!TextUtils.isEmpty(str)) {
            mToast.setText(str);
            mToast.show();
        }
    }

    public void hideClock() {
        clock.setVisibility(View.GONE);
        now_time.setVisibility(View.GONE);
    }

    /**
     * Clears any running animation before hiding the caption, so it cannot stay drawn after GONE.
     */
    public void TurnOffTextVisiable(boolean isTextVisiable) {
        if (isTextVisiable) {
            turnOff_text.setVisibility(View.VISIBLE);
        } else {
            turnOff_text.clearAnimation();
            turnOff_text.setVisibility(View.GONE);
        }
    }

    /**
     * Public route to the same toggle a tap on the mode choice button triggers, without the sound.
     */
    public void ClickMode() {
        moshiClick();
    }

    /**
     * Restores 120 sp text with the 5 dp bottom padding, undoing the Auto and split-100
     * formatting.
     */
    public void setTexttoNomal() {
        tv_center.setTextSize(CENTER_TVSIZE);
        tv_center.setPadding(PxUtil.dip2px(mContext, 0),
                PxUtil.dip2px(mContext, 0), 0, PxUtil.dip2px(mContext, 5));

    }

    /**
     * The only public way to reopen the arrows after a press clears the gate outside control
     * models 3 and 4.
     */
    public void setUpDownClickable(boolean upDownClickable) {
        this.upDownClickable = upDownClickable;

    }

    public int getTorW() {
        return TorW;

    }

    /**
     * Changes only the field; the seek bar and text follow at the next setCenterText.
     */
    public void setTorW(int torW) {
        TorW = torW;
    }

    public boolean isWenduEnable() {
        return WenduEnable;
    }

    /**
     * Stores the flag and forwards it to the seek bar, which applies it.
     */
    public void setWenduEnable(boolean WenduEnable) {
        this.WenduEnable = WenduEnable;
        CSB.setWenduEnable(this.WenduEnable);
    }

    public boolean isFengsuEnable() {
        return FengsuEnable;
    }

    /**
     * Read only by the fengSu choice button's click handler.
     */
    public void setFengsuEnable(boolean FengsuEnable) {
        this.FengsuEnable = FengsuEnable;
    }

    /**
     * Lets CSB release what it holds; call when the view is discarded.
     */
    public void recycle() {
        if (CSB != null) {
            CSB.recycle();
        }
    }
}
