package cn.dordelin.newgetway.response;

/**
 * 震动传感器状态查询响应接口;
 *
 */
public interface onVibrationStateResponse {

	/**
	 * 震动状态;
	 * @param hasVibration 是否检测到震动;
	 */
	public void onVibrationState(boolean hasVibration);
}
