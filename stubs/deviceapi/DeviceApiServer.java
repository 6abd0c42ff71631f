/*
 * Stand-in for the wearable-device API server (https://device-api.example:10443/1/wearabledevice),
 * which cannot be had here: a small real HTTPS server over subscriber records. See README,
 * "Stand-ins". Runs reach it through -Djdk.net.hosts.file (device-api.example and
 * app-server.example -> 127.0.0.1) and a trust store holding its certificate.
 */
package deviceapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers checksubscriber, availabledevice, checkstatus and setupdevice from its records, with
 * the XML tags the app reads (subscribed, available, mode, announce, phone, phone_fwd_no,
 * wearable, wearable_fwd_no, error); a tag with no value is left out.
 *
 * <p>A records file has one pairing a line: {@code msisdn imsi dev_msisdn dev_imsi available
 * mode announce [error=CODE] [phone_fwd_no=NUMBER]}. mode is 0 (no forwarding), 1 (the watch
 * forwards to the phone) or 2 (the phone forwards to the watch); announce is 1 or 0; error makes
 * every answer about this pairing that error; phone_fwd_no forwards the phone to another number.
 */
public class DeviceApiServer {
    public static final int PORT = 10443;

    /** One phone and watch pairing, with its forwarding state. */
    public static class Record {
        public String msisdn, imsi, devMsisdn, devImsi, mode, announce, error, otherFwdNo;
        public boolean available;
    }

    public final List<Record> records = new ArrayList<Record>();
    /** Each request's query, in order. */
    public final List<Map<String, String>> requests = new ArrayList<Map<String, String>>();
    private final HttpsServer server;

    public DeviceApiServer(Path recordsFile, Path keyStore, char[] password) throws Exception {
        for (String line : Files.readAllLines(recordsFile, StandardCharsets.UTF_8)) {
            String[] f = line.trim().split("\\s+");
            if (f.length < 7 || f[0].startsWith("#")) {
                continue;
            }
            Record r = new Record();
            r.msisdn = f[0];
            r.imsi = f[1];
            r.devMsisdn = f[2];
            r.devImsi = f[3];
            r.available = Boolean.parseBoolean(f[4]);
            r.mode = f[5];
            r.announce = f[6];
            for (int i = 7; i < f.length; i++) {
                if (f[i].startsWith("error=")) r.error = f[i].substring(6);
                if (f[i].startsWith("phone_fwd_no=")) r.otherFwdNo = f[i].substring(13);
            }
            records.add(r);
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore.toFile())) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/1/wearabledevice", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String body;
        synchronized (this) {
            requests.add(q);
            body = answer(q);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=utf-8");
        exchange.sendResponseHeaders(body.isEmpty() ? 400 : 200, body.isEmpty() ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The XML answer, or "" for a request that is no operation of this API (HTTP 400). */
    String answer(Map<String, String> q) {
        String op = q.get("operation");
        Map<String, String> tags = new java.util.LinkedHashMap<String, String>();
        if ("checksubscriber".equals(op)) {
            Record r = find(q.get("msisdn"), q.get("imsi"), null, null);
            if (r == null) r = find(null, null, q.get("msisdn"), q.get("imsi"));
            if (r != null && r.error != null) tags.put("error", r.error);
            else tags.put("subscribed", String.valueOf(r != null));
        } else if ("availabledevice".equals(op)) {
            Record r = find(q.get("msisdn"), q.get("imsi"), q.get("dev_msisdn"), q.get("dev_imsi"));
            if (r != null && r.error != null) tags.put("error", r.error);
            else tags.put("available", String.valueOf(r != null && r.available));
        } else if ("checkstatus".equals(op) || "setupdevice".equals(op)) {
            Record r = find(q.get("msisdn"), q.get("imsi"), q.get("dev_msisdn"), q.get("dev_imsi"));
            if (r == null) {
                tags.put("error", "404");
            } else if (r.error != null) {
                tags.put("error", r.error);
            } else if ("setupdevice".equals(op)) {
                String mode = q.get("mode");
                if (!"0".equals(mode) && !"1".equals(mode) && !"2".equals(mode)) {
                    tags.put("error", "400");
                } else {
                    r.mode = mode;
                    if (q.get("announce") != null) r.announce = q.get("announce");
                    tags.put("mode", r.mode);
                    tags.put("announce", r.announce);
                }
            } else {
                boolean phone = r.otherFwdNo != null || "2".equals(r.mode);
                tags.put("mode", r.mode);
                tags.put("announce", r.announce);
                tags.put("phone", String.valueOf(phone));
                tags.put("phone_fwd_no", r.otherFwdNo != null ? r.otherFwdNo : "2".equals(r.mode) ? r.devMsisdn : "");
                tags.put("wearable", String.valueOf("1".equals(r.mode)));
                tags.put("wearable_fwd_no", "1".equals(r.mode) ? r.msisdn : "");
            }
        } else {
            return "";
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result>");
        for (Map.Entry<String, String> tag : tags.entrySet()) {
            if (tag.getValue() != null && !tag.getValue().isEmpty()) {
                xml.append('<').append(tag.getKey()).append('>').append(tag.getValue()).append("</").append(tag.getKey()).append('>');
            }
        }
        return xml.append("</result>").toString();
    }

    /** The record matching every pair that is given (a null pair matches any). */
    private Record find(String msisdn, String imsi, String devMsisdn, String devImsi) {
        for (Record r : records) {
            if ((msisdn == null || (msisdn.equals(r.msisdn) && r.imsi.equals(imsi)))
                    && (devMsisdn == null || (devMsisdn.equals(r.devMsisdn) && r.devImsi.equals(devImsi)))) {
                return r;
            }
        }
        return null;
    }

    /** Runs the server alone: DeviceApiServer RECORDS KEYSTORE PASSWORD. */
    public static void main(String[] args) throws Exception {
        new DeviceApiServer(Path.of(args[0]), Path.of(args[1]), args[2].toCharArray()).start();
    }
}
