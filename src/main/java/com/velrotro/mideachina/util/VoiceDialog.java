/*
 * Shows a two-button voice prompt dialog placed near the top of the screen, at 15% of the screen
 * height. The constructor inflates the layout and sets up the window once. `setImageDialog` or
 * `setTextDialog` then fills the content area with a microphone and volume meter or with a line of
 * text, replacing whatever was there. `setVolume` passes a level through a Handler that redraws
 * the meter, and the back key is routed to the right-hand button.
 */
package com.velrotro.mideachina.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.ClipDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midea.ac.iotapp.R;

public class VoiceDialog {
	TextView tvContent;
	Dialog dialog = null;
	Context ctx;
	Button btn1, btn2;
	LinearLayout layoutContent;
	ClipDrawable clipDrawable;
	LinearLayout.LayoutParams lp;
	/**
	 * Style choices for `setImageDialog`: GREEN applies the `_cyan` resources and the `cyan`
	 * colour, while CYAN applies the `_green` resources and `ac_green`.
	 */
	public static final int BLUE = 1;
	public static final int GREEN = 2;
	public static final int CYAN = 3;
	private Resources resources;

	/***
	 * 创建语音对话框
	 * 
	 * @param context
	 */
	public VoiceDialog(Context context) {
		ctx = context;
		LinearLayout relativeLayout = (LinearLayout) LayoutInflater.from(ctx).inflate(R.layout.dialog_voice2,
				null);
		// Layout for the volume image, placed at the bottom of the content row next to the
		// microphone.
		lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.BOTTOM;
		
		layoutContent = (LinearLayout) relativeLayout.findViewById(R.id.layout_content);
		btn1 = (Button) relativeLayout.findViewById(R.id.btn1);
		btn2 = (Button) relativeLayout.findViewById(R.id.btn2);
		// Create custom dialog object
		dialog = new Dialog(ctx, R.style.testdialog);
		dialog.setOnKeyListener(keylistener);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.gravity = Gravity.TOP;
		// Offset down from the top edge: a screen 1920 px tall gives 288 px.
		params.y = (int) (ctx.getResources().getDisplayMetrics().heightPixels * 0.15);
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(params);
		dialog.setContentView(relativeLayout);
		resources = context.getResources();
	}

	public void setOnCancleListener(DialogInterface.OnCancelListener onCancleListener) {
		dialog.setOnCancelListener(onCancleListener);
	}

	public void setLeftListener(View.OnClickListener listener) {
		btn1.setOnClickListener(listener);
	}

	public void setRightListener(View.OnClickListener listener) {
		btn2.setOnClickListener(listener);
	}

