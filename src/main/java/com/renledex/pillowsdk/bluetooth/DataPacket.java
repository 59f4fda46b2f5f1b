/*
 * Encodes and decodes pillow Bluetooth packets. fill serialises msg.content through reflection
 * into a scratch buffer, then writes the 8-byte header, the body header, the content and a 16-bit
 * sum. parse validates the header, picks the content class from TYPES by header type and message
 * type, and decodes the content the same way. BasePacket subclasses only declare public fields and
 * list their order in fields(), and a single routine handles both directions, chosen by a flag.
 * The static sequence counters are shared by all callers; fill takes the header sequence as an
 * argument rather than drawing it.
 */
package com.renledex.pillowsdk.bluetooth;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * 枕头蓝牙协议数据包(大端序)
 * 包头 8 字节: 0x12 0xEF | 总长度 u16(含包头与校验) | 0x00 | 包头类型 | 包头序号 | 包头校验(前 7 字节之和)
 * 包体: 消息类型 u8 | 包序号 u16 | 内容 | 校验 u16(此前所有字节之和)
 * 包头类型: 1 上报通道(设备上报 5/7/29, App 设置上报 6), 2 请求; 应答的类型为请求类型 | 0x80, 并带回请求的包头序号。
 * 内容按各消息类 fields() 列出的字段依次编码, 编码方式由字段类型决定:
 * byte/short/int 1/2/4 字节; byte[] u16 长度 + 数据; String u8 长度 + 字符; int[] u8 个数 + 每个 i16;
 * BasePacket 子类按其 fields(); 其数组 u8 个数 + 各项; int[][] u16 条数 + 各条记录, Object[] 一条记录,
 * 记录的各值按此前的 StructureDesc 给出的宽度(字节)无符号编码。
 */
public class DataPacket {

	/**
	 * Filled by fill before writing and by parse from the wire; parse updates it even when the
	 * packet is later rejected.
	 */
	public PacketHead head = new PacketHead();
	public PacketBody msg;
	public ByteBuffer buffer;	//组好的整包, position 0, limit 为总长度

	/**
	 * Shared by all packets: the first call returns 1, and the byte wraps from 127 to -128, so
	 * header sequences repeat after 256 calls.
	 */
	private static byte headSequence;
	/**
	 * Same scheme on 16 bits, repeating after 65536 calls.
	 */
	private static short packetSequence;

	/** (包头类型 << 8 | 消息类型) -> 内容类 */
	private static final Map<Integer, Class<?>> TYPES = new HashMap<Integer, Class<?>>();

	/**
	 * Registering a key twice keeps the later class; for example, header type 0x82 with message 9
	 * gives key 0x8209, which maps to MsgHistoryQueryResponse.
	 */
	private static void type(int headType, Class<?> c, int... msgTypes) {
		for (int m : msgTypes) {
			TYPES.put(headType << 8 | m, c);
		}
	}

	static {
		// Only these pairs parse. Message type 6 is a notice report on channel 1 but a result code
		// on 0x81, and the class for 27 serves both the request and the answer.
		type(1, MsgDeviceStatusReport.class, 5);
		type(1, MsgNoticeReport.class, 6);
		type(1, MsgRealUpReport.class, 7);
		type(1, MsgRawDataResponse.class, 29);
		type(2, MsgLoginRequest.class, 0);
		type(2, MsgLogoutRequest.class, 1);
		type(2, MsgHistoryQueryRequest.class, 9);
		type(2, MsgHistoryDownRequest.class, 11);
		// These requests carry no content: BasePacket writes and reads nothing.
		type(2, BasePacket.class, 20, 26, 28);
		type(2, MsgUpgradeRequest.class, 21);
		type(2, MsgSetSamplingRequest.class, 25);
		type(2, MsgGetDeviceProductInfo.class, 27);
		type(2, MsgSetSleepRemindRequest.class, 30);
		type(2, MsgSetAlarmTimePacket.class, 32);
		type(0x81, MsgResultCodeResponse.class, 6);
		type(0x82, MsgLoginResponse.class, 0, 1);
		type(0x82, MsgHistoryQueryResponse.class, 9);
		type(0x82, MsgHistoryDownResponse.class, 11);
		type(0x82, MsgDeviceVersionResponse.class, 20);
		type(0x82, MsgUpgradeResponse.class, 21);
		type(0x82, MsgResultCodeResponse.class, 25, 30, 32);
		type(0x82, MsgGetSamplingResponse.class, 26);
		type(0x82, MsgGetDeviceProductInfo.class, 27);
		type(0x82, MsgGetDevicePowerStatusResponse.class, 28);
	}

