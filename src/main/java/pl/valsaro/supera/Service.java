/*
 * Sends SMS messages by posting a text request to a configured URL over TLS with a client
 * certificate. init stores the settings and builds one socket factory from the client key store;
 * sendSms then uses that factory for a new HTTP client on each call. The reply body is parsed into
 * a Response, and a FAILED status becomes a ResponseException carrying that response. Statuses
 * other than OK and FAILED return normally. XML binding and datatype errors are rethrown as Error.
 */
package pl.valsaro.supera;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;
import javax.xml.bind.JAXBException;
import javax.xml.datatype.DatatypeConfigurationException;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.ssl.SSLContexts;
import org.apache.http.util.EntityUtils;

public class Service {

    private static final Logger LOG = Logger.getLogger(Service.class.getName());

    private Settings settings = null;
    private SSLConnectionSocketFactory csf;

    public static String getDisplayName() {
        return "T-Mobile Super Info";
    }

    public void init(final Settings settings) throws NoSuchAlgorithmException, KeyStoreException, UnrecoverableKeyException, KeyManagementException, IOException, CertificateException {
        this.settings = settings;

        // Restricts connections to TLSv1.2; the null cipher list leaves the default suites in
        // place, and host names are checked by the standard verifier.
        csf = new SSLConnectionSocketFactory(
                createSslCustomContext(settings),
                new String[]{"TLSv1.2"},
                null,
                SSLConnectionSocketFactory.getDefaultHostnameVerifier());
    }

    public void sendSms(String[] recipientNumbers, String message) throws IOException, ResponseException {
        // The check only looks at settings, which init sets before it builds the socket factory.
        if (this.settings == null) {
            throw new IllegalStateException("Service has not been initialized");
        }

        String sender = settings.getSenderDisplayName();

        RequestBuilder requestBuilder = new RequestBuilder(
                settings.getAccountNumber(),
                settings.getClientNumber());

        // Each call builds and closes its own client, so no connections are reused between sends.
        try (CloseableHttpClient httpclient = HttpClients.custom()
                .setSSLSocketFactory(csf)
                .disableContentCompression()
                .build()) {

            // The body is labelled text/plain in UTF-8, even though RequestBuilder produces the
            // request text.
            HttpPost req = new HttpPost(settings.getServiceUrl());

            LOG.info(requestBuilder.get(sender, recipientNumbers, message));
            final HttpEntity ent = new StringEntity(
                    requestBuilder.get(sender, recipientNumbers, message),
                    ContentType.create("text/plain", Consts.UTF_8)
            );
            req.setEntity(ent);

            try (CloseableHttpResponse responseHttp = httpclient.execute(req)) {

                HttpEntity entity = responseHttp.getEntity();

                LOG.log(Level.INFO, "Reponse status: {0}", responseHttp.getStatusLine());
                LOG.log(Level.INFO, "Respone type {0}", responseHttp.getEntity().getContentType());
                LOG.log(Level.INFO, "Respone len {0}", responseHttp.getEntity().getContentLength());
                LOG.log(Level.INFO, "Respone contenet {0}", responseHttp.getEntity().getContent());

                // Reads the whole body as a string before parsing, so the same text can be logged
                // and then handed to Response.
                final String content = EntityUtils.toString(entity);
                LOG.log(Level.INFO, "Respone contenet {0}", content);

                Response response = new Response(content);

                if (response.getStatus() == StatusEnum.OK) {
                    LOG.info("Jest OK");

                } else if (response.getStatus() == StatusEnum.FAILED) {
                    LOG.info("Jest FAILED");

                    for (ErrorResponseType.Error error : response.getErrors()) {
                        LOG.info(error.getDescription());
                    }

                    // The parsed response travels with the exception so callers can read its
                    // individual error descriptions.
                    throw new ResponseException(response);

                }
            }
        } catch (JAXBException | DatatypeConfigurationException ex) {
            // Wrapping in Error bypasses callers that only catch IOException or ResponseException.
            throw new Error(ex);
        }
    }

    private static SSLContext createSslCustomContext(Settings settings) throws NoSuchAlgorithmException, KeyStoreException, UnrecoverableKeyException, KeyManagementException, IOException, CertificateException {

        // Only key material is loaded, so the context presents the client certificate; no trust
        // material is added here, which leaves server checks to the default trust settings.
        return SSLContexts.custom()
                .loadKeyMaterial(settings.getClientKeyStore(), settings.getClientKeyStorePass().toCharArray())
                .build();
    }

}
