/*
 * Stand-in for the app's backend server, which can't be had here. Over HTTPS on this machine it serves
 * api/pdf-list from stubs/pdfs.json and the files under stubs/www. start() points APIClient.BASE_URL at
 * it (system property "api.base.url"): call it before the app's first request.
 */
package stubs;

import com.google.gson.*;

import java.io.*;
import java.nio.file.*;
import java.security.KeyStore;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.*;
import okhttp3.tls.*;
import okio.Buffer;

public class Backend extends Dispatcher {

    private static final String[] FIELDS = {"cat_id", "sub_cat_id", "csid", "app_id"};
    public static MockWebServer server;

    public static synchronized void start() throws Exception {
        if (server != null) return;
        server = new MockWebServer();
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate()).build()
                .sslSocketFactory(), false);
        server.setDispatcher(new Backend());
        server.start();
        System.setProperty("api.base.url", "https://localhost:" + server.getPort() + "/");
    }

    // One certificate for the JVM: it reads javax.net.ssl.trustStore once.
    private static HeldCertificate certificate() throws Exception {
        String pem = System.getProperty("stubs.backend.pem");
        if (pem != null) return HeldCertificate.decode(pem);
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("localhost").build();
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setCertificateEntry("backend", certificate.certificate());
        File file = File.createTempFile("backend", ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            store.store(out, "backend".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "backend");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("stubs.backend.pem", certificate.certificatePem() + certificate.privateKeyPkcs8Pem());
        return certificate;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        try {
            if (url.encodedPath().equals("/api/pdf-list")) return pdfList(url);
            File file = new File("stubs/www", url.encodedPath());
            if (!file.isFile()) return new MockResponse().setResponseCode(404);
            return new MockResponse().setBody(new Buffer().write(Files.readAllBytes(file.toPath())));
        } catch (Exception e) {
            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
        }
    }

    // The entries whose fields equal the request's; an empty or missing field matches all.
    private static MockResponse pdfList(HttpUrl url) throws Exception {
        JsonArray data = new JsonArray();
        for (JsonElement entry : JsonParser.parseString(Files.readString(Path.of("stubs/pdfs.json"))).getAsJsonArray()) {
            boolean matches = true;
            for (String field : FIELDS) {
                String wanted = url.queryParameter(field);
                matches &= wanted == null || wanted.isEmpty()
                        || wanted.equals(entry.getAsJsonObject().get(field).getAsString());
            }
            if (matches) data.add(entry);
        }
        JsonObject body = new JsonObject();
        body.addProperty("status", data.size() > 0 ? 200 : 404);
        body.addProperty("message", data.size() > 0 ? "PDF list" : "No PDF found");
        body.add("data", data);
        return new MockResponse().setBody(body.toString());
    }
}
