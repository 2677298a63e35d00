package cn.dordelin.newgetway.bean;

/**
 * 人流定时调度编码类;
 *
 */
public class FWDDSEvent {

	//人流事件-出入;
	/**
	 * 入;
	 */
	public static final int FWDD_EVENT_ENTER =1;
	/**
	 * 出;
	 */
	public static final int FWDD_EVENT_EXIT =2;
}
