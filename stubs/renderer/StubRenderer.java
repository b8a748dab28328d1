// Stand-in for a DLNA TV (UPnP MediaRenderer with AVTransport): answers M-SEARCH, serves its description, takes SOAP actions and "plays" each URL by fetching it.
package renderer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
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
    private ServerSocket http;
    private String uri, title;
    private boolean paused;

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 1900, args.length > 1 ? Integer.parseInt(args[1]) : 8867);
    }

    public static StubRenderer start(int udpPort, int httpPort) throws IOException {
        StubRenderer r = new StubRenderer();
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        r.http = new ServerSocket(httpPort, 50, lo);
        r.udp = new DatagramSocket(new InetSocketAddress(lo, udpPort));
        String location = "http://127.0.0.1:" + r.http.getLocalPort() + "/description.xml";
        new Thread(() -> r.ssdpLoop(location)).start();
        new Thread(r::httpLoop).start();
        System.out.println("Stub TV: M-SEARCH on udp 127.0.0.1:" + r.udp.getLocalPort() + ", description " + location);
        return r;
    }

    public void stop() {
        udp.close();
        try {
            http.close();
        } catch (IOException ignored) {
        }
    }

    private void ssdpLoop(String location) {
        byte[] buf = new byte[2048];
        while (!udp.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                udp.receive(p);
                String msg = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
                String st = header(msg, "ST");
                if (!msg.startsWith("M-SEARCH") || st == null || !(st.equals("ssdp:all") || st.equals("upnp:rootdevice")
                        || st.equals(AVT) || st.equals("urn:schemas-upnp-org:device:MediaRenderer:1"))) continue;
                byte[] answer = ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\nLOCATION: " + location
                        + "\r\nSERVER: Stub/1.0 UPnP/1.0\r\nST: " + st + "\r\nUSN: uuid:stub-tv::" + st + "\r\n\r\n").getBytes(StandardCharsets.UTF_8);
                udp.send(new DatagramPacket(answer, answer.length, p.getSocketAddress()));
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private void httpLoop() {
        while (!http.isClosed()) {
            try {
                Socket s = http.accept();
                new Thread(() -> handle(s)).start();
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private void handle(Socket s) {
        try (Socket socket = s) {
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int c;
            while ((c = in.read()) != -1) {
                head.write(c);
                byte[] b = head.toByteArray();
                int n = b.length;
                if (n >= 4 && b[n - 4] == '\r' && b[n - 3] == '\n' && b[n - 2] == '\r' && b[n - 1] == '\n') break;
            }
            String headers = head.toString("UTF-8");
            String len = header(headers, "Content-Length");
            byte[] body = in.readNBytes(len == null ? 0 : Integer.parseInt(len));
            String[] line = headers.split(" ", 3);
            int status = 200;
            String type = "text/xml; charset=\"utf-8\"", text;
            if (line[0].equals("GET") && line[1].equals("/description.xml")) {
                text = description();
            } else if (line[0].equals("POST") && line[1].equals("/AVTransport/control")) {
                String action = header(headers, "SOAPACTION");
                action = action == null ? "" : action.replace("\"", "");
                action = action.substring(action.indexOf('#') + 1);
                String fault = action(action, new String(body, StandardCharsets.UTF_8));
                if (fault == null) {
                    text = envelope("<u:" + action + "Response xmlns:u=\"" + AVT + "\"/>");
                } else {
                    status = 500;
                    text = envelope("<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail>"
                            + "<UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>" + fault.substring(0, 3)
                            + "</errorCode><errorDescription>" + fault.substring(4) + "</errorDescription></UPnPError></detail></s:Fault>");
                }
            } else {
                status = 404;
                type = "text/plain";
                text = "not found";
            }
            byte[] out = text.getBytes(StandardCharsets.UTF_8);
            OutputStream os = socket.getOutputStream();
            os.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : status == 404 ? " Not Found" : " Internal Server Error")
                    + "\r\nContent-Type: " + type + "\r\nContent-Length: " + out.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            os.write(out);
            os.flush();
        } catch (IOException e) {
            System.out.println("Stub TV: " + e);
        }
    }

    /** Runs one AVTransport action; returns null, or "code description" for a fault. */
    private synchronized String action(String action, String body) {
        switch (action) {
            case "SetAVTransportURI":
                uri = unescape(tag(body, "CurrentURI"));
                String meta = unescape(tag(body, "CurrentURIMetaData"));
                title = meta == null ? null : unescape(tag(meta, "dc:title"));
                paused = false;
                return uri == null || uri.isEmpty() ? "402 Invalid Args" : null;
            case "Play":
                if (uri == null) return "701 Transition not available";
                if (paused) {
                    paused = false;
                    return print("RESUME " + title);
                }
                try {
                    HttpURLConnection con = (HttpURLConnection) new URL(uri).openConnection();
                    long bytes;
                    try (InputStream in = con.getInputStream()) {
                        bytes = in.transferTo(OutputStream.nullOutputStream());
                    }
                    return print("PLAY " + title + " | " + uri + " | " + bytes + " bytes");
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
            default:
                return "401 Invalid Action";
        }
    }

    private String print(String line) {
        System.out.println("Stub TV: " + line);
        played.add(line);
        return null;
    }

    private static String description() {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\">"
                + "<specVersion><major>1</major><minor>0</minor></specVersion><device>"
                + "<deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType><friendlyName>Stub TV</friendlyName>"
                + "<UDN>uuid:stub-tv</UDN><serviceList><service><serviceType>" + AVT + "</serviceType>"
                + "<serviceId>urn:upnp-org:serviceId:AVTransport</serviceId><controlURL>/AVTransport/control</controlURL>"
                + "<eventSubURL>/AVTransport/event</eventSubURL><SCPDURL>/AVTransport/scpd.xml</SCPDURL></service>"
                + "</serviceList></device></root>";
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" "
                + "s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>" + body + "</s:Body></s:Envelope>";
    }

    private static String header(String msg, String name) {
        Matcher m = Pattern.compile("(?im)^" + name + ":[ \t]*(.*?)\r?$").matcher(msg);
        return m.find() ? m.group(1).trim() : null;
    }

    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + "(?:\\s[^>]*)?>(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    private static String unescape(String s) {
        return s == null ? null : s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&");
    }
}
