package cn.dordelin.newgetway.response;

/**
 * 烟雾传感器状态查询响应接口;
 *
 */
public interface onSmokeStateResponse {

	/**
	 * 烟雾状态;
	 * @param hasSmoke true:有烟雾;false:空气正常;
	 */
	public void onSmokeState(boolean hasSmoke);
}
