package com.velrotro.mideachina.activity.acra;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.velrotro.mideachina.activity.user.LoginActivity;

import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

public class MReportSender implements ReportSender {

	private Context context;

	public MReportSender(Context context) {
		this.context = context;
	}

	/**
	 * The report content is not forwarded anywhere. Each crash only shows a toast, reopens
	 * LoginActivity with CLEAR_TOP and writes a log line.
	 */
	@Override
	public void send(CrashReportData report) throws ReportSenderException {
		// ACRA calls this on its own worker thread, which has no looper to show a toast from.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, "程序错误", Toast.LENGTH_SHORT).show();
			}
		});

		Intent intent = new Intent(context, LoginActivity.class);
		// The context is the application, so the activity needs a task of its own.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);

		Log.i("CrashReport", "happend crash");
	}

}