	public static synchronized byte getHeadSequence() {
		return ++headSequence;
	}

	public static synchronized short getPacketSequence() {
		return ++packetSequence;
	}

	/** 前 n 字节之和 */
	private static int sum(ByteBuffer b, int n) {
		// Bytes are added unsigned by absolute index, so the buffer's position does not matter;
		// e.g. 0x12 and 0xEF add to 257. Only the low 16 bits of the total are kept.
		int s = 0;
		for (int i = 0; i < n; i++) {
			s += b.get(i) & 0xFF;
		}
		return s & 0xFFFF;
	}

	/** 校验整包(不改变 position) */
	public static boolean check(ByteBuffer b) {
		int n = b.limit() - 2;
		// At least 11 bytes (8 header, 1 type, 2 sequence) must precede the checksum, so anything
		// under 13 bytes fails.
		return n >= 11 && (b.getShort(n) & 0xFFFF) == sum(b, n);
	}

	/** 用 msg 组包到 buffer */
	public void fill(byte type, byte senquence) {
		// Content larger than 4096 bytes makes the write throw BufferOverflowException; msg must
		// be set before calling.
		ByteBuffer content = ByteBuffer.allocate(4096);
		msg.content.write(content);
		head.type = type;
		head.senquence = senquence;
		// Counts the header, message type, sequence, content and checksum; empty content gives 13.
		head.length = 8 + 3 + content.position() + 2;
		buffer = ByteBuffer.allocate(head.length);
		// length must be set first, because it is part of the header and of the header checksum.
		head.write(buffer);
		buffer.put(msg.type).putShort(msg.sequence).put(content.array(), 0, content.position());
		// position equals length-2 here, so the sum covers every byte before the checksum.
		buffer.putShort((short) sum(buffer, buffer.position()));
		buffer.flip();
	}

	/** 从 position 0 解析整包 */
	public boolean parse(ByteBuffer b) {
		try {
			byte[] h = new byte[8];
			// Starts at index 0 whatever the current position is; the reads after this are
			// relative.
			b.position(0);
			b.get(h);
			if (!head.parse(h)) {
				return false;
			}
			byte type = b.get();
			short sequence = b.getShort();
			// Both bytes are masked, because 0x82 read as a signed byte would be negative; unknown
			// pairs return false.
			Class<?> c = TYPES.get((head.type & 0xFF) << 8 | (type & 0xFF));
			if (c == null) {
				return false;
			}
			// Each registered class needs a public no-argument constructor; public nested classes
			// without an explicit constructor get one implicitly.
			BasePacket content = (BasePacket) c.getConstructor().newInstance();
			content.read(b);
			msg = new PacketBody(type, sequence, content);
			// Succeeds only if the content ends exactly at the checksum. The checksum value itself
			// is not tested here; check does that. Any exception, including underflow on a short
			// buffer, returns false.
			return b.position() == head.length - 2;
		} catch (Exception e) {
			return false;
		}
	}

	public static class PacketHead {
		public byte type;
		public byte senquence;
		public int length;

		/** 解析 8 字节包头, 不合法时返回 false */
		public boolean parse(byte[] b) {
			// Header byte 7 must equal the low byte of the sum of bytes 0–6.
			if (b[0] != 0x12 || b[1] != (byte) 0xEF || b[4] != 0 || b[7] != (byte) sum(ByteBuffer.wrap(b), 7)) {
				return false;
			}
			// Big-endian unsigned total length; a value below 13 is rejected.
			length = (b[2] & 0xFF) << 8 | (b[3] & 0xFF);
			type = b[5];
			senquence = b[6];
			return length >= 13;
		}

