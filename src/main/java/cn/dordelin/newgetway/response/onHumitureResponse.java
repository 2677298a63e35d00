package cn.dordelin.newgetway.response;

/**
 * Callback for a temperature and humidity reading, each reported as a double.
 */
public interface onHumitureResponse {
	/**
	 * 温度测量值;
	 * @param value
	 */
	public void onTemperatrue(double value);
	/**
	 * 湿度测量值;
	 * @param value
	 */
	public void onHumidity(double value);
}
