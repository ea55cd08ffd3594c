/*
 * STAND-IN for the SMS gateways of the notification providers, which cannot be had here:
 * Super Info (XML over HTTPS, the client authenticated by its certificate), SMSAPI
 * (POST sms.do with a bearer token, JSON answers) and Orange (GET SMSOnline with an API key).
 * A small working replacement on 127.0.0.1: it records every SMS it receives (service,
 * recipient, text, sender or the client certificate's subject) and answers from what it got:
 * a recipient that is no phone number is refused, a missing credential gets HTTP 401.
 *
 * Keystores are never committed; make them with keytool (README, "Stand-ins") and start:
 *   mvn -B test-compile exec:java@smshttp
 * Arguments: http-port https-port server-keystore client-keystore(trusted) password
 * (default 8080 8443 target/sms-server.p12 target/sms-client.p12 changeit)
 */
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.TrustManagerFactory;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class SmsHttpServer implements AutoCloseable {

    /** One SMS received. */
    public static final class Sms {

        public final String service;
        public final String recipient;
        public final String text;
        /** Sender name; for Super Info the subject of the client certificate. */
        public final String sender;

        Sms(String service, String recipient, String text, String sender) {
            this.service = service;
            this.recipient = recipient;
            this.text = text;
            this.sender = sender;
        }

        @Override
        public String toString() {
            return service + " " + recipient + " [" + sender + "]: " + text;
        }
    }

    private final HttpServer http;
    private final HttpsServer https;
    private final List<Sms> received = new CopyOnWriteArrayList<>();

    /**
     * @param httpPort port of SMSAPI and Orange (0: free port)
     * @param httpsPort port of Super Info (0: free port)
     * @param keyStore PKCS12 file with the server's key (its certificate for 127.0.0.1)
     * @param trustStore PKCS12 file with the client certificates to accept
     * @param password password of both files
     */
    public SmsHttpServer(int httpPort, int httpsPort, String keyStore, String trustStore, String password) throws Exception {
        InetAddress lo = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(lo, httpPort), 0);
        http.createContext("/smsapi/sms.do", this::smsApi);
        http.createContext("/orange/SMSOnline", this::orange);
        http.start();
        char[] pass = password.toCharArray();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(load(keyStore, pass), pass);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(load(trustStore, pass));
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        https = HttpsServer.create(new InetSocketAddress(lo, httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl) {
            @Override
            public void configure(HttpsParameters params) {
                SSLParameters p = getSSLContext().getDefaultSSLParameters();
                p.setNeedClientAuth(true);
                params.setSSLParameters(p);
            }
        });
        https.createContext("/superinfoapi2", this::superInfo);
        https.start();
    }

    public static void main(String[] args) throws Exception {
        String[] a = args.length >= 5 ? args : new String[]{"8080", "8443", "target/sms-server.p12", "target/sms-client.p12", "changeit"};
        SmsHttpServer s = new SmsHttpServer(Integer.parseInt(a[0]), Integer.parseInt(a[1]), a[2], a[3], a[4]);
        System.out.println("SMS stand-in: http://127.0.0.1:" + s.getHttpPort() + "/smsapi/sms.do, http://127.0.0.1:"
                + s.getHttpPort() + "/orange/SMSOnline, https://127.0.0.1:" + s.getHttpsPort() + "/superinfoapi2");
    }

    public int getHttpPort() {
        return http.getAddress().getPort();
    }

    public int getHttpsPort() {
        return https.getAddress().getPort();
    }

    /** @return the SMS received so far, oldest first */
    public List<Sms> getReceived() {
        return received;
    }

    @Override
    public void close() {
        http.stop(0);
        https.stop(0);
    }

    private static KeyStore load(String file, char[] pass) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            ks.load(in, pass);
        }
        return ks;
    }

    /** @return why the number is refused, null when it is a phone number */
    private static String refused(String number) {
        return number != null && number.matches("\\+?[0-9]{9,15}") ? null : "Niepoprawny numer odbiorcy: " + number;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;");
    }

    private void record(String service, String recipient, String text, String sender) {
        Sms sms = new Sms(service, recipient, text, sender);
        received.add(sms);
        System.out.println(sms);
    }

    /** Super Info: XML request (recipients, message), XML response with status and errors. */
    private void superInfo(HttpExchange ex) throws IOException {
        String subject = ((X509Certificate) ((HttpsExchange) ex).getSSLSession().getPeerCertificates()[0])
                .getSubjectX500Principal().getName();
        StringBuilder errors = new StringBuilder();
        try {
            Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(ex.getRequestBody().readAllBytes()));
            String text = d.getElementsByTagName("message").item(0).getTextContent();
            NodeList to = d.getElementsByTagName("recipient");
            for (int i = 0; i < to.getLength(); i++) {
                String number = to.item(i).getTextContent();
                String why = refused(number);
                if (why == null) {
                    record("superinfo", number, text, subject);
                } else {
                    errors.append("<error><code>13</code><description>").append(esc(why)).append("</description></error>");
                }
            }
        } catch (Exception e) {
            errors.append("<error><code>1</code><description>").append(esc(e.toString())).append("</description></error>");
        }
        answer(ex, 200, "text/xml", errors.length() == 0 ? "<response><status>OK</status></response>"
                : "<response><status>FAILED</status><errors>" + errors + "</errors></response>");
    }

    /** SMSAPI: form fields to, message, from; Authorization: Bearer token. */
    private void smsApi(HttpExchange ex) throws IOException {
        Map<String, String> f = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        JsonObject o = new JsonObject();
        int status = 200;
        if (auth == null || !auth.startsWith("Bearer ") || auth.substring(7).isBlank()) {
            status = 401;
            o.addProperty("error", 101);
            o.addProperty("message", "Authorization failed");
        } else if (refused(f.get("to")) != null) {
            o.addProperty("error", 13);
            o.addProperty("message", refused(f.get("to")));
        } else {
            record("smsapi", f.get("to"), f.get("message"), f.get("from"));
            o.addProperty("count", 1);
            o.addProperty("id", String.valueOf(received.size()));
        }
        answer(ex, status, "application/json", o.toString());
    }

    /** Orange: query from, to, msg, apikey. */
    private void orange(HttpExchange ex) throws IOException {
        Map<String, String> q = form(ex.getRequestURI().getRawQuery());
        JsonObject o = new JsonObject();
        int status = 200;
        if (q.get("apikey") == null || q.get("apikey").isBlank()) {
            status = 401;
            o.addProperty("message", "Invalid API key");
        } else if (refused(q.get("to")) != null) {
            status = 400;
            o.addProperty("message", refused(q.get("to")));
        } else {
            record("orange", q.get("to"), q.get("msg"), q.get("from"));
            o.addProperty("result", "OK");
            o.addProperty("id", String.valueOf(received.size()));
        }
        answer(ex, status, "application/json", o.toString());
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s != null) {
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) {
                    m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                            URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return m;
    }

    private static void answer(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }
}
