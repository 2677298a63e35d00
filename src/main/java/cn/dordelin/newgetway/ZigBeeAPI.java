/*
 * Connects to a ZigBee gateway over a socket, decodes each incoming hex frame and hands its
 * reading to the listener registered for that device type, and encodes control commands as hex and
 * sends them. All state is static: one shared SocketClient, an isLink flag, and one listener slot
 * per device kind. Incoming bytes go from the SocketClient onData callback into decodData, which
 * picks the listener from the frame's type byte. Callers register listeners with the get* methods
 * or inside the set* calls. Every send first checks isLink, which only the success callback sets
 * and closeLink clears, so commands issued before linking are dropped without error.
 */
package cn.dordelin.newgetway;

import cn.dordelin.newgetway.bean.Relay;
import cn.dordelin.newgetway.response.onCollectorResponse;
import cn.dordelin.newgetway.response.onDigitalLEDResponse;
import cn.dordelin.newgetway.response.onFWDDSDataResponse;
import cn.dordelin.newgetway.response.onHumitureResponse;
import cn.dordelin.newgetway.response.onInfraredStateResponse;
import cn.dordelin.newgetway.response.onRelayResponse;
import cn.dordelin.newgetway.response.onSmartOutletStateResponse;
import cn.dordelin.newgetway.response.onSmokeStateResponse;
import cn.dordelin.newgetway.response.onUltrasonicDataResponse;
import cn.dordelin.newgetway.response.onUltrasonicLiquidDataResponse;
import cn.dordelin.newgetway.response.onVibrationStateResponse;
import cn.dordelin.newgetway.socket.SocketClient;
import cn.dordelin.newgetway.socket.SocketConnectEvent;
import cn.dordelin.newgetway.socket.onSocketLinkListener;
import cn.dordelin.newgetway.socket.onSocketListener;
import cn.dordelin.newgetway.util.CodeUtils;
import cn.dordelin.newgetway.util.Command;

import java.io.IOException;

/**
 * Only static members, so the process talks to one gateway through one client and one set of
 * listeners.
 */
public class ZigBeeAPI {


    /**
     * One listener per device kind. Registering again replaces the previous one, and a null slot
     * makes decodData skip frames of that kind.
     */
    private static onRelayResponse relayResponse;
    private static onCollectorResponse collectorResponse;
    private static onHumitureResponse humitureResponse;
    private static onSmokeStateResponse smokeStateResponse;
    private static onVibrationStateResponse vibrationStateResponse;
    private static onInfraredStateResponse infraredStateResponse;
    private static onUltrasonicDataResponse ultrasonicDataResponse;
    private static onUltrasonicLiquidDataResponse ultrasonicliquidDataResponse;
    private static onFWDDSDataResponse fwddsDataResponse;
    private static onSmartOutletStateResponse smartOutletStateResponse;
    private static onDigitalLEDResponse digitalLEDResponse;
    /**
     * Receives connection events from every socket callback. It is replaced only when linkGetWay
     * runs while not linked.
     */
    private static onSocketLinkListener linkListener;

    // 继电器
    private static String DEVICE_TYPE_RELAY = "20";
    // 红外对射传感器
    private static String DEVICE_TYPE_INFRARED = "50";
    // 数码灯
    private static String DEVICE_TYPE_DIGITALLED = "10";
    // 智能插座
    private static String DEVICE_TYPE_OUTLET = "80";
    // 温湿度数据
    private static String DEVICE_TYPE_HUMITURE = "30";
    // 烟雾传感器
    private static String DEVICE_TYPE_SMOKE = "40";
    // 振动传感器
    private static String DEVICE_TYPE_VIBRATION = "60";
    // 声光报警设备
    private static final String DEVICE_TYPE_ALERTOR = "A0";
    // FWDDS传感器
    private static final String DEVICE_TYPE_FWDDS = "70";
    // 采集器CO2
    private static final String DEVICE_TYPE_COLLECTOR_CO2 = "33";
    // 采集器光照
    private static final String DEVICE_TYPE_COLLECTOR_LIGHT = "34";
    // 采集器空气温湿度
    private static final String DEVICE_TYPE_COLLECTOR_AIR_HUMITURE = "31";
    // 采集器土壤温湿度
    private static final String DEVICE_TYPE_COLLECTOR_SOLI_HUMITURE = "32";
    // 超声波探测传感器
    private static final String DEVICE_TYPE_ULTRASONIC = "F0";
    // 超声波测液位
    private static final String DEVICE_TYPE_ULTRASONICLIQUID = "49";
    // 无读数 默认设备最小类型
    private static final String DEVICE_TYPE_NULL = "00";

