/*
 * Finds media renderers and sends them playback commands. start launches a search thread that
 * sends SSDP requests and fetches the description XML named in each reply. Devices offering
 * AVTransport are added to a shared list, and the listener is told on the main thread. After
 * setDevice, setUri, play, pause and stop queue SOAP requests that run one at a time on a worker
 * thread and report back through Callback.
 */
package com.velrimex.neng.tpin.dlna;

import android.os.Handler;
import android.os.Looper;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Plain DLNA control point: SSDP search sent by unicast to one address, the devices found, the
 * picked device and the AVTransport actions on it.
 */
public class DLNAManager {

    /**
     * Serves as the M-SEARCH target, as the service type picked out of a description, and as the
     * SOAP action namespace.
     */
    static final String AVT = "urn:schemas-upnp-org:service:AVTransport:1";

    public static class Device {
        /** localIp: this side of the connection to the device, where it can fetch our files. */
        public String name, localIp;
        /**
         * location is the description URL, used to skip repeat replies; controlUrl is the
         * AVTransport control URL resolved against it.
         */
        String location, controlUrl;
    }

    /** Runs on the main thread; error is null on success. */
    public interface Callback {
        void onResult(String error);
    }

    private static final DLNAManager INSTANCE = new DLNAManager();

    /**
     * Copy-on-write, so the UI can iterate the list returned by getDevices while the search thread
     * appends to it.
     */
    private final List<Device> devices = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * A single thread, so actions reach the device in the order they were called.
     */
    private final ExecutorService actions = Executors.newSingleThreadExecutor();
    private boolean started;
    private volatile Device device;
    private Runnable listener;

    public static DLNAManager get() {
        return INSTANCE;
    }

    /** Starts searching (again every 5 s) at "host:port", e.g. the setting dlna_search_address. */
    public synchronized void start(String searchAddress) {
        // The latch turns later calls into no-ops, even with a different address; the search runs
        // until its socket fails.
        if (started) return;
        started = true;
        String[] hp = searchAddress.split(":");
        // InetSocketAddress resolves the host name, so both the port parsing and that lookup
        // happen on the new thread rather than the caller's.
        new Thread(() -> search(new InetSocketAddress(hp[0], Integer.parseInt(hp[1])))).start();
    }

    public List<Device> getDevices() {
        return devices;
    }

