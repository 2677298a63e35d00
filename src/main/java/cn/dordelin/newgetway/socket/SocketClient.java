package cn.dordelin.newgetway.socket;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Arrays;

/**
 * Socket客户端;
 * 
 *
 */
public class SocketClient {
	
	/**
	 * Socket;
	 */
	private Socket socket;
	/**
	 * 发送数据流;
	 */
	private BufferedOutputStream sendDataBOS;
	/**
	 * 接收数据流;
	 */
	private BufferedInputStream receiveBIS;
	/**
	 * 接收数据至bys;
	 */
	private byte[] receiveBys;
	/**
	 * 发送数据线程;
	 */
	private Thread sendDataThread;
	/**
	 * 创建连接线程;
	 */
	private Thread createThread;
	/**
	 * 接收线程;
	 */
	private Thread receiveThread;
	
	private String ip;
	
	private int port;
	
	/**
	 * Socket连接监听接口;
	 */
	private onSocketListener socketListener;
	
	/**
	 * 创建Socket连接;
	 * @param address
	 * 	IP地址;
	 * @param port
	 * 	端口号;
	 */
	public void createLink(String address,int port){
		
		this.ip = address;
		this.port = port;
		createThread = new Thread(new Runnable(){

			@Override
			public void run() {
				try {
					link();
					// The listener must be set before calling createLink, or this call throws on
					// the connect thread.
					socketListener.onCreateLinkSuccess();
					// Receiving starts only after a successful connect, so onData never fires on a
					// failed link.
					receiveThread = new Thread(new ReceiveThread());
					receiveThread.start();
				}catch(SocketTimeoutException e){
					socketListener.onCreateLinkTimeOut();
				}catch(ConnectException e){
					socketListener.onConnectException();
				}catch(SocketException e){
					socketListener.onLinkDisconnect();
				} catch (IOException e) {
					// Any other failure to connect, such as an unknown host, is a connect exception too.
					e.printStackTrace();
					socketListener.onConnectException();
				}
			}
				
			
		});
		createThread.start();
	}
 
	/**
	 * 连接;
	 * @throws SocketException
	 * 	Socket异常;
	 * @throws IOException
	 * 	IO异常;
	 * @throws SocketTimeoutException
	 * 	Socket连接超时异常;
	 * @throws ConnectException
	 * 	Socket连接异常;
	 */
	public void link() throws SocketException,IOException,SocketTimeoutException,ConnectException{
		socket = new Socket();
    	SocketAddress address = new InetSocketAddress(ip,port);
    	// Waits at most 2000 ms; past that a SocketTimeoutException reaches onCreateLinkTimeOut.
    	socket.connect(address, 2000);
	}
	
	/**
	 * 发送数据;
	 * @param data
	 * 	发送的数据;
	 */
	public void sendData(byte[] data){
		// Each send runs on its own new thread, so two quick sends may reach the socket in either
		// order.
		sendDataThread = new Thread(new SendDataThread(data));
		sendDataThread.start();
	}
	
	/**
	 * 发送数据线程;
	 *
	 */
	public class SendDataThread implements Runnable{

		/**
		 * 要发送的数据;
		 */
		byte[] bytes;
		
		/**
		 * 构造函数;
		 * @param data 要发送的数据;
		 */
		public SendDataThread(byte[] data){
			this.bytes = data;
		}
		
		@Override
		public void run() {
			try {
				
				// A new buffered stream wraps the same socket stream on every send, and flush
				// pushes the bytes out at once.
				sendDataBOS = new BufferedOutputStream(socket.getOutputStream());
				sendDataBOS.write(bytes);
				sendDataBOS.flush();
	
			} catch (IOException e) {
				e.printStackTrace();
				socketListener.onLinkDisconnect();
			}
		}
		
	}
	
	/**
	 * 接收数据线程;
	 *
	 */
	public class ReceiveThread implements Runnable{

		@Override
		public void run() {
			// The same 64-byte buffer is reused on every read, so listeners get a copy of only the
			// bytes that read returned.
			receiveBys = new byte[64];
			int count;
			try{
				receiveBIS = new BufferedInputStream(socket.getInputStream());
				// Loops until the peer closes the stream and read returns -1, then closes the socket and
				// reports the disconnect.
				while((count = receiveBIS.read(receiveBys))!=-1){
					socketListener.onData(Arrays.copyOf(receiveBys, count));
				}
				socket.close();
				socketListener.onLinkDisconnect();
			}catch(SocketException e){
				socketListener.onLinkDisconnect();
			} catch (IOException e) {
				// Such as reading on after closeLink closed the stream.
				e.printStackTrace();
				socketListener.onLinkDisconnect();
			}
	
		}
		
	}
	
	/**
	 * 设置Socket连接监听接口;
	 * @param listener
	 */
	public void setOnSocketListener(onSocketListener listener){
		this.socketListener  = listener;
	}
	
	/**
	 * 关闭连接;
	 * @throws IOException
	 */
	public void closeLink() throws IOException{
		if(sendDataBOS!=null){
			sendDataBOS.close();
		}
		if(receiveBIS!=null){
			receiveBIS.close();
		}
		if(socket!=null){
			socket.close();
		}
	}
}