    /**
     * Guards every send and stops linkGetWay from reconnecting while a link is up.
     */
    private static boolean isLink = false;

    /**
     * Created once and reused, so a later linkGetWay after closeLink installs a new socket
     * listener on the same client.
     */
    private static SocketClient client = new SocketClient();

    /**
     * Overwritten by each decoded frame, so they hold the values of the last frame that reached
     * the type check.
     */
    private static String device_result;
    private static String device_type;
    private static String device_sequence;

    /**
     * Does nothing if already linked. The socket listener is installed before createLink so that
     * the outcome of this attempt reaches linkListener.
     */
    public static void linkGetWay(String ip, int port, onSocketLinkListener listener) {
        if (!isLink) {
            linkListener = listener;
            // 请求回调数据监听
            client.setOnSocketListener(new onSocketListener() {

                // A dropped link is reported with the same event as a failed connection attempt.
                public void onLinkDisconnect() {
                    linkListener.onConnectCallback(SocketConnectEvent.CONNECT_EXCEPTION);
                }

                public void onData(byte[] data) {
                    // 请求回调数据解码转发
                    decodData(data);
                }

                public void onCreateLinkTimeOut() {
                    linkListener.onConnectCallback(SocketConnectEvent.TIMEOUT);
                }

                // isLink is set before notifying, so the listener can send commands from inside
                // the callback.
                public void onCreateLinkSuccess() {
                    isLink = true;
                    linkListener.onConnectCallback(SocketConnectEvent.SUCCESS);
                }

                public void onConnectException() {
                    linkListener.onConnectCallback(SocketConnectEvent.CONNECT_EXCEPTION);
                }
            });
            // 创建连接
            client.createLink(ip, port);

        }
    }

