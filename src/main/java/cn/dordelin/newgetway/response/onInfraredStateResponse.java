package cn.dordelin.newgetway.response;

/**
 * 红外传感器状态查询响应接口;
 *
 */
public interface onInfraredStateResponse {

	/**
	 * 红外状态返回;
	 * @param isCapture 是否检测到人体;
	 */
	public void onInfrdredState(boolean isCapture);
}
