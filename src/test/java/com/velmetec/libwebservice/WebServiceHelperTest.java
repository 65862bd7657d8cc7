/*
 * Runs WebServiceHelper's GET, POST and PUT against an in-process JDK HttpServer on a free local
 * port. The server records the last method, body and X-Token header, and answers with the status
 * and body held in the fields. Calls answer asynchronously: await runs one, then idles the main
 * looper until the callback from into fills the one-element result array. Tests set replyStatus
 * and replyBody before a call and reset result[0] between calls.
 */
package com.velmetec.libwebservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebServiceHelperTest {

    private HttpServer server;
    private String base;
    /**
     * Default reply; a test overwrites it before the call it should affect.
     */
    private int replyStatus = 200;
    private String replyBody = "{\"ok\":true}";
    /**
     * Written on the server's thread and read by the test only after the callback has arrived.
     */
    private String seenMethod, seenBody, seenHeader;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, read back into base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seenMethod = exchange.getRequestMethod();
            seenBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            seenHeader = exchange.getRequestHeaders().getFirst("X-Token");
            byte[] out = replyBody.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no body, which the empty 403 reply needs,
            // since 0 would mean chunked.
            exchange.sendResponseHeaders(replyStatus, out.length == 0 ? -1 : out.length);
            // Closing the stream ends the exchange even when nothing was written.
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private ResponseData await(Runnable call, ResponseData[] result) throws Exception {
        call.run();
        // Gives up after 500 tries of at least 10 ms, about 5 s, returning null.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            // Idling lets callbacks posted to the main looper run.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }

    /**
     * A one-element array lets the anonymous class hand back the result the test reads.
     */
    private ResponseDataInterface into(final ResponseData[] result) {
        return new ResponseDataInterface() {
            @Override
            public void processResponseData(ResponseData responseData) {
                result[0] = responseData;
            }
        };
    }

    @Test
    public void postAndPutSendSpecialJsonWithNestedValues() throws Exception {
        final Map<String, String> data = new LinkedHashMap<>();
        data.put("text", "hello");
        data.put("job", "{\"id\":\"5\"}");
        data.put("users", "[1,2]");
        final ResponseData[] result = new ResponseData[1];
        replyStatus = 201;
        ResponseData post = await(() -> WebServiceHelper.getInstance().executePostMethod(1, base + "/post",
                data, true, null, false, into(result)), result);
        assertEquals("POST", seenMethod);
        // Values that parse as a JSON object or array are nested as such, while plain text stays a
        // string; LinkedHashMap keeps the key order.
        assertEquals("{\"text\":\"hello\",\"job\":{\"id\":\"5\"},\"users\":[1,2]}", seenBody);
        assertEquals(201, post.getStatusCode());
        assertEquals("{\"ok\":true}", post.getData());

        result[0] = null;
        replyStatus = 200;
        ResponseData put = await(() -> WebServiceHelper.getInstance().executePutMethod(1, base + "/put",
                data, false, null, false, into(result)), result);
        assertEquals("PUT", seenMethod);
        // As a form, the same values are percent-encoded, braces and quotes included.
        assertEquals("text=hello&job=%7B%22id%22%3A%225%22%7D&users=%5B1%2C2%5D", seenBody);
        assertEquals(200, put.getStatusCode());
    }

    @Test
    public void valuesWithQuotesOrFormCharactersArriveAsGiven() throws Exception {
        final Map<String, String> data = new LinkedHashMap<>();
        data.put("text", "Labels \"A\", \"B\" on C:\\boxes");
        data.put("group_key", null);
        final ResponseData[] result = new ResponseData[1];
        await(() -> WebServiceHelper.getInstance().executePostMethod(5, base + "/json",
                data, true, null, false, into(result)), result);
        // The body must parse back to the exact text, so quotes and backslashes have to be
        // escaped.
        JSONObject json = new JSONObject(seenBody);
        assertEquals("Labels \"A\", \"B\" on C:\\boxes", json.getString("text"));
        // A null map value is sent as JSON null.
        assertTrue(json.isNull("group_key"));

        result[0] = null;
        final Map<String, String> form = new LinkedHashMap<>();
        form.put("note", "Tom & Jerry = 2 cats, déjà vu");
        await(() -> WebServiceHelper.getInstance().executePutMethod(5, base + "/form",
                form, false, null, false, into(result)), result);
        // Spaces become +, & and = are escaped, and the accented letters arrive as their UTF-8
        // bytes.
        assertEquals("note=Tom+%26+Jerry+%3D+2+cats%2C+d%C3%A9j%C3%A0+vu", seenBody);
    }

    @Test
    public void getSendsItsMapAsHeaders() throws Exception {
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("X-Token", "abc");
        final ResponseData[] result = new ResponseData[1];
        await(() -> WebServiceHelper.getInstance().executeGetMethod(2, base + "/get", headers, null, false,
                into(result)), result);
        assertEquals("GET", seenMethod);
        assertEquals("abc", seenHeader);
        // GET sends no body.
        assertEquals("", seenBody);
    }

    @Test
    public void errorStatusCarriesTheServerMessageOrADefault() throws Exception {
        final ResponseData[] result = new ResponseData[1];
        replyStatus = 401;
        replyBody = "{\"message\":\"Token is expired\"}";
        ResponseData withMessage = await(() -> WebServiceHelper.getInstance().executeGetMethod(3, base + "/a",
                null, null, false, into(result)), result);
        assertEquals(401, withMessage.getStatusCode());
        // The message field of the error body becomes the response data.
        assertEquals("Token is expired", withMessage.getData());

        result[0] = null;
        replyStatus = 403;
        replyBody = "";
        ResponseData without = await(() -> WebServiceHelper.getInstance().executeGetMethod(3, base + "/b",
                null, null, false, into(result)), result);
        assertEquals(403, without.getStatusCode());
        // With an empty body the helper supplies its own text for 403.
        assertEquals("You don't have permission.", without.getData());
    }

    @Test
    public void unreachableServerGivesTheTimeoutStatus() throws Exception {
        // Stopped first, so the connection fails and the helper reports
        // STATUS_CODE_REQUEST_TIMEOUT through the callback.
        server.stop(0);
        final ResponseData[] result = new ResponseData[1];
        ResponseData response = await(() -> WebServiceHelper.getInstance().executeGetMethod(4, base + "/gone",
                null, null, false, into(result)), result);
        assertEquals(WebServiceHelper.STATUS_CODE_REQUEST_TIMEOUT, response.getStatusCode());
    }
}
