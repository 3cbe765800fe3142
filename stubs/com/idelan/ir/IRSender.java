package com.idelan.ir;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the phone's infrared blaster service. It is always there; every frame sent to it
 * is kept (the phone has one blaster, so the frames are shared by all instances).
 */
public class IRSender {

	private static final List<int[]> sent = new ArrayList<int[]>();

	/** 1 = the blaster is available. */
	public int open(Context context) {
		return 1;
	}

	/** Sends one frame: mark and space durations in microseconds, on the given carrier (Hz). */
	public int send_ir_data(int frequency, int[] pattern) {
		synchronized (sent) {
			sent.add(pattern.clone());
		}
		return 0;
	}

	/** The frames sent so far, oldest first. */
	public static List<int[]> getSentFrames() {
		synchronized (sent) {
			return new ArrayList<int[]>(sent);
		}
	}
}
