/*
 * Talks to an FE2 server at the host given by the CLI data. It logs in with the CLI username and
 * password, posts alarm objects as JSON for synchronisation, and uploads local files as multipart
 * forms. One OkHttpClient, built in the constructor with TLS trusting the JVM default store,
 * serves every call. The token from the first successful login is cached in a field and reused by
 * each later request through getJwtWithLogin. Jackson ignores unknown response fields, so extra
 * server properties do not break parsing.
 */
package com.jaldavo.ObjektImportTool.http;

import com.jaldavo.ObjektImportTool.cli.CliData;
import com.jaldavo.ObjektImportTool.csv.FE2ImportAlarmObject;
import com.jaldavo.ObjektImportTool.file.DownloadedFileDetails;
import com.jaldavo.ObjektImportTool.http.requests.LoginRequest;
import com.jaldavo.ObjektImportTool.http.responses.LoginTokenResponse;
import com.jaldavo.ObjektImportTool.http.responses.ObjectsUpdatedResponse;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class HttpService {
    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    private final ObjectMapper objectMapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    private final OkHttpClient okHttpClient;
    private final CliData cliData;
    /**
     * Cached login token without its JWT prefix; it stays null until the first authenticated call
     * triggers login.
     */
    private String token;

    public HttpService(CliData cliData) throws Exception {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        //Set Trust Manager: the JVM's default trust store checks the server certificate
        final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Passing a null KeyStore is what selects the default store here.
        trustManagerFactory.init((KeyStore) null);
        // Only the first manager is taken; it is cast to X509TrustManager below, which OkHttp
        // needs alongside the socket factory.
        final TrustManager DEFAULT_TRUST = trustManagerFactory.getTrustManagers()[0];

        final SSLContext sslContext = SSLContext.getInstance("SSL");
        sslContext.init(null, new TrustManager[]{DEFAULT_TRUST}, new SecureRandom());

        builder.sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) DEFAULT_TRUST);

        this.okHttpClient = builder.build();
        this.cliData = cliData;
    }

    /**
     * Ruft den FE2-Server mit allen Objekten auf, die in diesem Objekt enthalten sind.
     */
    public void postToFE2(List<FE2ImportAlarmObject> alarmObjectList) throws Exception {
        // The whole list goes out in a single request to the sync endpoint, with
        // convertCoords=false in the query.
        final String url = String.format("%s/rest/objektTool/sync?convertCoords=false", cliData.getHost());

        final RequestBody body = RequestBody.create(objectMapper.writeValueAsString(alarmObjectList), MediaType.parse("application/json"));

        final Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", getJwtWithLogin())
                .post(body)
                .build();

        final Call call = okHttpClient.newCall(request);

        final Response response = call.execute();

        if (response.isSuccessful()) {
            // The reply carries counts of created, updated and deleted objects, which are logged
            // below.
            final ObjectsUpdatedResponse stats = objectMapper.readValue(response.body().string(), ObjectsUpdatedResponse.class);
            if (stats == null) {
                logger.warn("Response-Body ist unerwartet null");
                return;
            }
            response.close();

            logger.info("Synchronisation abgeschlossen: {} Objekte neu angelegt, {} geändert und {} gelöscht",
                    stats.getCreated(), stats.getUpdated(), stats.getDeleted());
        } else {
            response.close();
            // Any status outside 2xx becomes an exception carrying the HTTP code; the code is
            // still readable after close.
            throw new Exception("Fehler bei der Synchronisation, Status: " + response.code());
        }
    }

    private String getJwtWithLogin() throws Exception {
        // A blank token, including the initial null, causes exactly one login; after that the
        // cached value is reused.
        if (StringUtils.isBlank(this.token)) {
            this.token = login();
        }

        // Uses the JWT scheme, so token abc gives the header value "JWT abc".
        return "JWT " + token;
    }

    private String login() throws Exception {
        final String url = String.format("%s/rest/login", cliData.getHost());
        logger.info(url);
        // The credentials come from the CLI data and are sent as a JSON LoginRequest.
        final RequestBody body = RequestBody.create(objectMapper.writeValueAsString(new LoginRequest(cliData.getUsername(), cliData.getPassword())), MediaType.parse("application/json"));

        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        final Call call = okHttpClient.newCall(request);

        final LoginTokenResponse tokenResponse;
        // try-with-resources closes the response both after parsing and when the status check
        // throws.
        try (Response response = call.execute()) {

            if (!response.isSuccessful()) {
                throw new Exception("Fehler beim Login, Status: " + response.code());
            }

            tokenResponse = objectMapper.readValue(response.body().string(), LoginTokenResponse.class);
        }
        // A missing or blank token counts as a failed login, so getJwtWithLogin never caches an
        // empty value.
        if (tokenResponse == null || StringUtils.isBlank(tokenResponse.getToken())) {
            throw new Exception("Fehler beim Login: Antwort war ungültig");
        }

        logger.info("Login als Organisation {} erfolgreich", cliData.getUsername());
        return tokenResponse.getToken();

    }

    public void uploadFile(DownloadedFileDetails downloadedFileDetails) throws Exception {
        // Files that were never downloaded or no longer exist are skipped with a debug log instead
        // of throwing.
        if(downloadedFileDetails.getLocalFile() == null || !downloadedFileDetails.getLocalFile().exists()) {
            logger.debug("Datei {} existiert nicht und wird übersprungen", downloadedFileDetails.toLocalFilename());
            return;
        }

        // The form sends the file, the object ident as id, the local filename as name, and the
        // modification time in epoch milliseconds. The file part is labelled application/pdf
        // whatever the actual file type.
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", downloadedFileDetails.getLocalFile().getName(), RequestBody.create(downloadedFileDetails.getLocalFile(), MediaType.parse("application/pdf")))
                .addFormDataPart("id", downloadedFileDetails.getObjectIdent())
                .addFormDataPart("name", downloadedFileDetails.getLocalFile().getName())
                .addFormDataPart("lastModified", String.valueOf(downloadedFileDetails.getLocalFile().lastModified()))
                .build();

        final String url = String.format("%s/rest/objektTool/upload", cliData.getHost());
        final Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", getJwtWithLogin())
                .post(requestBody)
                .build();

        final Call call = okHttpClient.newCall(request);

        // Unlike sync, a failed upload only logs a warning with the status code, so the caller
        // gets no exception.
        final Response response = call.execute();

        if (response.isSuccessful()) {
            logger.info("✅ {}", downloadedFileDetails.getName());
        } else {
            logger.warn("⛔️ {}:{}", downloadedFileDetails.getName(), response.code());
        }

        // Closes the response after either outcome to release the connection.
        response.close();
    }
}
