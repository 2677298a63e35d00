/*
 * A plain stand-in for the ZigBee gateway device, written from this library's own frames (see
 * ZigBeeAPI.decodData and util/Command); it is not a model of a real gateway. Run it with
 *   java stubs/GatewayStub.java PORT DEVICES_FILE
 * It listens on 127.0.0.1:PORT and serves one client after another. DEVICES_FILE holds one device
 * frame a line in hex: A5, type, number, five data bytes, 5A. A device is known by its sequence,
 * its type and number together (e.g. 3101).
 */
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Map;

public class GatewayStub {

	/**
	 * The frame of getAllDevice;
	 */
	private static final String ALL_DEVICES = "A50000FFFFFFFFFF5A";
	/**
	 * The data of a getDeviceNewsData frame;
	 */
	private static final String ASK_DATA = "FFFFFFFFFF";
	/**
	 * Pause after each frame sent: the library decodes one frame per read;
	 */
	private static final int PAUSE_MS = 100;

	private static final HexFormat HEX = HexFormat.of().withUpperCase();

	/**
	 * Each device's current frame by its sequence, in the file's order;
	 */
	private static final Map<String, String> devices = new LinkedHashMap<>();

	/**
	 * Loads the devices, then serves one client after another;
	 * @param args PORT DEVICES_FILE
	 */
	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		for (String line : Files.readAllLines(Paths.get(args[1]))) {
			if (!line.trim().isEmpty()) {
				String frame = HEX.formatHex(HEX.parseHex(line.trim()));
				devices.put(frame.substring(2, 6), frame);
			}
		}
		try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
			System.out.println("gateway stand-in on " + server.getLocalSocketAddress() + " with " + devices.size() + " devices");
			while (true) {
				try (Socket client = server.accept()) {
					System.out.println("client linked: " + client.getRemoteSocketAddress());
					serve(client);
				} catch (IOException e) {
					System.out.println("client dropped: " + e);
				}
			}
		}
	}

	/**
	 * Reads the client's 9-byte command frames and answers each until the client closes;
	 */
	private static void serve(Socket client) throws IOException, InterruptedException {
		DataInputStream in = new DataInputStream(client.getInputStream());
		OutputStream out = client.getOutputStream();
		byte[] bytes = new byte[9];
		while (true) {
			try {
				in.readFully(bytes);
			} catch (EOFException e) {
				System.out.println("client closed the link");
				return;
			}
			String command = HEX.formatHex(bytes);
			String sequence = command.substring(2, 6);
			String data = command.substring(6, 16);
			System.out.println("received " + command);
			if (command.equals(ALL_DEVICES)) {
				for (String frame : devices.values()) {
					send(out, frame);
				}
			} else if (!devices.containsKey(sequence)) {
				System.out.println("no device " + sequence + ", no answer");
			} else {
				if (!data.equals(ASK_DATA)) {
					// A relay, outlet or LED command: its data is the device's new state.
					devices.put(sequence, command);
				}
				send(out, devices.get(sequence));
			}
		}
	}

	/**
	 * Writes one frame, then pauses;
	 */
	private static void send(OutputStream out, String frame) throws IOException, InterruptedException {
		out.write(HEX.parseHex(frame));
		out.flush();
		System.out.println("sent     " + frame);
		Thread.sleep(PAUSE_MS);
	}
}