    /**
     * Decodes one frame as a hex string in which each byte is two characters. Characters 2-4 hold
     * the device type and 2-6 the type plus the next byte, which serves as the device sequence.
     * A read shorter than one 9-byte frame is ignored.
     */
    private static void decodData(byte[] bytes){
        // With at least 9 bytes the hex string has 18 characters, so every substring below, which
        // ends at character 16 at most, stays in range.
        if (bytes.length < 9) {
            return;
        }

        device_result = CodeUtils.bytes2hexString(bytes);


        // Example: a frame whose second and third bytes are 0x31 and 0x07 gives type "31" and
        // sequence "3107".
        device_type = device_result.substring(2, 4);
        device_sequence = device_result.substring(2, 6);

        if (device_type.equals(DEVICE_TYPE_COLLECTOR_AIR_HUMITURE)) {
            if (collectorResponse != null) {
                // Temperature is read from bytes 3-4 and humidity from bytes 5-6, both scaled by
                // 1/100. For example, "0960" is 2400, which is reported as 24.0.
                int air_temp = CodeUtils.hexString2Int(device_result.substring(6, 10));
                int air_hum = CodeUtils.hexString2Int(device_result.substring(10, 14));
                collectorResponse.onAirTemperature(air_temp / 100.0);
                collectorResponse.onAirHumidity(air_hum / 100.0);
            }
        } else if (device_type.equals(DEVICE_TYPE_COLLECTOR_SOLI_HUMITURE)) {
            if (collectorResponse != null) {
                // Soil frames use the same layout as air frames: temperature at characters 6-10
                // and humidity at 10-14, both divided by 100.
                int soil_hum = CodeUtils.hexString2Int(device_result.substring(10, 14));
                int soil_temp = CodeUtils.hexString2Int(device_result.substring(6, 10));
                collectorResponse.onSoliHumidity(soil_hum / 100.0);
                collectorResponse.onSoliTemperature(soil_temp / 100.0);
            }
        } else if (device_type.equals(DEVICE_TYPE_COLLECTOR_CO2)) {
            if (collectorResponse != null) {
                // CO2 and light values are passed on as raw integers, without the 1/100 scaling.
                int co2 = CodeUtils.hexString2Int(device_result.substring(6, 10));
                collectorResponse.onCo2(co2);
            }
        } else if (device_type.equals(DEVICE_TYPE_COLLECTOR_LIGHT)) {
            if (collectorResponse != null) {
                int light = CodeUtils.hexString2Int(device_result.substring(6, 10));
                collectorResponse.onLight(light);
            }
        } else if (device_type.equals(DEVICE_TYPE_RELAY)) {
            if (relayResponse != null) {
                // Takes the five bytes after the sequence. Loop states from this data are what the
                // setRelayLoop* methods edit two hex characters at a time.
                String relayData = device_result.substring(6, 16);
                Relay relay = new Relay(device_sequence, relayData);
                relayResponse.onData(relay);
            }
        } else if (device_type.equals(DEVICE_TYPE_ALERTOR)) {

            //TODO 待定
        } else if (device_type.equals(DEVICE_TYPE_FWDDS)) {
            if (fwddsDataResponse != null) {
                // FWDDS reports a single byte.
                int fwddsData = CodeUtils.hexString2Int(device_result.substring(6, 8));
                fwddsDataResponse.onData(fwddsData);
            }
        } else if (device_type.equals(DEVICE_TYPE_HUMITURE)) {
            if (humitureResponse != null) {
                // Unlike the collector readings, these values are passed on unscaled.
                int temeratrue = CodeUtils.hexString2Int(device_result.substring(6, 10));
                int humidity = CodeUtils.hexString2Int(device_result.substring(10, 14));
                humitureResponse.onTemperatrue(temeratrue);
                humitureResponse.onHumidity(humidity);
            }
        } else if (device_type.equals(DEVICE_TYPE_INFRARED)) {
            if (infraredStateResponse != null) {

                infraredStateResponse.onInfrdredState(checkDeviceSate(device_result));
            }
        } else if (device_type.equals(DEVICE_TYPE_DIGITALLED)) {
            if (digitalLEDResponse != null) {
                // Keeps only the second hex character of each of the four bytes. For example,
                // "01020304" becomes "1234".
                String digital_data = device_result.substring(6, 14);
                int data_len = digital_data.length();
                String digital_result = "";
                for (int i = 1; i < data_len; i = i + 2) {
                    digital_result += digital_data.charAt(i);
                }
                // The byte after the digits turns the LED on only if it is exactly "01". Any other
                // value reports off.
                String led_state = device_result.substring(14, 16);
                boolean ledState = false;
                if (led_state.equals("01")) {
                    ledState = true;
                }
                digitalLEDResponse.onData(digital_result);
                digitalLEDResponse.onLEDState(ledState);
            }
        } else if (device_type.equals(DEVICE_TYPE_OUTLET)) {
            if (smartOutletStateResponse != null) {
                // The sequence is passed along so that a caller with several outlets can tell
                // which one answered.
                smartOutletStateResponse.onSmartOutletState(device_sequence, checkDeviceSate(device_result));
            }
        } else if (device_type.equals(DEVICE_TYPE_SMOKE)) {
            if (smokeStateResponse != null) {
                smokeStateResponse.onSmokeState(checkDeviceSate(device_result));
            }
        } else if (device_type.equals(DEVICE_TYPE_ULTRASONIC)) {
            if (ultrasonicDataResponse != null) {
                // The distance is taken from bytes 6-7, which skips bytes 3-5, and is divided by
                // 100. For example, "0960" gives 24.0.
                int ultrasonicData = CodeUtils.hexString2Int(device_result.substring(12, 16));

                ultrasonicDataResponse.onData(ultrasonicData / 100.0);
            }
        } else if (device_type.equals(DEVICE_TYPE_ULTRASONICLIQUID)) {
            if (ultrasonicliquidDataResponse != null) {
                // The liquid level is read from bytes 5-6 and passed on unscaled.
                int ultrasonicData = CodeUtils.hexString2Int(device_result.substring(10, 14));

                ultrasonicliquidDataResponse.onData(ultrasonicData);
            }
        } else if (device_type.equals(DEVICE_TYPE_VIBRATION)) {
            if (vibrationStateResponse != null) {
                vibrationStateResponse.onVibrationState(checkDeviceSate(device_result));
            }
        } else if (device_type.equals(DEVICE_TYPE_NULL)) {
            // 无读数，不处理
        } else if (device_type.equals("")) {
            return;
        }

    }

    /**
     * The get* registration methods only store the listener and send nothing. Readings arrive when
     * the gateway next sends a frame of that type, for example after getAllDevice or
     * getDeviceNewsData.
     */
    public static void getHumiture(onHumitureResponse response) {
        humitureResponse = response;
    }
    public static void getSmokeState(onSmokeStateResponse response){
        smokeStateResponse = response;
    }
    public static void getVibrationState(onVibrationStateResponse response){
        vibrationStateResponse = response;
    }
    public static void getInfraredState(onInfraredStateResponse response){
        infraredStateResponse = response;
    }
    public static void getUltrasonicData(onUltrasonicDataResponse response){
       ultrasonicDataResponse = response;
    }
    public static void getUltrasonicLiquidData(onUltrasonicLiquidDataResponse response){
       ultrasonicliquidDataResponse = response;
    }
    public static void getFWDDSData(onFWDDSDataResponse response) {
        fwddsDataResponse = response;
    }
    public static void getCollectorData(onCollectorResponse response) {
        collectorResponse = response;
    }
    public static void getRelay(onRelayResponse response){
        relayResponse = response;
    }
    /**
     * Asks the device with this sequence to report. Its reply goes through decodData to whichever
     * listener is registered for its type.
     */
    public static void getDeviceNewsData(String sequence){
        if (isLink) {

            byte[] bytes_devicePing = CodeUtils
                    .hexString2Bytes(Command.getDevicePingCommand(sequence));
            client.sendData(bytes_devicePing);
        }
    }