		void write(ByteBuffer b) {
			b.put((byte) 0x12).put((byte) 0xEF).putShort((short) length).put((byte) 0).put(type).put(senquence);
			// sum reads absolute indices 0–6, so the header must start at index 0 of b.
			b.put((byte) sum(b, 7));
		}
	}

	public static class PacketBody {
		public byte type;
		public short sequence;
		public BasePacket content;

		public PacketBody(byte type, short sequence, BasePacket content) {
			this.type = type;
			this.sequence = sequence;
			this.content = content;
		}
	}

	/** 消息内容; 本身为空内容 */
	public static class BasePacket {

		/** 按编码顺序列出的字段名(空格分隔), 可依已读出的字段而定 */
		protected String fields() {
			return "";
		}

		public void write(ByteBuffer b) {
			code(b, true);
		}

		public void read(ByteBuffer b) {
			code(b, false);
		}

		/**
		 * desc remembers the last StructureDesc value coded, and later int[][] and Object[] fields
		 * use its widths, so a StructureDesc field must come before them in the list.
		 */
		private void code(ByteBuffer b, boolean out) {
			try {
				StructureDesc desc = null;
				for (int i = 0; ; i++) {
					String[] names = fields().split(" ");	//每次重取: 前面读出的字段可能决定后面的字段
					// An empty list splits into one empty name, which ends the loop at once. In
					// MsgUpgradeRequest, for example, the first pass codes subType, and the list
					// read on the second pass already depends on it.
					if (i >= names.length || names[i].isEmpty()) {
						break;
					}
					// getField sees only public fields, inherited ones included; a misspelled name
					// raises NoSuchFieldException, which is rethrown as IllegalArgumentException.
					Field f = getClass().getField(names[i]);
					Object v = f.get(this);
					// A field declared as Object is coded by the runtime class of its current
					// value, which is why MsgHistoryQueryResponse starts with an empty
					// HistorySummary array.
					v = code(b, f.getType() == Object.class ? v.getClass() : f.getType(), v, desc, out);
					f.set(this, v);
					if (v instanceof StructureDesc) {
						desc = (StructureDesc) v;
					}
				}
			} catch (ReflectiveOperationException e) {
				throw new IllegalArgumentException(e);
			}
		}

		private static Object code(ByteBuffer b, Class<?> t, Object v, StructureDesc desc, boolean out)
				throws ReflectiveOperationException {
			if (t == byte.class) {
				// Fixed-width, big-endian numbers, read back signed.
				if (out) b.put((Byte) v); else v = b.get();
			} else if (t == short.class) {
				if (out) b.putShort((Short) v); else v = b.getShort();
			} else if (t == int.class) {
				if (out) b.putInt((Integer) v); else v = b.getInt();
			} else if (t == byte[].class) {
				// The length prefix is unsigned 16-bit, so at most 65535 bytes.
				if (out) b.putShort((short) ((byte[]) v).length).put((byte[]) v);
				else b.get((byte[]) (v = new byte[b.getShort() & 0xFFFF]));
			} else if (t == String.class) {
				// Uses the platform default charset; null is written as an empty string, and the
				// length prefix is one unsigned byte.
				byte[] d = out ? (v == null ? "" : (String) v).getBytes() : new byte[b.get() & 0xFF];
				if (out) {
					b.put((byte) d.length).put(d);
				} else {
					b.get(d);
					v = new String(d);
				}
			} else if (t == int[].class) {
				int n = out ? ((int[]) v).length : b.get() & 0xFF;
				if (out) b.put((byte) n); else v = new int[n];
				for (int i = 0; i < n; i++) {
					// Each value is narrowed to 16 bits and read back sign-extended, so 0xFFFF
					// returns -1.
					if (out) b.putShort((short) ((int[]) v)[i]); else ((int[]) v)[i] = b.getShort();
				}
			} else if (t == int[][].class) {
				// An unsigned 16-bit record count, then each record in the current desc widths.
				int n = out ? ((int[][]) v).length : b.getShort() & 0xFFFF;
				if (out) b.putShort((short) n); else v = new int[n][];
				for (int i = 0; i < n; i++) {
					((int[][]) v)[i] = (int[]) record(b, out ? ((int[][]) v)[i] : new int[desc.descs.length], desc, out);
				}
			} else if (t == Object[].class) {
				// Exactly one record with no count prefix; on read the array holds Integer values.
				v = record(b, out ? v : new Object[desc.descs.length], desc, out);
			} else if (t.isArray()) {
				// Arrays of nested packets, such as DeviceStatusItem[], carry an unsigned one-byte
				// count.
				int n = out ? Array.getLength(v) : b.get() & 0xFF;
				if (out) b.put((byte) n); else v = Array.newInstance(t.getComponentType(), n);
				for (int i = 0; i < n; i++) {
					Array.set(v, i, code(b, t.getComponentType(), Array.get(v, i), desc, out));
				}
			} else {
				// Any other type must be a BasePacket subclass; on read, a new instance comes from
				// its public no-argument constructor.
				if (!out) v = t.getConstructor().newInstance();
				((BasePacket) v).code(b, out);
			}
			return v;
		}

