package cn.dordelin.newgetway.response;

import cn.dordelin.newgetway.bean.Relay;

/**
 * 查询继电器状态命令响应接口;
 *
 */
public interface onRelayResponse {

	/**
	 * 继电器数据返回;
	 * @param relay
	 * 	继电器相关数据类;
	 */
	public void onData(Relay relay);
}
