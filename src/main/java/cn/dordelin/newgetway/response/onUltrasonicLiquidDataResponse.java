package cn.dordelin.newgetway.response;

/**
 * 超声波测液位深度命令响应接口;
 *
 */
public interface onUltrasonicLiquidDataResponse {

	/**
	 * 超声波检测到的液体深度;
	 * @param depth 液位深度;
	 */
	public void onData(int depth);
}
