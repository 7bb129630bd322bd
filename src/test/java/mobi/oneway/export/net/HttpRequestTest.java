package mobi.oneway.export.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import adserver.AdServer;

import org.json.JSONObject;
import org.junit.Test;

public class HttpRequestTest {

    @Test
    public void aHostThatFailsIsSkippedForTheNext() throws Exception {
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        String closed = "http://127.0.0.1:" + socket.getLocalPort();
        socket.close();
        AdServer server = AdServer.sample();
        try {
            new HttpRequest(new String[]{closed, server.host()}, "/sdkEvent")
                    .setBody(new JSONObject().put("event", "show")).setMethod("POST").execute();
            assertEquals("show", server.received("/sdkEvent").get(0).json().getString("event"));

            try {
                new HttpRequest(new String[]{closed}, "/sdkEvent").setMethod("POST").execute();
                fail("no host answered");
            } catch (IOException expected) {
            }
        } finally {
            server.stop();
        }
    }
}