    /** Called on the main thread each time a device is added; null to stop. */
    public void setOnDevicesChanged(Runnable listener) {
        this.listener = listener;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    private void search(InetSocketAddress to) {
        byte[] msg = ("M-SEARCH * HTTP/1.1\r\nHOST: " + to.getHostString() + ":" + to.getPort()
                + "\r\nMAN: \"ssdp:discover\"\r\nMX: 3\r\nST: " + AVT + "\r\n\r\n").getBytes();
        DatagramPacket p = new DatagramPacket(new byte[2048], 2048);
        try (DatagramSocket socket = new DatagramSocket()) {
            // Each receive waits at most 5 s and a reply starts a fresh wait, so a new M-SEARCH
            // goes out only after 5 s without replies.
            socket.setSoTimeout(5000);
            while (true) {
                socket.send(new DatagramPacket(msg, msg.length, to));
                try {
                    while (true) {
                        socket.receive(p);
                        // Case-insensitive and multiline, so a LOCATION header on any line and in
                        // any case is found; a reply without one is ignored.
                        Matcher m = Pattern.compile("(?im)^LOCATION:\\s*(\\S+)").matcher(new String(p.getData(), 0, p.getLength()));
                        if (m.find()) addDevice(m.group(1));
                    }
                } catch (SocketTimeoutException ignored) {
                    // next round
                }
            }
        } catch (IOException ignored) {
        }
    }

    private void addDevice(String location) {
        // Replies repeat every round, so a known description URL returns here before any network
        // fetch.
        for (Device d : devices) {
            if (d.location.equals(location)) return;
        }
        try {
            // Parsing from the URL string fetches the description over HTTP on the search thread,
            // so a slow device delays the next round.
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(location).getDocumentElement();
            NodeList services = root.getElementsByTagName("service");
            for (int i = 0; i < services.getLength(); i++) {
                Element s = (Element) services.item(i);
                // Only the first service whose type is exactly AVTransport:1 makes a device. A
                // description without one adds nothing and is fetched again on later replies.
                if (!AVT.equals(text(s, "serviceType"))) continue;
                Device d = new Device();
                d.name = text(root, "friendlyName");
                d.location = location;
                URL control = new URL(new URL(location), text(s, "controlURL"));
                d.controlUrl = control.toString();
                try (DatagramSocket probe = new DatagramSocket()) {
                    // Connecting a UDP socket sends nothing but makes the system choose a route.
                    // getLocalAddress then gives this side's address on the network facing the
                    // renderer; port 80 only serves that choice.
                    probe.connect(new InetSocketAddress(control.getHost(), 80));
                    d.localIp = probe.getLocalAddress().getHostAddress();
                }
                devices.add(d);
                // The listener is read when the post runs, so a listener cleared in the meantime
                // is not called.
                main.post(() -> {
                    if (listener != null) listener.run();
                });
                return;
            }
        } catch (Exception e) {
            // not a usable renderer; it may answer again on the next round
        }
    }

    public void setUri(String url, String title, String upnpClass, String mime, Callback callback) {
        // The url is escaped once inside the DIDL text, then the whole DIDL is escaped again as
        // element text. For example, "a&b" becomes "a&amp;b" in the DIDL and "a&amp;amp;b" in the
        // request, which the device's parser turns back into the DIDL form. upnpClass and mime are
        // inserted as given.
        String didl = "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\" "
                + "xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\"><item id=\"0\" parentID=\"-1\" restricted=\"1\"><dc:title>"
                + escape(title) + "</dc:title><upnp:class>" + upnpClass + "</upnp:class><res protocolInfo=\"http-get:*:" + mime + ":*\">"
                + escape(url) + "</res></item></DIDL-Lite>";
        action("SetAVTransportURI", "<CurrentURI>" + escape(url) + "</CurrentURI><CurrentURIMetaData>" + escape(didl)
                + "</CurrentURIMetaData>", callback);
    }

    public void play(Callback callback) {
        // Speed 1 is normal playback speed.
        action("Play", "<Speed>1</Speed>", callback);
    }

    public void pause(Callback callback) {
        action("Pause", "", callback);
    }

    public void stop(Callback callback) {
        action("Stop", "", callback);
    }

    private void action(String name, String args, Callback callback) {
        // The device is read when the action is queued, so a later setDevice does not redirect it.
        Device d = device;
        actions.execute(() -> {
            String error = null;
            try {
                HttpURLConnection con = (HttpURLConnection) new URL(d.controlUrl).openConnection();
                con.setConnectTimeout(5000);
                con.setReadTimeout(15000);
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
                con.setRequestProperty("SOAPACTION", "\"" + AVT + "#" + name + "\"");
                try (OutputStream os = con.getOutputStream()) {
                    os.write(("<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" "
                            + "s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><u:" + name + " xmlns:u=\"" + AVT
                            + "\"><InstanceID>0</InstanceID>" + args + "</u:" + name + "></s:Body></s:Envelope>").getBytes("UTF-8"));
                }
                // getResponseCode sends the request and waits for the reply, up to the 15 s read
                // timeout.
                if (con.getResponseCode() != 200) {
                    // This stays the message when the error body is missing or has no
                    // errorDescription, since text throws then and the catch leaves it unchanged.
                    error = "HTTP " + con.getResponseCode();
                    // A SOAP fault names the reason in errorDescription.
                    try (InputStream es = con.getErrorStream()) {
                        error = text(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(es).getDocumentElement(), "errorDescription");
                    } catch (Exception ignored) {
                    }
                }
                con.disconnect();
            } catch (IOException e) {
                // Connection and I/O failures all map to one fixed message, while a non-200 answer
                // keeps its own text.
                error = "设备无法连接";
            }
            if (callback != null) {
                // Copied to an effectively final local so the posted lambda can capture it.
                String result = error;
                main.post(() -> callback.onResult(result));
            }
        });
    }

    private static String text(Element parent, String tag) {
        // Returns the first element with that tag anywhere below parent, trimmed. A missing tag
        // throws NullPointerException, which each caller catches.
        return parent.getElementsByTagName(tag).item(0).getTextContent().trim();
    }

    private static String escape(String s) {
        // & must be replaced first, or the & of the other replacements would be escaped again.
        // Quotes are left because the results only go into element text.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
