/*
 * Edits one stored infrared remote, chosen by the id in the "EXTRA_IR_CONTROL_TYPE" extra.
 * onCreate loads it into targeRemote, initData puts its name in the text field, the confirm button
 * validates and saves a new name, and the delete button removes the remote. Both saving and
 * deleting then leave through onBackPressed.
 */
package com.velrotro.mideachina.activity.infrared;

import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.activity.SimpleActivity;
import com.velrotro.mideachina.bean.InfraredControl;
import com.velrotro.mideachina.dao.RemoteDao;
import com.velrotro.mideachina.util.InputVerifyUtil;

import java.util.List;

public class IREditActivity extends SimpleActivity {

	private EditText nameEDT;
	private Button deleteBtn;

	private InfraredControl targeRemote;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Defaults to -1 when the extra is absent, and that value goes to findById unchanged.
		long irId = getIntent().getLongExtra("EXTRA_IR_CONTROL_TYPE", -1);
		RemoteDao remoteDao = new RemoteDao();
		targeRemote = remoteDao.findById(irId);
		// targeRemote is loaded before the base onCreate runs, so it is already set if that call
		// reaches initUI or initData.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initUI() {
		super.initUI();
		this.setTopTitle(R.string.title_bianji);
		initLeftBtn(null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		initRightBtn(null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order and stop at the first failure, each showing its own
				// toast: empty text, then checkRemoteControlName, then
				// checkRemoteControlNameLength, then a name clash. Only a name that passes all
				// four is saved with update().
				String newName = nameEDT.getText().toString().trim();

				if (TextUtils.isEmpty(newName)) {
					Toast.makeText(getApplicationContext(), R.string.check_remote_input_null_error, Toast.LENGTH_SHORT).show();
				} else if (InputVerifyUtil.checkRemoteControlName(newName) != InputVerifyUtil.Check_Result_Pass) {
					Toast.makeText(getApplicationContext(), R.string.check_remote_input_type_error, Toast.LENGTH_SHORT).show();
				} else if (InputVerifyUtil.checkRemoteControlNameLength(newName) != InputVerifyUtil.Check_Result_Pass) {
					Toast.makeText(getApplicationContext(), R.string.check_remote_input_length_error, Toast.LENGTH_SHORT).show();
				} else if (checkNameRepeat(newName)) {
					Toast.makeText(getApplicationContext(), "遥控器名字重复，请重新输入", Toast.LENGTH_SHORT).show();
				} else {
					targeRemote.setName(newName);
					targeRemote.update();
					onBackPressed();
				}
			}
		});
		rightBtn.setBackgroundResource(R.drawable.yes_icon_selector);
		setCenterViewLayout(R.layout.center_layout_ir_edit);

		nameEDT = (EditText) findViewById(R.id.ir_name_edt);
		deleteBtn = (Button) this.findViewById(R.id.ir_delete_btn);
	}

	/**
	 * Returns true when any stored remote already has this name, unless targeRemote's own current
	 * name equals it. For example, renaming a remote "TV" to "TV" passes, while renaming it to
	 * "Fan" fails if another remote is named "Fan".
	 */
	private boolean checkNameRepeat(String name) {
		boolean result = false;

		List<InfraredControl> deviceList = InfraredControl.fetchAll(InfraredControl.class);

		for (InfraredControl infraredControl : deviceList) {
			if (infraredControl.getName().equals(name) && !targeRemote.getName().equals(name)) {
				result = true;
				break;
			}
		}

		return result;
	}

	@Override
	protected void initData() {
		super.initData();
		nameEDT.setText(targeRemote.getName());
	}

	@Override
	protected void initListener() {
		super.initListener();
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletes at once, with no confirmation, then closes this screen.
				targeRemote.delete();
				onBackPressed();
			}
		});
	}

	@Override
	public void netStatusChange(NetworkInfo netInfo, WifiInfo currentWifi) {
	}

}