	public void setImageDialog(final int title, final int leftbtn, final int rightbtn, int type) {
		// The dimension is already in pixels; both buttons get the same width.
		float size = resources.getDimensionPixelSize(R.dimen.yuyin_btn_width);
		btn1.setText(leftbtn);
		btn2.setText(rightbtn);
		btn1.setWidth((int) size);
		btn2.setWidth((int) size);
		// Applies 10 dp of horizontal and 5 dp of vertical padding, converted to pixels for this
		// screen.
		btn1.setPadding(PxUtil.dip2px(ctx, 10F), PxUtil.dip2px(ctx, 5F), PxUtil.dip2px(ctx, 10F), PxUtil.dip2px(ctx, 5F));
		btn2.setPadding(PxUtil.dip2px(ctx, 10F), PxUtil.dip2px(ctx, 5F), PxUtil.dip2px(ctx, 10F), PxUtil.dip2px(ctx, 5F));
		// Any type other than the three constants leaves the button backgrounds, icons and colours
		// as they were.
		if(type == BLUE){
			btn1.setBackgroundResource(R.drawable.selector_voicebtn);
			btn2.setBackgroundResource(R.drawable.selector_voicebtn);
			btn1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mic_ok_icon, 0, 0, 0);
			btn2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mic_help_icon, 0, 0, 0);
			btn1.setTextColor(ctx.getResources().getColor(R.color.ac_blue));
			btn2.setTextColor(ctx.getResources().getColor(R.color.ac_blue));
		}else if(type == CYAN){
			btn1.setBackgroundResource(R.drawable.selector_voicebtn_green);
			btn2.setBackgroundResource(R.drawable.selector_voicebtn_green);
			btn1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mic_ok_icon_green, 0, 0, 0);
			btn2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mic_help_icon_green, 0, 0, 0);
			btn1.setTextColor(ctx.getResources().getColor(R.color.ac_green));
			btn2.setTextColor(ctx.getResources().getColor(R.color.ac_green));
		}else if(type == GREEN){
			btn1.setBackgroundResource(R.drawable.selector_voicebtn_cyan);
			btn2.setBackgroundResource(R.drawable.selector_voicebtn_cyan);
			btn1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mic_ok_icon_cyan, 0, 0, 0);
			btn2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mic_help_icon_cyan, 0, 0, 0);
			btn1.setTextColor(ctx.getResources().getColor(R.color.cyan));
			btn2.setTextColor(ctx.getResources().getColor(R.color.cyan));
		}
		
		ImageView ivMobile = new ImageView(ctx);
		ivMobile.setImageResource(R.drawable.mic);
		ImageView ivVolume = new ImageView(ctx);
		ivVolume.setBackgroundResource(R.drawable.icon2_1);
		ivVolume.setImageResource(R.drawable.clip_volume);
		// `clip_volume` must be a ClipDrawable or this cast throws; it is kept so that the handler
		// can change its level.
		clipDrawable = (ClipDrawable)ivVolume.getDrawable();
		
		// Clearing first means repeated calls replace the content instead of adding to it.
		layoutContent.removeAllViews();
		layoutContent.addView(ivMobile, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		layoutContent.addView(ivVolume, lp);
	}
	
	/**
	 * Written by `setVolume` and read by the handler only when the message runs, so several quick
	 * calls show the last value.
	 */
	int level = 0;
	/**
	 * The no-argument Handler runs on the Looper of the thread that built this object, so
	 * `setVolume` can be called from another thread while the drawable still changes on that
	 * thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// This is null until `setImageDialog` has run once.
				if(clipDrawable != null){
					clipDrawable.setLevel(level);
				}
				break;

			default:
				break;
			}
		}
		
	};
	
	public void setVolume(int volume){
		// ClipDrawable levels go from 0 to 10000: volume 3 gives 4998, about half the meter, and
		// volume 6 gives 9996, almost full.
		level = volume * 1666;
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessage(msg);
	}
	
	public void setTextDialog(final int title, final int content, final int leftbtn, final int rightbtn) {
		btn1.setText(leftbtn);
		btn2.setText(rightbtn);
		// Both buttons get the same icon here, whatever their labels.
		btn1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zhileng_icon_fengxiang, 0, 0, 0);
		btn2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zhileng_icon_fengxiang, 0, 0, 0);
		// A new TextView is made on each call; `setContentText` then writes to the latest one.
		tvContent = new TextView(ctx);
		tvContent.setTextAppearance(ctx, R.style.voiceDialogStyle);
		tvContent.setText(content);
		layoutContent.removeAllViews();
		layoutContent.addView(tvContent);
	}

	public void setTitle(int title) {
	}

	/**
	 * Requires an earlier `setTextDialog` call, because `tvContent` is null until then.
	 */
	public void setContentText(int content) {
		tvContent.setText(content);
	}
	
	public void setContentText(String content) {
		tvContent.setText(content);
	}

	/**
	 * Shows the dialog only if it is hidden; exceptions, such as the window failing to attach, are
	 * logged and not thrown.
	 */
	public void show() {
		try {
			if (dialog != null) {
				if (!dialog.isShowing()) {
					dialog.show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	

	/**
	 * Dismisses the dialog only if it is showing; exceptions are logged.
	 */
	public void dismiss() {
		try {
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes a View visibility value: VISIBLE, INVISIBLE or GONE.
	 */
	public void setLeftVisible(int visible) {
		btn1.setVisibility(visible);
	}

	public void setRightVisible(int visible) {
		btn2.setVisibility(visible);
	}
	
	/**
	 * Sets both flags so that a disabled button also stops taking clicks.
	 */
	public void setLeftEnable(boolean enable) {
		btn1.setEnabled(enable);
		btn1.setClickable(enable);
	}
	
	/***
	 * 监听对话框的返回键
	 */
	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
		/***
		 * 返回键触发右侧按钮点击
		 */
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// 按键为返回键的情况
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				// Only the first back press acts, since key repeats are skipped; returning true
				// consumes the key, so the dialog is not cancelled by back and its cancel listener
				// does not fire from it.
				btn2.performClick();
				return true;
			} else {
				// Other keys fall through to the dialog's default handling.
				return false;
			}
		}
	};

}
