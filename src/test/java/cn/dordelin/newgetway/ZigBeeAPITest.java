/*
 * Drives ZigBeeAPI end to end against a loopback ServerSocket that acts as the gateway, checking
 * both the 9-byte frames the library writes and what its listeners hear from frames written back.
 * link() registers every listener once, records the link events for an unresolvable host, a
 * refused port and a live port, and captures the first frame sent. Each listener call lands in the
 * shared heard queue, which tests drain in order with timeouts, so a value one test leaves unread
 * is seen by the next. The two tests with an Order run after the unannotated ones: one closes the
 * link from inside a listener, the other relinks and has the gateway drop it.
 */
package cn.dordelin.newgetway;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.dordelin.newgetway.response.onCollectorResponse;
import cn.dordelin.newgetway.response.onDigitalLEDResponse;
import cn.dordelin.newgetway.response.onHumitureResponse;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Runs each job of ZigBeeAPI as a caller does, against a ServerSocket on 127.0.0.1 that plays the
 * gateway: it reads the 9-byte frames the library sends and writes device frames back. ZigBeeAPI
 * links once, so the link is made before all tests and closed by the last one.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ZigBeeAPITest {

    /** What the listeners heard, in order; polled with a timeout in place of a latch. */
    private static final BlockingQueue<String> heard = new LinkedBlockingQueue<>();
    /**
     * Kept in a field so the test that sets the humiture listener to null can put this one back.
     */
    private static final onHumitureResponse humiture = new onHumitureResponse() {
        public void onTemperatrue(double value) { heard.add("humiture temperature " + value); }
        public void onHumidity(double value) { heard.add("humiture humidity " + value); }
    };
    /**
     * One entry per linkTo call in link(), in call order, checked by the first test.
     */
    private static final List<Integer> linkEvents = new ArrayList<>();
    /** Every callback of the latest link. */
    private static BlockingQueue<Integer> events;
    private static ServerSocket server;
    private static Socket gateway;
    /**
     * The library's first write on the accepted link.
     */
    private static String firstFrame;

    @BeforeAll
    static void link() throws Exception {
        // Closing before any link was made must not throw.
        assertTrue(ZigBeeAPI.closeLink());
        ZigBeeAPI.getCollectorData(new onCollectorResponse() {
            public void onAirTemperature(double value) { heard.add("air temperature " + value); }
            public void onAirHumidity(double value) { heard.add("air humidity " + value); }
            public void onSoliTemperature(double value) { heard.add("soil temperature " + value); }
            public void onSoliHumidity(double value) { heard.add("soil humidity " + value); }
            public void onLight(int value) { heard.add("light " + value); }
            public void onCo2(int value) { heard.add("co2 " + value); }
        });
        ZigBeeAPI.getHumiture(humiture);
        ZigBeeAPI.getSmokeState(state -> heard.add("smoke " + state));
        ZigBeeAPI.getInfraredState(state -> heard.add("infrared " + state));
        ZigBeeAPI.getVibrationState(state -> heard.add("vibration " + state));
        ZigBeeAPI.getUltrasonicData(distance -> heard.add("distance " + distance));
        ZigBeeAPI.getUltrasonicLiquidData(depth -> heard.add("depth " + depth));
        ZigBeeAPI.getFWDDSData(count -> heard.add("people " + count));
        ZigBeeAPI.getRelay(relay -> heard.add("relay " + relay.getRelaySequence() + " " + relay.getRelayData()));
        // Not linked yet: this must reach nothing, or the gateway reads a frame no test expects.
        ZigBeeAPI.getAllDevice();

        // A name under .invalid cannot resolve, so this link fails at lookup and is expected to
        // call back 3.
        linkEvents.add(linkTo("gateway.invalid", 9300));
        int refused;
        // Port 0 takes a free port; closing the socket at once leaves that port with no listener,
        // so the next connect is refused.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            refused = closed.getLocalPort();
        }
        linkEvents.add(linkTo("127.0.0.1", refused));
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // Makes accept fail after five seconds instead of blocking the whole run.
        server.setSoTimeout(5000);
        linkEvents.add(linkTo("127.0.0.1", server.getLocalPort()));
        // Sent as soon as 1 is heard, as a caller would.
        ZigBeeAPI.getAllDevice();
        // The connect already completed in the listen backlog, so event 1 came before accept and
        // the frame written then waits in the socket buffer.
        gateway = server.accept();
        // A missing frame makes received() throw after five seconds rather than hang.
        gateway.setSoTimeout(5000);
        firstFrame = received();
    }

    @AfterAll
    static void stopGateway() throws IOException {
        server.close();
    }

    private static Integer linkTo(String host, int port) throws InterruptedException {
        events = new LinkedBlockingQueue<>();
        // Polling returns null if no callback comes within five seconds.
        ZigBeeAPI.linkGetWay(host, port, events::add);
        return events.poll(5, TimeUnit.SECONDS);
    }

    /** Writes one device frame, given in hex, to the library. */
    private static void send(String frame) throws IOException {
        // Two hex digits per byte: "A5" parses to 165 and the cast keeps its low eight bits.
        byte[] bytes = new byte[frame.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(frame.substring(2 * i, 2 * i + 2), 16);
        }
        gateway.getOutputStream().write(bytes);
    }

    /** Reads the next 9-byte command frame the library sent, in hex. */
    private static String received() throws IOException {
        byte[] frame = new byte[9];
        // readFully waits for all nine bytes; it throws at end of stream or on the five-second
        // read timeout.
        new DataInputStream(gateway.getInputStream()).readFully(frame);
        StringBuilder hex = new StringBuilder();
        for (byte b : frame) {
            // A negative byte is formatted as its unsigned value, so 0xA5 prints as A5, not as a
            // sign-extended int.
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    /** Asserts that the listeners hear these next, each within five seconds. */
    private static void expect(String... events) throws InterruptedException {
        for (String event : events) {
            // A missing event polls as null and fails as a mismatch with the expected text.
            assertEquals(event, heard.poll(5, TimeUnit.SECONDS));
        }
    }

    /** Sends a frame that must call nothing, then a people-flow frame that must be heard first. */
    private static void expectNothingFrom(String frame) throws Exception {
        send(frame);
        String first = null;
        // The library decodes one frame per read: a marker that shares the frame's read is lost.
        for (int i = 0; i < 3 && first == null; i++) {
            send("A5700163FFFFFFFF5A");
            first = heard.poll(1, TimeUnit.SECONDS);
        }
        // 0x63 is 99; had the first frame called any listener, its text would be polled before
        // this one.
        assertEquals("people 99", first);
    }

    @Test
    void linkHearsThreeWhenUnknownOrRefusedAndOneWhenLinked() {
        // Unknown host and refused port both call back 3; the live server gives 1.
        assertEquals(Arrays.asList(3, 3, 1), linkEvents);
    }

    @Test
    void getAllDeviceSendsTheBroadcastFrameOnceLinked() {
        // The broadcast carries type and number 00 00 and five FF data bytes.
        assertEquals("A50000FFFFFFFFFF5A", firstFrame);
    }

    @Test
    void getDeviceNewsDataAsksOneDevice() throws Exception {
        ZigBeeAPI.getDeviceNewsData("3101");
        // The sequence 3101 goes into bytes one and two and the data is all FF.
        assertEquals("A53101FFFFFFFFFF5A", received());
    }

    @Test
    void collectorScalesTemperatureAndHumidityOnly() throws Exception {
        // Bytes 3–4 give 0x0A5A = 2650, divided by 100 to 26.5; bytes 5–6 give 0x12D2 = 4818, so
        // 48.18.
        send("A531010A5A12D2005A");
        expect("air temperature 26.5", "air humidity 48.18");
        // 0x0753 = 1875 is soil temperature 18.75 and 0x0CB2 = 3250 soil humidity 32.5, yet
        // humidity is heard first.
        send("A5320107530CB2005A");
        expect("soil humidity 32.5", "soil temperature 18.75");
        // 0x01F4 = 500 and 0x03E8 = 1000 come through without division.
        send("A5330101F4FFFFFF5A");
        expect("co2 500");
        send("A5340103E8FFFFFF5A");
        expect("light 1000");
    }

    @Test
    void humitureIsPassedOnUndivided() throws Exception {
        // 0x001A = 26 and 0x0037 = 55 are reported as doubles without division.
        send("A53001001A0037005A");
        expect("humiture temperature 26.0", "humiture humidity 55.0");
    }

    @Test
    void stateIsTrueOnlyWhenByteThreeIsOne() throws Exception {
        for (String[] kind : new String[][] {{"40", "smoke"}, {"50", "infrared"}, {"60", "vibration"}}) {
            // Byte three 01 means true; 02 means false even when every other data byte is 01.
            send("A5" + kind[0] + "0101000000005A");
            expect(kind[1] + " true");
            send("A5" + kind[0] + "0102010101015A");
            expect(kind[1] + " false");
        }
    }

    @Test
    void distanceAndLiquidLevelReadTheirOwnBytes() throws Exception {
        // Distance is bytes 6–7, 0x0096 = 150 divided by 100 to 1.5; depth is bytes 5–6, 0x01F4 =
        // 500, undivided.
        send("A5F001FFFFFF00965A");
        expect("distance 1.5");
        send("A54901FFFF01F4FF5A");
        expect("depth 500");
    }

    @Test
    void peopleFlowReadsByteThree() throws Exception {
        // 0x0C in byte three is 12 people.
        send("A570010CFFFFFFFF5A");
        expect("people 12");
    }

    @Test
    void relayReportCarriesSequenceAndData() throws Exception {
        send("A52001010001000A5A");
        // The sequence is bytes one and two, the data the hex of bytes three to seven.
        expect("relay 2001 010001000A");
    }

    @Test
    void relayLoopsWriteOnlyTheirOwnByte() throws Exception {
        // Loops one to four are bytes three to six; every other byte comes from the passed data,
        // so the trailing 77 survives.
        ZigBeeAPI.setRelayLoopOneState("2001", "0000000077", true);
        assertEquals("A5200101000000775A", received());
        ZigBeeAPI.setRelayLoopTwoState("2001", "0000000077", true);
        assertEquals("A5200100010000775A", received());
        // From data 0101010177, only byte five turns 00 for false.
        ZigBeeAPI.setRelayLoopThreeState("2001", "0101010177", false);
        assertEquals("A5200101010001775A", received());
        ZigBeeAPI.setRelayLoopFourState("2001", "0000000077", true);
        assertEquals("A5200100000001775A", received());
        // The last data byte, 77, comes out as 03 while the loop bytes stay as given.
        ZigBeeAPI.setRelayDoubleLloopStatus("2001", "0000000077", 8, 10, "03");
        assertEquals("A5200100000000035A", received());
    }

    @Test
    void smartOutletCommandAndReply() throws Exception {
        ZigBeeAPI.setSmartOutletState("8001", true, (sequence, isOpen) -> heard.add("outlet " + sequence + " " + isOpen));
        // On is 01 in byte three with the rest FF; the gateway's echo of that frame is heard as
        // 8001 true.
        assertEquals("A5800101FFFFFFFF5A", received());
        send("A5800101FFFFFFFF5A");
        expect("outlet 8001 true");
    }

    @Test
    void digitalLEDCommandAndReply() throws Exception {
        ZigBeeAPI.setDigitalLED("1001", "1234", true, new onDigitalLEDResponse() {
            public void onData(String data) { heard.add("led " + data); }
            public void onLEDState(boolean isOpen) { heard.add("led " + isOpen); }
        });
        // Each digit of 1234 takes its own byte, then 01 for on; the reply's 09 08 07 06 00 gives
        // data 9876 before state false.
        assertEquals("A5100101020304015A", received());
        send("A5100109080706005A");
        expect("led 9876", "led false");
    }

    @Test
    void shortReadIsNotFilledFromTheFrameBefore() throws Exception {
        send("A52001010001000A5A");
        expect("relay 2001 010001000A");
        // Only four bytes arrive; the leftover bytes of the relay frame before must not complete
        // them into a frame.
        send("A5200100");
        assertEquals(null, heard.poll(1, TimeUnit.SECONDS));
        send("A570010CFFFFFFFF5A");
        expect("people 12");
    }

    @Test
    void typeZeroAndUnlistenedFramesCallNothing() throws Exception {
        // Type 00 with non-FF data must reach no listener.
        expectNothingFrom("A5000001010101015A");
        ZigBeeAPI.getHumiture(null);
        try {
            expectNothingFrom("A53001001A0037005A");
        } finally {
            // Restored even on failure, so later tests still have a humiture listener.
            ZigBeeAPI.getHumiture(humiture);
        }
    }

    @Test
    @Order(Integer.MAX_VALUE - 1)
    void closeLinkReturnsTrueAndLaterSendsReachNothing() throws Exception {
        // Closed from a listener, as a caller may do on hearing a value, so the receive thread
        // reads next from a closed stream.
        BlockingQueue<Boolean> closed = new LinkedBlockingQueue<>();
        // Replaces the people-flow listener, so closeLink runs on the thread that delivers frames.
        ZigBeeAPI.getFWDDSData(count -> closed.add(ZigBeeAPI.closeLink()));
        send("A570010CFFFFFFFF5A");
        assertEquals(true, closed.poll(5, TimeUnit.SECONDS));
        // The closed link then calls back 3 on the latest events queue.
        assertEquals(3, events.poll(5, TimeUnit.SECONDS));
        ZigBeeAPI.getAllDevice();
        // End of stream: the library's socket is closed and getAllDevice after it wrote no byte.
        assertEquals(-1, gateway.getInputStream().read());
    }

    @Test
    @Order(Integer.MAX_VALUE)
    void gatewayClosingTheLinkCallsBackThree() throws Exception {
        // The server's backlog takes the new connect, so 1 arrives before accept.
        assertEquals(1, linkTo("127.0.0.1", server.getLocalPort()));
        // Closing at once on the gateway side ends the link, which is expected to call back 3.
        server.accept().close();
        assertEquals(3, events.poll(5, TimeUnit.SECONDS));
    }
}
