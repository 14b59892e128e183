package ihi.renbevel.com.ihi.btremote.hid;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * The HID device this app offers over Bluetooth: a keyboard (report 1: modifiers, reserved, six key
 * usages) and a mouse (report 2: buttons, x, y, wheel), with its SDP description. Input reports
 * put in inputReportQueue are sent to the connected host by the thread reporttrans starts.
 */
public class HidConsts {
    public static final String NAME = "Meeting Remote";
    public static final String DESCRIPTION = "Keyboard and mouse";
    public static final String PROVIDER = "Android";
    public static final byte REPORT_ID_KEYBOARD = 1;
    public static final byte REPORT_ID_MOUSE = 2;

    public static final byte[] DESCRIPTOR = bytes(
            0x05, 0x01, 0x09, 0x06, 0xA1, 0x01, 0x85, REPORT_ID_KEYBOARD,
            0x05, 0x07, 0x19, 0xE0, 0x29, 0xE7, 0x15, 0x00, 0x25, 0x01, 0x75, 0x01, 0x95, 0x08, 0x81, 0x02,
            0x95, 0x01, 0x75, 0x08, 0x81, 0x01,
            0x95, 0x06, 0x75, 0x08, 0x15, 0x00, 0x25, 0x65, 0x05, 0x07, 0x19, 0x00, 0x29, 0x65, 0x81, 0x00,
            0xC0,
            0x05, 0x01, 0x09, 0x02, 0xA1, 0x01, 0x85, REPORT_ID_MOUSE, 0x09, 0x01, 0xA1, 0x00,
            0x05, 0x09, 0x19, 0x01, 0x29, 0x03, 0x15, 0x00, 0x25, 0x01, 0x95, 0x03, 0x75, 0x01, 0x81, 0x02,
            0x95, 0x01, 0x75, 0x05, 0x81, 0x01,
            0x05, 0x01, 0x09, 0x30, 0x09, 0x31, 0x09, 0x38, 0x15, 0x81, 0x25, 0x7F, 0x75, 0x08, 0x95, 0x03,
            0x81, 0x06,
            0xC0, 0xC0);

    /** Each entry is the report id followed by the report data. */
    public static final LinkedBlockingQueue<byte[]> inputReportQueue = new LinkedBlockingQueue<>();
    private static Thread sReportThread;

    /**
     * Starts, once, the thread that sends the queued input reports in order.
     */
    public static synchronized void reporttrans() {
        if (sReportThread != null) {
            return;
        }
        sReportThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        byte[] report = inputReportQueue.take();
                        byte[] data = new byte[report.length - 1];
                        System.arraycopy(report, 1, data, 0, data.length);
                        HidUitls.sendReport(report[0], data);
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }, "hid-report");
        sReportThread.setDaemon(true);
        sReportThread.start();
    }

    private static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = (byte) values[i];
        }
        return result;
    }
}
