package cn.dordelin.newgetway.response;

/**
 * 采集器命令响应接口（温湿度，土壤数据，光照度，CO2浓度）;
 *
 */
public interface onCollectorResponse {

	/**
	 * 空气温度;
	 * @param value 空气温度值;
	 */
	public void onAirTemperature(double value);
	/**
	 * 空气湿度;
	 * @param value 空气湿度值;
	 */
	public void onAirHumidity(double value);
	/**
	 * 土壤温度;
	 * @param value 土壤温度值;
	 */
	public void onSoliTemperature(double value);
	/**
	 * 土壤湿度;
	 * @param value 土壤湿度值;
	 */
	public void onSoliHumidity(double value);
	/**
	 * 光照度值;
	 * @param value 光照度值;
	 */
	public void onLight(int value);
	/**
	 * CO2浓度值;
	 * @param value
	 */
	public void onCo2(int value);
}
