/*
 * Links to a gateway (or the stand-in stubs/GatewayStub.java), prints what every device reports,
 * switches relay loop one on, turns the outlet on and shows a number on the digital LED. Run after
 * mvn -B package:
 *   java -cp target/classes example/GatewayExample.java HOST PORT
 */
import cn.dordelin.newgetway.ZigBeeAPI;
import cn.dordelin.newgetway.bean.Relay;
import cn.dordelin.newgetway.response.onCollectorResponse;
import cn.dordelin.newgetway.response.onDigitalLEDResponse;
import cn.dordelin.newgetway.response.onHumitureResponse;
import cn.dordelin.newgetway.socket.SocketConnectEvent;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class GatewayExample {

    /** The outlet's and the LED's sequences in stubs/devices.txt. */
    private static final String OUTLET = "8001";
    /**
     * A sequence is four hex digits, type then number, so 1001 is type 10, device 01, sent as
     * frame bytes one and two.
     */
    private static final String DIGITAL_LED = "1001";

    /** Links to HOST PORT from args, then runs the jobs above and closes the link. */
    public static void main(String[] args) throws Exception {
        // Carries the link callback's event to main, which waits on it with a timeout.
        BlockingQueue<Integer> linkEvents = new LinkedBlockingQueue<>();
        // Holds relay reports so main can reuse the first one's sequence and data.
        BlockingQueue<Relay> relays = new LinkedBlockingQueue<>();
        // All listeners are set before linkGetWay, so they are in place when getAllDevice prompts
        // the device reports.
        ZigBeeAPI.getCollectorData(new onCollectorResponse() {
            public void onAirTemperature(double value) { System.out.println("air temperature " + value); }
            public void onAirHumidity(double value) { System.out.println("air humidity " + value); }
            public void onSoliTemperature(double value) { System.out.println("soil temperature " + value); }
            public void onSoliHumidity(double value) { System.out.println("soil humidity " + value); }
            public void onLight(int value) { System.out.println("light " + value); }
            public void onCo2(int value) { System.out.println("CO2 " + value); }
        });
        ZigBeeAPI.getHumiture(new onHumitureResponse() {
            public void onTemperatrue(double value) { System.out.println("humiture temperature " + value); }
            public void onHumidity(double value) { System.out.println("humiture humidity " + value); }
        });
        ZigBeeAPI.getSmokeState(hasSmoke -> System.out.println("smoke " + hasSmoke));
        ZigBeeAPI.getInfraredState(isCapture -> System.out.println("infrared " + isCapture));
        ZigBeeAPI.getVibrationState(hasVibration -> System.out.println("vibration " + hasVibration));
        ZigBeeAPI.getUltrasonicData(distance -> System.out.println("ultrasonic distance " + distance));
        ZigBeeAPI.getUltrasonicLiquidData(depth -> System.out.println("liquid level " + depth));
        ZigBeeAPI.getFWDDSData(people -> System.out.println("people flow " + people));
        ZigBeeAPI.getRelay(relay -> {
            System.out.println("relay " + relay.getRelaySequence() + " data " + relay.getRelayData());
            relays.add(relay);
        });

        // A missing argument throws ArrayIndexOutOfBoundsException and a non-numeric port
        // NumberFormatException before any link.
        ZigBeeAPI.linkGetWay(args[0], Integer.parseInt(args[1]), event -> {
            System.out.println("link callback " + event);
            linkEvents.add(event);
        });
        // Null after five seconds means no callback came.
        Integer event = linkEvents.poll(5, TimeUnit.SECONDS);
        // Any code but SUCCESS, such as the 3 heard for an unknown host or refused port, ends the
        // run here without calling closeLink.
        if (event == null || event != SocketConnectEvent.SUCCESS) {
            System.out.println("not linked");
            return;
        }
        // The replies come back through the listeners above; the relay one also fills relays.
        ZigBeeAPI.getAllDevice();
        // With no relay report within five seconds, the loop-one command is skipped.
        Relay relay = relays.poll(5, TimeUnit.SECONDS);
        if (relay != null) {
            // The relay's current data is passed back because the command rewrites only the
            // loop-one byte and keeps the rest from it.
            ZigBeeAPI.setRelayLoopOneState(relay.getRelaySequence(), relay.getRelayData(), true);
        }
        ZigBeeAPI.setSmartOutletState(OUTLET, true,
                (sequence, isOpen) -> System.out.println("outlet " + sequence + " on " + isOpen));
        // Each of the four digits is sent in its own byte, followed by the on flag.
        ZigBeeAPI.setDigitalLED(DIGITAL_LED, "2026", true, new onDigitalLEDResponse() {
            public void onData(String data) { System.out.println("digital LED shows " + data); }
            public void onLEDState(boolean isOpen) { System.out.println("digital LED on " + isOpen); }
        });
        // Waits for the replies.
        Thread.sleep(3000);
        // closeLink returns a boolean, which is printed.
        System.out.println("closeLink " + ZigBeeAPI.closeLink());
    }
}
