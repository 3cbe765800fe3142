package com.idelan.device;

/**
 * Stand-in for the SDK's infrared frame encoder of an air conditioner. It encodes its public
 * fields into a frame of bytes (kind, key type, data, checksum), and a frame into the pulses of
 * the IR blaster (leader, then each bit least significant first as a mark and a short or long
 * space). The byte layout is the stand-in's own.
 */
public class MideaAirConditioner {

	private static final int KIND_STATE = 0x01;
	private static final int KIND_FUNCTION = 0x02;
	private static final int KIND_OFF = 0x03;

	private static final int LEADER_MARK = 9000;
	private static final int LEADER_SPACE = 4500;
	private static final int BIT_MARK = 560;
	private static final int ZERO_SPACE = 560;
	private static final int ONE_SPACE = 1690;

	public int frequency = 38000;
	public int key_type;
	public int run_switch;
	public int run_mode = 1;
	public int temperature = 26;
	public int wind_speed = 1;
	public int wind_value;
	public int timer_value;
	public int funDingShi;
	public int funBaiFengSX;
	public int funBaiFengZY;
	public int funQiangJin;
	public int funDianFuRe;
	public int funEco;
	public int funRuiFeng;
	public int funGanZao;
	public int funJingHua;

	private final int windType;

	public MideaAirConditioner(String name, String type, int windType, int keyType) {
		this.windType = windType;
		this.key_type = keyType;
	}

	/** The whole state: power, mode, temperature, wind, timer, swing and the functions. */
	public byte[] convertAcDataToIrData() {
		int flags = funDingShi | funBaiFengSX << 1 | funBaiFengZY << 2 | funQiangJin << 3
				| funDianFuRe << 4 | funEco << 5 | funRuiFeng << 6 | funGanZao << 7;
		return frame(KIND_STATE, run_switch, run_mode, temperature, windType << 4 | wind_speed, wind_value,
				timer_value, flags, funJingHua);
	}

	/** One function (tag) switched to a value, without the rest of the state. */
	public byte[] convertAtDataToIrData(int tag, int value) {
		return frame(KIND_FUNCTION, tag, value);
	}

	public byte[] shutdown() {
		return frame(KIND_OFF);
	}

	/** The pulses of a frame; no frame gives no pulses. */
	public int[] makeData2IrData(byte[] data) {
		if (data == null) {
			return new int[0];
		}
		int[] pulses = new int[2 + data.length * 16 + 1];
		int i = 0;
		pulses[i++] = LEADER_MARK;
		pulses[i++] = LEADER_SPACE;
		for (byte b : data) {
			for (int bit = 0; bit < 8; bit++) {
				pulses[i++] = BIT_MARK;
				pulses[i++] = ((b >> bit) & 1) == 1 ? ONE_SPACE : ZERO_SPACE;
			}
		}
		pulses[i] = BIT_MARK;
		return pulses;
	}

	private byte[] frame(int kind, int... values) {
		byte[] data = new byte[values.length + 3];
		data[0] = (byte) kind;
		data[1] = (byte) key_type;
		for (int i = 0; i < values.length; i++) {
			data[i + 2] = (byte) values[i];
		}
		int sum = 0;
		for (int i = 0; i < data.length - 1; i++) {
			sum += data[i] & 0xFF;
		}
		data[data.length - 1] = (byte) sum;
		return data;
	}
}
