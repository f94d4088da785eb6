package it.company.api.hard.server;

import it.company.api.hard.AESUtils;

import java.io.IOException;
import java.net.InetAddress;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;

/**
 * Plays the config and final servers, which these machines lack, on 127.0.0.1 at a free port.
 * GET /config answers with the caller's config JSON, its domain pointed at /final, encrypted
 * with hashPass in the header hashField. /final decrypts the header named by the config's
 * Headers.Message with its Password, refuses the request (403) when that fails, and otherwise
 * answers with the caller's site config encrypted the same way in that header.
 */
public class LocalServer extends Dispatcher {

    /** The vector RxLogic and RxMain encrypt with. */
    public static final String IV = "2Aq2CtHZRnMSX9yy";

    private final MockWebServer server = new MockWebServer();
    private final String hashPass;
    private final String hashField;
    private final JSONObject config;
    private final String site;
    /** The decrypted payload of the last final request that was accepted. */
    public volatile JSONObject received;

    public LocalServer(String hashPass, String hashField, JSONObject config, JSONObject site) throws Exception {
        this.hashPass = hashPass;
        this.hashField = hashField;
        this.config = config;
        this.site = site.toString();
        server.setDispatcher(this);
        server.start(InetAddress.getLoopbackAddress(), 0);
        config.put("domain", server.url("/final").toString());
    }

    public String configUrl() {
        return server.url("/config").toString();
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        try {
            if ("/config".equals(request.getPath())) {
                return new MockResponse().addHeader(hashField, AESUtils.encrypt(IV, hashPass, config.toString()));
            }
            String message = config.getJSONObject("Headers").getString("Message");
            String password = config.getString("Password");
            received = new JSONObject(AESUtils.decrypt(IV, password, request.getHeader(message)));
            return new MockResponse().addHeader(message, AESUtils.encrypt(IV, password, site));
        } catch (Exception e) {
            return new MockResponse().setResponseCode(403);
        }
    }
}