		/** 一条记录: 第 j 个值占 desc.descs[j].len 字节 */
		private static Object record(ByteBuffer b, Object r, StructureDesc desc, boolean out) {
			// Big-endian, len bytes per value: with len 2, 258 is written as 0x01 0x02. Reads are
			// unsigned, so 0xFF 0xFF gives 65535, and bytes above len are dropped on write.
			for (int j = 0; j < desc.descs.length; j++) {
				int len = desc.descs[j].len;
				// Going through Number lets Object[] entries be Integer, Byte or any other boxed
				// number.
				long x = out ? ((Number) Array.get(r, j)).longValue() : 0;
				for (int k = 0; k < len; k++) {
					if (out) b.put((byte) (x >> 8 * (len - 1 - k))); else x = x << 8 | (b.get() & 0xFF);
				}
				if (!out) Array.set(r, j, (int) x);
			}
			return r;
		}
	}

	/** 记录结构: 各字段的类型与宽度 */
	public static class StructureDesc extends BasePacket {
		/**
		 * Coded as a one-byte count followed by two bytes (type, len) per entry.
		 */
		public FieldDesc[] descs;

		public StructureDesc() {
		}

		public StructureDesc(FieldDesc[] descs) {
			this.descs = descs;
		}

		protected String fields() {
			return "descs";
		}

		/** type: 0 呼吸率, 1 心率, 2 状态, 3 状态值, 5 入睡, 6 清醒, 48/49/50 原始值; 登录时 2 用户ID, 3 时区(秒) */
		public static class FieldDesc extends BasePacket {
			public byte type;
			public byte len;

			public FieldDesc() {
			}

			public FieldDesc(byte type, byte len) {
				this.type = type;
				this.len = len;
			}

			protected String fields() {
				return "type len";
			}
		}
	}

	public static class Version extends BasePacket {
		public byte major;
		public byte minor;

		public Version() {
		}

		public Version(byte major, byte minor) {
			this.major = major;
			this.minor = minor;
		}

		protected String fields() {
			return "major minor";
		}
	}

	public static class UpdateSummary extends BasePacket {
		public Version oldVersion;
		public Version newVersion;
		public int totalLength;
		public int alignedLength;
		public int totalCrc;

		public UpdateSummary() {
		}

		public UpdateSummary(Version oldVersion, Version newVersion, int totalLength, int alignedLength, int totalCrc) {
			this.oldVersion = oldVersion;
			this.newVersion = newVersion;
			this.totalLength = totalLength;
			this.alignedLength = alignedLength;
			this.totalCrc = totalCrc;
		}

		protected String fields() {
			return "oldVersion newVersion totalLength alignedLength totalCrc";
		}
	}

	public static class UpdateDetail extends BasePacket {
		public int offset;
		public short length;
		public byte[] data;

		public UpdateDetail() {
		}

		public UpdateDetail(int offset, short length, byte[] data) {
			this.offset = offset;
			this.length = length;
			this.data = data;
		}

		protected String fields() {
			return "offset length data";
		}
	}

	public static class HistoryQuery extends BasePacket {
		public int startTime;
		public int endTime;

		public HistoryQuery() {
		}

		public HistoryQuery(int startTime, int endTime) {
			this.startTime = startTime;
			this.endTime = endTime;
		}

