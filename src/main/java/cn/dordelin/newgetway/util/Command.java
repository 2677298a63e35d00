package cn.dordelin.newgetway.util;

import java.util.Locale;

/**
 * 命令类：
 * 主要生成发送的命令字符串;
 * 
 * 
 *
 */
public class Command {

	/**
	 * Ping命令;
	 */
	public static final String COMMAND_PING = "A50000FFFFFFFFFF5A";
	
	/**
	 * 命令头;
	 */
	private static final String COMMAND_START = "A5";
	/**
	 * 命令尾;
	 */
	private static final String COMMAND_END = "5A";
	/**
	 * 命令数据初始化数据;
	 */
	private static final String COMMAND_INITDATA = "FFFFFFFFFF";
	
	/**
	 * 生成继电器命令;
	 * @param data
	 * 	数据;
	 * @return
	 * 	继电器命令;
	 */
	public static String getRelayCommand(String seq,String data){
		
		// Frame layout is A5 + seq + data + 5A, with no length check on seq or data.
		return COMMAND_START+seq+data+COMMAND_END;
	}
	
	/**
	 * 生成采集器Ping命令;
	 * @return
	 * 	采集器Ping命令;
	 */
	public static String getPingCommand(String seq,String command){
		
		return COMMAND_START+seq+command+COMMAND_END;
	}
	
	/**
	 * 生成设备在线检测命令;
	 * @param seq 设备序列;
	 * @return 设备Ping命令;
	 */
	public static String getDevicePingCommand(String seq){
		// Fills the data field with FFFFFFFFFF, the same filler COMMAND_PING uses.
		return COMMAND_START+seq+COMMAND_INITDATA+COMMAND_END;
	}
	
	/**
	 * 生成智能插座命令;
	 * @param seq 设备序列;
	 * @param command 开关命令：true开;false关;
	 * @return 智能插座命令;
	 */
	public static String getSmartOutletCommand(String seq,boolean command){
		String _command = "00";
		if(command){
			_command = "01";
		}
		
		// One state byte, 01 on or 00 off, is padded with four FF bytes.
		return COMMAND_START+seq+_command+"FFFFFFFF"+COMMAND_END;
	}
	
	/**
	 * 生成数码管命令;
	 * @param seq 设备序列;
	 * @param data 数码管显示数据;
	 * @param isOpen 开关数码管;
	 * @return 开关数码管命令;
	 */
	public static String getDigitalLEDCommand(String seq,String data,boolean isOpen){
		String state = "00";
		
		Locale locale = Locale.getDefault();
		
		String regex = "(.{1})";
		
		// Each character gets a "0" in front, e.g. "12" becomes "0102", so each display digit
		// takes one byte.
		data = data.replaceAll(regex, "0$1");
		
		if(isOpen){
			state = "01";
		}
		
		// Only seq is upper-cased; data is sent with its case as given.
		return COMMAND_START+seq.toUpperCase(locale)+data+state+COMMAND_END;
	}
}
