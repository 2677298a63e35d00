/*
 * Holds one relay's sequence and data as plain strings, which onRelayResponse.onData passes on;
 * values are stored and returned exactly as given.
 */
package cn.dordelin.newgetway.bean;

/**
 * 继电器数据类;
 *
 */
public class Relay {

	/**
	 * 继电器序号;
	 */
	private String relay_sequence;
	/**
	 * 继电器数据;
	 */
	private String relay_data;
	
	/**
	 * Both fields stay null until the setters are called.
	 */
	public Relay(){}
	
	public Relay(String relay_sequence,String relay_data){
		this.relay_sequence = relay_sequence;
		this.relay_data = relay_data;		
	}
	
	public String getRelaySequence(){
		return this.relay_sequence;
	}
	
	public void setRelaySequence(String sequence){
		this.relay_sequence = sequence;
	}
	
	public String getRelayData(){
		return this.relay_data;
	}
	
	public void setRelayData(String data){
		this.relay_data = data;
	}
}
