// Stands in for Pusher's real-time service (ws.pusherapp.com) used by InitPusher through
// pusher-java-client 1.8.2: the protocol-5 subset that client speaks (connection_established,
// subscribe/unsubscribe on public channels, ping/pong) and events triggered by the REST side.
package com.velmetec.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pusher.java_websocket.WebSocket;
import com.pusher.java_websocket.handshake.ClientHandshake;
import com.pusher.java_websocket.server.WebSocketServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

final class PusherSocket extends WebSocketServer {

    private final String key;
    private final Map<WebSocket, Set<String>> channels = new ConcurrentHashMap<>();
    private final Random random = new Random();
    final CountDownLatch accepting = new CountDownLatch(1);
    volatile Exception failure;

    PusherSocket(int port, String key) {
        super(new InetSocketAddress("127.0.0.1", port));
        this.key = key;
    }

    /** Stops; java-websocket 1.4.1 leaves its selector open, which keeps the port bound, so close it. */
    void shutdown() throws Exception {
        stop(1000);
        Field selector = WebSocketServer.class.getDeclaredField("selector");
        selector.setAccessible(true);
        ((Selector) selector.get(this)).close();
    }

    /** Sends an event to every connection subscribed to the channel; data goes as a JSON string. */
    void trigger(String channel, String event, JsonObject data) {
        for (Map.Entry<WebSocket, Set<String>> c : channels.entrySet()) {
            if (c.getValue().contains(channel) && c.getKey().isOpen()) {
                frame(c.getKey(), event, channel, data.toString());
            }
        }
    }

    private static void frame(WebSocket c, String event, String channel, Object data) {
        JsonObject f = Backend.o("event", event, "channel", channel);
        f.add("data", data instanceof JsonElement ? (JsonElement) data : Backend.G.toJsonTree(data));
        c.send(f.toString());
    }

    @Override
    protected boolean onConnect(SelectionKey key) {
        accepting.countDown();
        return super.onConnect(key);
    }

    @Override
    public void onOpen(WebSocket c, ClientHandshake h) {
        // Only the path is checked here, and the query string with the protocol version is
        // ignored, whereas Pusher rejects connections that ask for an unsupported protocol
        // version.
        if (!h.getResourceDescriptor().split("\\?")[0].equals("/app/" + key)) {
            frame(c, "pusher:error", null, Backend.o("message", "Unknown app key", "code", 4001));
            c.close();
            return;
        }
        channels.put(c, ConcurrentHashMap.newKeySet());
        String socketId = random.nextInt(1000000) + "." + random.nextInt(1000000);
        frame(c, "pusher:connection_established", null, Backend.o("socket_id", socketId, "activity_timeout", 120).toString());
    }

    @Override
    public void onMessage(WebSocket c, String message) {
        JsonObject m = JsonParser.parseString(message).getAsJsonObject();
        JsonElement d = m.get("data");
        JsonObject data = d == null || d.isJsonNull() ? new JsonObject()
                : d.isJsonObject() ? d.getAsJsonObject() : JsonParser.parseString(d.getAsString()).getAsJsonObject();
        String channel = data.has("channel") ? data.get("channel").getAsString() : null;
        Set<String> subscribed = channels.get(c);
        switch (m.get("event").getAsString()) {
            case "pusher:ping":
                frame(c, "pusher:pong", null, "{}");
                break;
            // Any channel is subscribed without an auth check in this stub, unlike Pusher, which
            // needs a signed auth for private- and presence- channels.
            case "pusher:subscribe":
                subscribed.add(channel);
                frame(c, "pusher_internal:subscription_succeeded", channel, "{}");
                break;
            case "pusher:unsubscribe":
                subscribed.remove(channel);
                break;
            // Client events are dropped here, while Pusher relays client- events on private and
            // presence channels when the app enables them.
            default:
                break;
        }
    }

    @Override
    public void onClose(WebSocket c, int code, String reason, boolean remote) {
        channels.remove(c);
    }

    @Override
    public void onError(WebSocket c, Exception e) {
        if (c == null) {
            failure = e; // the server socket failed (port in use)
        } else {
            channels.remove(c);
        }
    }
}
