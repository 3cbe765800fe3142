/*
 * Shows the current smart box, taken from the application object, and lets the user rename it or
 * unbind it. The rename and unbind requests go to smartBoxManager, and their results come back
 * through dataReceive and error, matched by action code 21 for rename and 34 for unbind. Either
 * success leaves the screen through nextStep. A failure only closes the loading dialog, so the
 * user can try again. initData and initListener use views that initUI looks up, so initUI has to
 * run before them.
 */
package com.velrotro.mideachina.activity.device;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.activity.SimpleActivity;
import com.velrotro.mideachina.bean.MBox;
import com.velrotro.mideachina.bean.MError;
import com.velrotro.mideachina.bean.MMessage;
import com.velrotro.mideachina.util.InputVerifyUtil;
import com.velrotro.mideachina.util.MTextUtils;

public class SmartBoxInfoActivity extends SimpleActivity {
	private EditText nameEdt;
	private Button deleteBtn;
	private TextView boxSNTV;

    private AlertDialog showDeleteDialog;

	private MBox currSmartBox;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		getIntent();
		
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initUI() {
		super.initUI();
		
		setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.zhongduan_detail)));
		initLeftBtn(null, new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				onBackPressed();
			}
		});

		rightBtn.setVisibility(View.GONE);
		rightImgBtn.setVisibility(View.VISIBLE);
		rightImgBtn.setBackgroundDrawable(null);
		rightImgBtn.setImageResource(R.drawable.yes_icon_selector);
		// The checks run in order: empty, then character check, then length. Only the first one
		// that fails shows its toast, and a request is sent only when all three pass.
		rightImgBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				String inputName = nameEdt.getText().toString().trim();
				if (TextUtils.isEmpty(inputName)) {
					Toast.makeText(getApplicationContext(), R.string.check_smartbox_input_null_error,
							Toast.LENGTH_SHORT).show();
				} else if (InputVerifyUtil.checkSmartBoxName(inputName) != InputVerifyUtil.Check_Result_Pass) {
					Toast.makeText(getApplicationContext(), R.string.check_smartbox_input_type_error,
							Toast.LENGTH_SHORT).show();
				} else if (InputVerifyUtil.checkSmartBoxNameLength(inputName) != InputVerifyUtil.Check_Result_Pass) {
					Toast.makeText(getApplicationContext(), R.string.check_smartbox_input_length_error,
							Toast.LENGTH_SHORT).show();
				} else {
					// The loading dialog stays up until dataReceive or error sees action 21 and
					// calls stopTimerAndLoadingDialog.
					showLoadingDialog(SmartBoxInfoActivity.this, R.string.info_dialog_updateDeviceName_addDevice);
					// 修改
					smartBoxManager.updateSmartBoxName(2, application.getCurrSmartBox()
							.getBoxSN(), inputName);
				}
			}
		});

		setCenterViewLayout(R.layout.center_layout_smartbox_info);
		nameEdt = (EditText) findViewById(R.id.update_smartbox_name_edt);
		boxSNTV = (TextView) findViewById(R.id.smartbox_info_sn);
		deleteBtn = (Button) findViewById(R.id.smartbox_info_delete_btn);
	}

	@Override
	protected void initData() {
		super.initData();

		currSmartBox = application.getCurrSmartBox();

		boxSNTV.setText(currSmartBox.getBoxSN());
		nameEdt.setText(currSmartBox.getBoxName());
		// This puts the cursor after the last character; for example, a six-character name gives
		// selection 6.
		nameEdt.setSelection(currSmartBox.getBoxName().length());
	}

	@Override
	protected void initListener() {
		super.initListener();

		deleteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
                showCheckDialog();
			}
		});
	}

	/**
	 * This is reached only from the confirm button in showCheckDialog. The result arrives later as
	 * action 34.
	 */
	private void deleteOnClick() {
		showLoadingDialog(this, R.string.info_dialog_doing);
		smartBoxManager.unBindBox(currSmartBox.getBoxSN(), "", application.getCurrUser());
	}

	@Override
	public void dataReceive(final MMessage msg) {
		super.dataReceive(msg);
		switch (msg.getAction()) {
		case 21:
			stopTimerAndLoadingDialog();

			String name = (String) msg.getArg1();

			// The new name comes from the response argument, not from the edit field. It is
			// written into the application's current box, and update() is then called on that
			// object.
			application.getCurrSmartBox().setBoxName(name);
			application.getCurrSmartBox().update();

			nextStep();
			break;
		case 34:
			stopTimerAndLoadingDialog();

			// This uses the name captured in initData, so the toast names the box as it was when
			// the screen opened.
			Toast.makeText(getApplicationContext(),
					currSmartBox.getBoxName() + getString(R.string.delete_ok), Toast.LENGTH_SHORT).show();

			nextStep();
			break;
		default:
			break;
		}
	}
	

    /**
     * A new dialog is built on every call and kept in showDeleteDialog so that onPause can dismiss
     * it. Cancel only closes it. The delete button starts the unbind and then closes it.
     */
    public void showCheckDialog() {
    	View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_logout, null);
		showDeleteDialog = new AlertDialog.Builder(this).create();
		TextView txt = (TextView) view.findViewById(R.id.main_text);
		txt.setText(R.string.delete_info_delte_air);
		Button cancle = (Button) view.findViewById(R.id.leftbutton);
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				showDeleteDialog.dismiss();
			}
		});
		Button logout = (Button) view.findViewById(R.id.rightbutton);
		logout.setText(R.string.delete_dialog_text);
		logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				deleteOnClick();
				showDeleteDialog.dismiss();
			}
		});
		// The dialog is shown first, and only then is its window resized and given the inflated
		// layout. The width is 0.8 of the display width, truncated to an int; for example, 1080 px
		// gives 864.
		showDeleteDialog.show();
		WindowManager.LayoutParams params = showDeleteDialog.getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		params.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8); // 宽度为屏幕的0.8
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		showDeleteDialog.getWindow().setAttributes(params);
		showDeleteDialog.getWindow().setContentView(view);
	}

	/**
	 * This calls the superclass back handling directly, which is the same path the onBackPressed
	 * override takes.
	 */
	private void nextStep() {
		super.onBackPressed();
	}

    @Override
    protected void onPause() {
        super.onPause();
        // The field is cleared so that a later showCheckDialog call always builds a fresh dialog.
        if(showDeleteDialog != null) {
            showDeleteDialog.dismiss();
            showDeleteDialog = null;
        }
    }

    @Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void error(final MError msg) {
		super.error(msg);

		switch (msg.getAction()) {
		case 21:
		case 34:
			stopTimerAndLoadingDialog();
			break;
		default:
			break;
		}
	}

}