		protected String fields() {
			return "startTime endTime";
		}
	}

	public static class HistorySummary extends BasePacket {
		public int startTime;
		public short recordCount;
		public byte timeStep;
		public byte stopMode;

		protected String fields() {
			return "startTime recordCount timeStep stopMode";
		}
	}

	public static class DeviceStatus extends BasePacket {
		public DeviceStatusItem[] items;

		protected String fields() {
			return "items";
		}

		/** type 1: 低电量 */
		public static class DeviceStatusItem extends BasePacket {
			public byte type;
			public byte value;

			protected String fields() {
				return "type value";
			}
		}
	}

	/** 设置上报: type 0/1 开/关实时数据, 2/3 开/关原始数据, 16 低电量警告(value 1 关闭) */
	public static class MsgNoticeReport extends BasePacket {
		public NoticeItem item;

		public MsgNoticeReport() {
		}

		public MsgNoticeReport(NoticeItem item) {
			this.item = item;
		}

		protected String fields() {
			return "item";
		}

		public static class NoticeItem extends BasePacket {
			public byte type;
			public byte value;

			public NoticeItem() {
			}

			public NoticeItem(byte type) {
				this.type = type;
			}

			public NoticeItem(byte type, byte value) {
				this.type = type;
				this.value = value;
			}

			protected String fields() {
				return "type value";
			}
		}
	}

	public static class MsgLoginRequest extends BasePacket {
		public byte[] nope;	//设备号
		public int syncTime;
		public StructureDesc desc;
		public Object[] infos;	//按 desc 给出的值

		public MsgLoginRequest() {
		}

		public MsgLoginRequest(byte[] nope, int syncTime, StructureDesc desc, Object[] infos) {
			this.nope = nope;
			this.syncTime = syncTime;
			this.desc = desc;
			this.infos = infos;
		}

		protected String fields() {
			// desc comes before infos, so infos is coded as one record in desc's widths.
			return "nope syncTime desc infos";
		}
	}

	/** 登录与退出登录的应答 */
	public static class MsgLoginResponse extends BasePacket {
		public byte retCode;

		protected String fields() {
			return "retCode";
		}
	}

	public static class MsgLogoutRequest extends BasePacket {
		public int syncTime;

		public MsgLogoutRequest() {
		}

		public MsgLogoutRequest(int syncTime) {
			this.syncTime = syncTime;
		}

		protected String fields() {
			return "syncTime";
		}
	}

	/** status: 1 开始采集, 0 停止采集 */
	public static class MsgSetSamplingRequest extends BasePacket {
		public int syncTime;
		public byte status;

		public MsgSetSamplingRequest() {
		}

		public MsgSetSamplingRequest(int syncTime, byte status) {
			this.syncTime = syncTime;
			this.status = status;
		}

		protected String fields() {
			return "syncTime status";
		}
	}

	public static class MsgGetSamplingResponse extends BasePacket {
		public byte retCode;
		public byte status;	//1 正在采集

		protected String fields() {
			return "retCode status";
		}
	}

	public static class MsgResultCodeResponse extends BasePacket {
		public byte retCode;

		protected String fields() {
			return "retCode";
		}
	}

	public static class MsgHistoryQueryRequest extends BasePacket {
		public byte type;
		public HistoryQuery query;

		public MsgHistoryQueryRequest() {
		}

		public MsgHistoryQueryRequest(byte type, HistoryQuery query) {
			this.type = type;
			this.query = query;
		}

		protected String fields() {
			return "type query";
		}
	}

	public static class MsgHistoryQueryResponse extends BasePacket {
		/**
		 * The runtime type of the default tells the decoder to read a one-byte count of
		 * HistorySummary entries.
		 */
		public Object responseMsg = new HistorySummary[0];	//HistorySummary[]

		protected String fields() {
			return "responseMsg";
		}
	}

	public static class MsgHistoryDownRequest extends BasePacket {
		public int startTime;
		public int pointer;	//起始记录
		public short duration;	//记录条数
		public StructureDesc desc;

		public MsgHistoryDownRequest() {
		}

