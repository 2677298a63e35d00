package cn.dordelin.newgetway.response;

/**
 * Callback for the count of people entering or leaving within one scheduler time slot.
 */
public interface onFWDDSDataResponse {

	/**
	 * 定时调度器等分时间内出入人次查询响应;
	 * @param data 返回的人数数据;
	 */
	public void onData(int data);
}
