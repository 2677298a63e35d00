package cn.dordelin.newgetway.response;

/**
 * 智能插座状态查询响应接口;
 *
 */
public interface onSmartOutletStateResponse {

	/**
	 * 智能插座开关状态;
	 * @param sequence 序列号;
	 * @param isOpen 是否为开关开;
	 */
	public void onSmartOutletState(String sequence,boolean isOpen);
}