		public MsgHistoryDownRequest(int startTime, int pointer, short duration, StructureDesc desc) {
			this.startTime = startTime;
			this.pointer = pointer;
			this.duration = duration;
			this.desc = desc;
		}

		protected String fields() {
			return "startTime pointer duration desc";
		}
	}

	public static class MsgHistoryDownResponse extends BasePacket {
		public short count;	//本包记录条数
		public StructureDesc desc;
		/**
		 * The row count comes from the array's own 16-bit prefix, not from count.
		 */
		public int[][] values;

		protected String fields() {
			return "count desc values";
		}
	}

	public static class MsgDeviceVersionResponse extends BasePacket {
		public byte retCode;
		public Version HWVersion;
		public Version SWVersion;

		protected String fields() {
			return "retCode HWVersion SWVersion";
		}
	}

	public static class MsgGetDevicePowerStatusResponse extends BasePacket {
		public byte retCode;
		public byte batteryPer;	//剩余电量(%)

		protected String fields() {
			return "retCode batteryPer";
		}
	}

	/** 请求与应答同一结构 */
	public static class MsgGetDeviceProductInfo extends BasePacket {
		public byte result;
		public String deviceMDID;

		protected String fields() {
			return "result deviceMDID";
		}
	}

	public static class MsgSetSleepRemindRequest extends BasePacket {
		public byte onOff;
		public byte hour;
		public byte minute;
		public byte weekdays;

		public MsgSetSleepRemindRequest() {
		}

		public MsgSetSleepRemindRequest(byte onOff, byte hour, byte minute, byte weekdays) {
			this.onOff = onOff;
			this.hour = hour;
			this.minute = minute;
			this.weekdays = weekdays;
		}

		protected String fields() {
			return "onOff hour minute weekdays";
		}
	}

	public static class MsgSetAlarmTimePacket extends BasePacket {
		public byte alarmSwitch;
		public byte intelligentSwitch;
		public byte mechanicalGear;
		public byte hour;
		public byte minute;
		public byte weekdays;

		public MsgSetAlarmTimePacket() {
		}

		public MsgSetAlarmTimePacket(byte alarmSwitch, byte intelligentSwitch, byte mechanicalGear, byte hour, byte minute, byte weekdays) {
			this.alarmSwitch = alarmSwitch;
			this.intelligentSwitch = intelligentSwitch;
			this.mechanicalGear = mechanicalGear;
			this.hour = hour;
			this.minute = minute;
			this.weekdays = weekdays;
		}

		protected String fields() {
			return "alarmSwitch intelligentSwitch mechanicalGear hour minute weekdays";
		}
	}

	/** subType 0: 升级概要, 1: 升级数据块 */
	public static class MsgUpgradeRequest extends BasePacket {
		public byte subType;
		public UpdateSummary summary;
		public UpdateDetail detail;

		public MsgUpgradeRequest() {
		}

		public MsgUpgradeRequest(byte subType, UpdateSummary summary) {
			this.subType = subType;
			this.summary = summary;
		}

		public MsgUpgradeRequest(byte subType, UpdateDetail detail) {
			this.subType = subType;
			this.detail = detail;
		}

		protected String fields() {
			// Any subType other than 0 codes detail; the choice is made after subType has been
			// read.
			return subType == 0 ? "subType summary" : "subType detail";
		}
	}

	public static class MsgUpgradeResponse extends BasePacket {
		public byte count;	//概要 1; 数据块为收到的块数

		protected String fields() {
			return "count";
		}
	}

	public static class MsgDeviceStatusReport extends BasePacket {
		public DeviceStatus status;

		protected String fields() {
			return "status";
		}
	}

	/** 实时数据: 每条记录的各值按 desc */
	public static class MsgRealUpReport extends BasePacket {
		public StructureDesc desc;
		public int[][] values;

		protected String fields() {
			// desc is listed first so that values can use its widths.
			return "desc values";
		}
	}

	/** 原始数据: 每包不超过 10 个 16 位采样 */
	public static class MsgRawDataResponse extends BasePacket {
		/**
		 * The count prefix is one byte, and values come back sign-extended from 16 bits.
		 */
		public int[] values;

		protected String fields() {
			return "values";
		}
	}
}