    /**
     * Sends the fixed ping command. Replies from devices are dispatched frame by frame through
     * decodData.
     */
    public static void getAllDevice() {
        if (isLink) {
            byte[] bytes_ping = CodeUtils.hexString2Bytes(Command.COMMAND_PING);
            client.sendData(bytes_ping);
        }
    }

    /**
     * Loop one is hex characters 0-2 of relayData, the first byte. Loops two to four use the next
     * byte pairs, 2-4, 4-6 and 6-8.
     */
    public static void setRelayLoopOneState(String sequence, String relayData, boolean loopState) {
        setRelayState(sequence, relayData, loopState, 0, 2);

    }

    public static void setRelayLoopTwoState(String sequence, String relayData, boolean loopState) {

        setRelayState(sequence, relayData, loopState, 2, 4);

    }

    public static void setRelayLoopThreeState(String sequence, String relayData, boolean loopState) {
        setRelayState(sequence, relayData, loopState, 4, 6);

    }

    public static void setRelayLoopFourState(String sequence, String relayData, boolean loopState) {

        setRelayState(sequence, relayData, loopState, 6, 8);

    }

    /**
     * The listener is stored before the link check, so it is registered even when the command is
     * dropped, and it will receive later type "80" frames.
     */
    public static void setSmartOutletState(String sequence, boolean state, onSmartOutletStateResponse response) {
        smartOutletStateResponse = response;
        if (isLink) {
            byte[] bytes_smartOutlet = CodeUtils.hexString2Bytes(Command.getSmartOutletCommand(sequence, state));
            client.sendData(bytes_smartOutlet);
        }
    }

    /**
     * Registers the listener for type "10" frames before sending. The data string and LED flag are
     * encoded by Command.getDigitalLEDCommand.
     */
    public static void setDigitalLED(String sequence, String data, boolean ledState, onDigitalLEDResponse response) {
        digitalLEDResponse = response;
        if (isLink) {
            byte[] bytes_digital = CodeUtils.hexString2Bytes(Command.getDigitalLEDCommand(sequence, data, ledState));
            client.sendData(bytes_digital);

        }
    }

    /**
     * A general form of setRelayState: the caller gives the character range and the replacement
     * hex. For example, start 0, end 4 and "0101" set the first two loop bytes at once.
     */
    public static void setRelayDoubleLloopStatus(String sequence, String relayData, int start, int end,
                                                 String deviceData) {
        if (isLink) {
            String CommandReplaceResult = CodeUtils.replaceHexString(relayData, start, end, deviceData);

            byte[] relay_command = CodeUtils
                    .hexString2Bytes(Command.getRelayCommand(sequence, CommandReplaceResult));
            client.sendData(relay_command);
        }

    }

    /**
     * Builds the full relay payload by replacing one loop byte in the caller's current relayData.
     * The other loops keep the values they had in relayData, so that string should reflect the
     * relay's present state.
     */
    private static void setRelayState(String sequence, String relayData, boolean loopState, int start, int end) {
        if (isLink) {
            String loopByte = "";
            if (loopState) {
                loopByte = "01";
            } else {
                loopByte = "00";
            }
            String CommandReplaceResult = CodeUtils.replaceHexString(relayData, start, end, loopByte);

            byte[] relay_command = CodeUtils
                    .hexString2Bytes(Command.getRelayCommand(sequence, CommandReplaceResult));
            client.sendData(relay_command);
        }

    }

    /**
     * True only for exactly "01" in the first data byte. "00" or any other value counts as off.
     */
    private static boolean checkDeviceSate(String data) {
        boolean result = false;
        String deviceData = data.substring(6, 8);
        if (deviceData.equals("01")) {
            result = true;
        }
        return result;
    }

    /**
     * If closing throws, the exception is printed and isLink keeps its value, so the result is
     * false when a link was up. If no link was ever made, a successful close returns true.
     */
    public static boolean closeLink() {
        try {
            client.closeLink();
            isLink = false;
        } catch (IOException e) {

            e.printStackTrace();
        }
        return !isLink;
    }


}
