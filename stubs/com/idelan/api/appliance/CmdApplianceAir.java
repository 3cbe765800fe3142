package com.idelan.api.appliance;

import android.content.Context;

import com.ideal.protocol.Response;
import com.ideal.think.APIManager;
import com.ideal.think.DeviceInfo;
import com.idelan.api.CallBackHandle;
import com.idelan.api.StandInState;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the SDK's air-conditioner commands. The unit is the one in the in-memory
 * StandInState with the DeviceInfo's sub SN; each command reads or changes its state and answers
 * with it, on the calling thread. An answer with an error code still carries a (blank) ModelAir.
 */
public class CmdApplianceAir {

	private static final int MIN_TEMP = 17;
	private static final int MAX_TEMP = 30;
	private final DeviceInfo deviceInfo;

	public CmdApplianceAir(Context context, APIManager apiManager, DeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	private StandInState.Air unit(StandInState home) {
		return home.air(deviceInfo == null ? null : deviceInfo.getSubSN());
	}

	public void sendQuery(CallBackHandle<ModelAir> callBack) {
		new Command(true).send(callBack);
	}

	/** The unit takes every setting; the set temperature stays in its range; it keeps its readings. */
	public void sendControl(final ModelAir model, CallBackHandle<ModelAir> callBack) {
		new Command(model != null) {
			@Override
			void apply(StandInState.Air air) {
				ModelAir next = new ModelAir(model);
				next.temp = Math.max(MIN_TEMP, Math.min(MAX_TEMP, model.temp));
				next.tempIn = air.state.tempIn;
				next.tempOut = air.state.tempOut;
				next.failure = air.state.failure;
				next.faultShutdownState = air.state.faultShutdownState;
				air.state = next;
			}
		}.send(callBack);
	}

	/** Sets the comfort-sleep mode and its temperature curve (one point an hour). */
	public void sendSleep(final int mode, final double[] temps, CallBackHandle<ModelAir> callBack) {
		new Command(temps != null) {
			@Override
			void apply(StandInState.Air air) {
				StringBuilder curve = new StringBuilder();
				for (double t : temps) {
					curve.append(curve.length() == 0 ? "" : ",").append(t);
				}
				air.state.cosySleepMode = mode;
				air.state.sleepValue = temps.clone();
				air.state.cosySleepCurve = curve.toString();
			}
		}.send(callBack);
	}

	/**
	 * A command with a callback: refused (BAD_REQUEST) without its request, else applied to the
	 * unit if it can be reached, under the state's lock. The answer, given after the lock is let
	 * go, is the unit's state, or a blank one with an error code.
	 */
	private class Command {
		private final boolean hasRequest;

		Command(boolean hasRequest) {
			this.hasRequest = hasRequest;
		}

		/** Changes the unit's state; a query changes nothing. */
		void apply(StandInState.Air air) {
		}

		final void send(CallBackHandle<ModelAir> callBack) {
			StandInState home = StandInState.get();
			int code;
			ModelAir answer;
			synchronized (home) {
				StandInState.Air air = unit(home);
				code = hasRequest ? home.reach(air) : StandInState.BAD_REQUEST;
				if (code == StandInState.OK) {
					apply(air);
				}
				answer = code == StandInState.OK ? new ModelAir(air.state) : new ModelAir();
			}
			callBack.sendMessage(code, answer);
		}
	}

	/**
	 * One group (0-5) of the check-up items, worked out from the unit's state: 0 compressor,
	 * 1 temperatures, 2 fans, 3 valves, 4 power supply, 5 status codes. The compressor runs while
	 * the unit is on and not in fan mode, faster the farther the room is from the set temperature.
	 */
	public Response<Map<String, String>> queryApplianceRunParams(int target, int index) {
		StandInState home = StandInState.get();
		synchronized (home) {
			StandInState.Air air = unit(home);
			int code = home.reach(air);
			if (code != StandInState.OK) {
				return new Response<Map<String, String>>(code, null);
			}
			ModelAir s = air.state;
			boolean on = s.switchPower == 1;
			boolean running = on && s.mode != 5;
			boolean heating = running && (s.mode == 4 || (s.mode == 1 && s.tempIn < s.temp));
			double demand = heating ? s.temp - s.tempIn : s.tempIn - s.temp;
			int freq = running ? (int) Math.max(15, Math.min(120, 30 + 15 * Math.max(0, demand))) : 0;
			int compCurrent = freq / 12;
			int tempIn = (int) Math.round(s.tempIn);
			int tempOut = (int) Math.round(s.tempOut);
			Map<String, String> items = new LinkedHashMap<String, String>();
			switch (index) {
			case 0:
				items.put("COMP_FREQ", String.valueOf(freq));
				items.put("COMP_CURRENT", String.valueOf(compCurrent));
				items.put("IPM_TEMP", String.valueOf(tempOut + (running ? 15 : 0)));
				break;
			case 1:
				items.put("t1Temp", String.valueOf(tempIn));
				items.put("T2", String.valueOf(!running ? tempIn : heating ? tempIn + 20 : Math.max(2, tempIn - 15)));
				items.put("T3", String.valueOf(!running ? tempOut : heating ? Math.max(0, tempOut - 5) : tempOut + 12));
				items.put("t4Temp", String.valueOf(tempOut));
				items.put("TP", String.valueOf(running ? tempOut + 40 + freq / 4 : tempOut));
				break;
			case 2:
				items.put("INDOOR_FAN_SPEED", String.valueOf(on ? 300 + 12 * Math.max(0, Math.min(100, s.nonPolarWind)) : 0));
				items.put("OUTDOOR_FAN_SPEED", String.valueOf(running ? 400 + 5 * freq : 0));
				break;
			case 3:
				items.put("EEV_OPENING", String.valueOf(running ? 100 + 2 * freq : 0));
				items.put("FOUR_WAY_VALVE", String.valueOf(heating ? 1 : 0));
				break;
			case 4:
				items.put("AC_VOLTAGE", "220");
				items.put("AC_CURRENT", String.valueOf(compCurrent + (on ? 1 : 0)));
				items.put("DC_BUS_VOLTAGE", "310");
				break;
			case 5:
				items.put("COMM_STATUS", "0");
				items.put("FAULT_CODE", String.valueOf(s.failure));
				items.put("PROTECT_CODE", String.valueOf(s.faultShutdownState));
				break;
			default:
				return new Response<Map<String, String>>(StandInState.BAD_REQUEST, null);
			}
			return new Response<Map<String, String>>(StandInState.OK, items);
		}
	}

	public Response<ModelAirWind> getWindDeflector(int target, ModelAirWind unused) {
		StandInState home = StandInState.get();
		synchronized (home) {
			StandInState.Air air = unit(home);
			int code = home.reach(air);
			return new Response<ModelAirWind>(code, code == StandInState.OK ? new ModelAirWind(air.wind) : null);
		}
	}

	/** Moves each louvre whose Stat is 1 to its angle, kept within the louvre's limits. */
	public Response<ModelAirWind> setWindDeflector(int target, ModelAirWind w) {
		StandInState home = StandInState.get();
		synchronized (home) {
			StandInState.Air air = unit(home);
			int code = w == null ? StandInState.BAD_REQUEST : home.reach(air);
			if (code != StandInState.OK) {
				return new Response<ModelAirWind>(code, null);
			}
			ModelAirWind u = air.wind;
			if (w.ltRtStat == 1) {
				u.ltRtCurAngle = Math.max(u.ltRtLowerLimit, Math.min(u.ltRtUpperLimit, w.ltRtCurAngle));
			}
			if (w.upDnStat == 1) {
				u.upDnCurAngle = Math.max(u.upDnCoolLowerLimit, Math.min(u.upDnCoolUpperLimit, w.upDnCurAngle));
			}
			if (w.topStat == 1) {
				u.topCurAngle = Math.max(u.topLowerLimit, Math.min(u.topUpperLimit, w.topCurAngle));
			}
			u.sound = w.sound;
			return new Response<ModelAirWind>(code, new ModelAirWind(u));
		}
	}

	/** Switches the unit's front display over (sound: whether the unit beeps for it). */
	public Response<ModelAir> digitalDisplay(int target, int sound, ModelAir model) {
		StandInState home = StandInState.get();
		synchronized (home) {
			StandInState.Air air = unit(home);
			int code = home.reach(air);
			if (code == StandInState.OK) {
				air.display = !air.display;
			}
			return new Response<ModelAir>(code, code == StandInState.OK ? new ModelAir(air.state) : null);
		}
	}
}
