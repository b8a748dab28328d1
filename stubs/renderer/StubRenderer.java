// Stand-in for a DLNA TV (UPnP MediaRenderer with AVTransport): answers M-SEARCH, serves its description, takes SOAP actions and "plays" each URL by fetching it.
package renderer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubRenderer {

    private static final String AVT = "urn:schemas-upnp-org:service:AVTransport:1";

    /** Every line printed for an action, in order: "PLAY title | url | N bytes", "PAUSE", "RESUME title", "STOP". */
    public final List<String> played = new CopyOnWriteArrayList<>();

    private DatagramSocket udp;
    private HttpServer http;
    private String uri, title;
    private boolean paused;

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 1900, args.length > 1 ? Integer.parseInt(args[1]) : 8867);
    }

    public static StubRenderer start(int udpPort, int httpPort) throws IOException {
        StubRenderer r = new StubRenderer();
        // This is a plain unicast socket on loopback, so it hears only M-SEARCH sent straight to
        // this port, whereas a real renderer joins the SSDP multicast group and also sends NOTIFY
        // announcements.
        r.udp = new DatagramSocket(new InetSocketAddress("127.0.0.1", udpPort));
        r.http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        // The description carries only the device type, name, UDN and the AVTransport control URL,
        // whereas a UPnP device description also has specVersion, manufacturer, modelName and each
        // service's SCPDURL and eventSubURL.
        r.http.createContext("/description.xml", x -> answer(x, 200, "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\">"
                + "<device><deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType><friendlyName>Stub TV</friendlyName>"
                + "<UDN>uuid:stub-tv</UDN><serviceList><service><serviceType>" + AVT + "</serviceType>"
                + "<controlURL>/AVTransport/control</controlURL></service></serviceList></device></root>"));
        r.http.createContext("/AVTransport/control", r::control);
        r.http.start();
        String location = "http://127.0.0.1:" + httpPort + "/description.xml";
        new Thread(() -> r.ssdpLoop(location)).start();
        System.out.println("Stub TV: M-SEARCH on udp 127.0.0.1:" + udpPort + ", description " + location);
        return r;
    }

    public void stop() {
        udp.close();
        http.stop(0);
    }

    private void ssdpLoop(String location) {
        DatagramPacket p = new DatagramPacket(new byte[2048], 2048);
        while (!udp.isClosed()) {
            try {
                udp.receive(p);
                String st = tag(new String(p.getData(), 0, p.getLength()), "\n(?i:ST):\\s*", "\r");
                if (st == null || !st.matches("ssdp:all|upnp:rootdevice|.*:(AVTransport|MediaRenderer):1")) continue;
                byte[] answer = ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\nLOCATION: " + location
                        + "\r\nST: " + st + "\r\nUSN: uuid:stub-tv::" + st + "\r\n\r\n").getBytes();
                udp.send(new DatagramPacket(answer, answer.length, p.getSocketAddress()));
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private void control(HttpExchange x) throws IOException {
        String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String action = String.valueOf(x.getRequestHeaders().getFirst("SOAPACTION")).replace("\"", "");
        action = action.substring(action.indexOf('#') + 1);
        String fault = action(action, body);
        answer(x, fault == null ? 200 : 500, "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
                + (fault == null ? "<u:" + action + "Response xmlns:u=\"" + AVT + "\"/>"
                : "<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail><UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\">"
                + "<errorCode>" + fault.substring(0, 3) + "</errorCode><errorDescription>" + fault.substring(4) + "</errorDescription></UPnPError></detail></s:Fault>")
                + "</s:Body></s:Envelope>");
    }

    private static void answer(HttpExchange x, int status, String xml) throws IOException {
        byte[] out = xml.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", "text/xml; charset=\"utf-8\"");
        x.sendResponseHeaders(status, out.length);
        try (OutputStream os = x.getResponseBody()) {
            os.write(out);
        }
    }

    /** Runs one AVTransport action; returns null, or "code description" for a fault. */
    private synchronized String action(String action, String body) {
        switch (action) {
            case "SetAVTransportURI":
                uri = unescape(tag(body, "<CurrentURI>", "</"));
                title = unescape(tag(unescape(body), "<dc:title>", "</"));
                paused = false;
                return uri == null || uri.isEmpty() ? "402 Invalid Args" : null;
            case "Play":
                if (uri == null) return "701 Transition not available";
                if (paused) {
                    paused = false;
                    return print("RESUME " + title);
                }
                // Play downloads the whole resource and counts its bytes before it answers, so the
                // response waits for the fetch, whereas a real renderer answers Play and then
                // streams the media.
                try (InputStream in = new URL(uri).openStream()) {
                    return print("PLAY " + title + " | " + uri + " | " + in.transferTo(OutputStream.nullOutputStream()) + " bytes");
                } catch (IOException e) {
                    System.out.println("Stub TV: cannot fetch " + uri + ": " + e);
                    return "716 Resource not found";
                }
            case "Pause":
                if (uri == null) return "701 Transition not available";
                paused = true;
                return print("PAUSE");
            case "Stop":
                paused = false;
                return print("STOP");
            // Every other action faults with 401 here, including ones a real AVTransport:1 service
            // must answer, such as GetTransportInfo, GetPositionInfo and GetMediaInfo.
            default:
                return "401 Invalid Action";
        }
    }

    private String print(String line) {
        System.out.println("Stub TV: " + line);
        played.add(line);
        return null;
    }

    /** The text between the first match of the regex start and the next end. */
    private static String tag(String text, String start, String end) {
        Matcher m = Pattern.compile(start + "(.*?)" + end, Pattern.DOTALL).matcher(text);
        return m.find() ? m.group(1) : null;
    }

    private static String unescape(String s) {
        return s == null ? null : s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
    }
}
