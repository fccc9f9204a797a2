package backend;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's socket.io servers (chat and live-class chat; each screen names its own URL in
 * code, the setting socket.url points them all here): a netty-socketio server on the loopback that shares
 * the data of the backend stand-in. A client connects with the query token=<jwt> of a signed-in user
 * (others are refused). Rooms: "user:<id>" (joined by register_chat), "<key>:<value>" for an event whose
 * payload names a "..._id" key (joined by any other register_... event, e.g. register_user {liveclass_id}
 * joins "liveclass_id:<id>"), and "institute" (joined on connecting). An event is relayed, as it came, to
 * the other clients in the room that its payload names (the institute's room when it names none, e.g.
 * refresh), unless a job area handles it itself: the constructor names those handlers (new_chat: ChatRoutes).
 */
public class SocketServer {

    /** A job area's handling of one event: what the signed-in user sent. */
    interface Handler {
        void handle(SocketIOClient client, JsonObject user, JsonObject data) throws Refusal;
    }

    static final String INSTITUTE = "institute";
    /** The events that the app's screens emit. */
    private static final List<String> EVENTS = Arrays.asList("register_chat", "new_chat", "register_teacher",
            "register_user", "new_message", "end_stream", "refresh");

    private final BackendServer backend;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final ObjectMapper jackson = new ObjectMapper();
    private SocketIOServer server;

    public SocketServer(BackendServer backend) {
        this.backend = backend;
        ChatRoutes chat = new ChatRoutes(backend);
        handlers.put("new_chat", (client, user, data) -> chat.newMessage(this, client, user, data));
        LiveClassRoutes live = new LiveClassRoutes(backend);
        handlers.put("register_teacher", (client, user, data) -> live.register(this, client, user, data));
        handlers.put("register_user", (client, user, data) -> live.register(this, client, user, data));
        handlers.put("new_message", (client, user, data) -> live.newMessage(this, client, user, data));
        handlers.put("end_stream", (client, user, data) -> live.endStream(this, client, user, data));
    }

    /** Starts on a free loopback port and returns its URL for the setting socket.url. */
    public String start() throws IOException {
        int port;
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.setAuthorizationListener(handshake -> backend.sessions.containsKey(handshake.getSingleUrlParam("token")));
        server = new SocketIOServer(config);
        server.addConnectListener(client -> client.joinRoom(INSTITUTE));
        for (String event : EVENTS) {
            server.addEventListener(event, Object.class, (client, data, ack) -> dispatch(event, client, data));
        }
        server.start();
        return "http://127.0.0.1:" + port + "/";
    }

    /** The number of signed-in clients in this room (e.g. "user:t1" once that user's screen has registered). */
    public int clients(String room) {
        synchronized (backend) {
            return signedIn(room).size();
        }
    }

    /** Sends the event to the clients in this room, but not to the one that sent it. */
    void send(String room, String event, JsonObject data, SocketIOClient sender) throws Refusal {
        try {
            Object payload = data == null ? null : jackson.readValue(new Gson().toJson(data), Map.class);
            for (SocketIOClient client : signedIn(room)) {
                if (client != sender) {
                    if (payload == null) {
                        client.sendEvent(event);
                    } else {
                        client.sendEvent(event, payload);
                    }
                }
            }
        } catch (IOException e) {
            throw new Refusal(400, "Malformed event data");
        }
    }

    // the room's clients whose user is still signed in; the others are disconnected
    private List<SocketIOClient> signedIn(String room) {
        List<SocketIOClient> clients = new ArrayList<>();
        for (SocketIOClient client : server.getRoomOperations(room).getClients()) {
            if (backend.sessions.containsKey(client.getHandshakeData().getSingleUrlParam("token"))) {
                clients.add(client);
            } else {
                client.disconnect();
            }
        }
        return clients;
    }

    static String userRoom(String userId) {
        return "user:" + userId;
    }

    private void dispatch(String event, SocketIOClient client, Object payload) {
        synchronized (backend) {
            try {
                JsonObject user = backend.session(client.getHandshakeData().getSingleUrlParam("token"), "T", "S", "P");
                JsonObject data = payload instanceof Map ? JsonParser.parseString(jackson.writeValueAsString(payload)).getAsJsonObject() : null;
                if (handlers.containsKey(event)) {
                    handlers.get(event).handle(client, user, data);
                } else if (event.startsWith("register_")) {
                    client.joinRoom(data == null ? userRoom(user.get("_id").getAsString()) : room(data));
                } else {
                    send(data == null ? INSTITUTE : room(data), event, data, client);
                }
            } catch (Refusal | IOException refused) {
                System.out.println("Socket event " + event + " refused: " + refused.getMessage());
            }
        }
    }

    // the room that the payload names: its first "..._id" key and value
    private static String room(JsonObject data) {
        for (Map.Entry<String, JsonElement> entry : data.entrySet()) {
            if (entry.getKey().endsWith("_id") && entry.getValue().isJsonPrimitive()) {
                return entry.getKey() + ":" + entry.getValue().getAsString();
            }
        }
        return INSTITUTE;
    }
}
