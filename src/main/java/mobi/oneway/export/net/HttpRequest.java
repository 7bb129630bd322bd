package mobi.oneway.export.net;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * One request to the first of several equivalent hosts that answers: a host that cannot be
 * reached or answers with an error status is skipped for the next one.
 */
public class HttpRequest {
    private String[] hosts;
    private String path;
    private String method = "GET";
    private JSONObject body;

    public HttpRequest(String[] hosts, String path) {
        this.hosts = hosts;
        this.path = path;
    }

    public HttpRequest setBody(JSONObject body) {
        this.body = body;
        return this;
    }

    public HttpRequest setMethod(String method) {
        this.method = method;
        return this;
    }

    /**
     * Throws the last host's failure when no host answered.
     */
    public void execute() throws IOException {
        // This value is only thrown when hosts is empty, in which case no request is made.
        IOException failure = new IOException("no host");
        for (String host : hosts) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(host + path).openConnection();
                // Each host gets at most 10 s to connect and 10 s per read before the next one is
                // tried.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setRequestMethod(method);
                if (body != null) {
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream os = conn.getOutputStream();
                    // The body is encoded as UTF-8, which matches the charset in the header.
                    os.write(body.toString().getBytes("UTF-8"));
                    os.close();
                }
                int code = conn.getResponseCode();
                // Only a 2xx status ends the call; any other status moves on to the next host.
                if (code >= 200 && code < 300) {
                    return;
                }
                failure = new IOException(host + path + " answered " + code);
            } catch (IOException e) {
                failure = e;
            } finally {
                // Disconnecting in finally releases a failed host's connection before the next
                // host is tried.
                if (conn != null) conn.disconnect();
            }
        }
        throw failure;
    }
}
