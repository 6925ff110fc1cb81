/*
 * Stand-in for the SDK's own servers (account, login, pay orders, configs, logs, translate, upload):
 * one plain HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver). The manifest meta-data
 * "com.welvaren.site" points the SDK's sites at it. Each area registers its paths in its *Routes
 * class; answers are computed from the request and from the state kept here.
 */
package com.welvaren.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class StandInServer {
    /** 18765, as the manifest names it; a test JVM may be given a port of its own (standin.port). */
    public static final int PORT = Integer.getInteger("standin.port", 18765);
    public static final String BASE = "http://127.0.0.1:" + PORT + "/";

    public interface Route {
        Reply handle(Req req) throws Exception;
    }

    /** One request: its path, its query and form (or JSON body) parameters, its headers. */
    public static final class Req {
        public String method;
        public String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public byte[] body = new byte[0];

        public String get(String key) {
            return params.get(key);
        }

        public String get(String key, String def) {
            String v = params.get(key);
            return v == null ? def : v;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    public static final class Reply {
        public int status = 200;
        public String contentType = "application/json; charset=utf-8";
        public byte[] body;

        public static Reply json(JSONObject o) {
            Reply r = new Reply();
            r.body = o.toString().getBytes(StandardCharsets.UTF_8);
            return r;
        }

        /** {"code":code,"msg":msg,"result":result} */
        public static Reply result(int code, String msg, Object result) throws Exception {
            JSONObject o = new JSONObject().put("code", code).put("msg", msg);
            if (result != null) {
                o.put("result", result);
            }
            return json(o);
        }

        public static Reply text(String contentType, String text) {
            Reply r = new Reply();
            r.contentType = contentType;
            r.body = text.getBytes(StandardCharsets.UTF_8);
            return r;
        }

        public static Reply status(int status) {
            Reply r = new Reply();
            r.status = status;
            r.body = new byte[0];
            return r;
        }
    }

    private static StandInServer sInstance;

    private final HttpServer server;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    /** Every request that reached the server, in order: tests read what the SDK sent. */
    public final List<Req> received = new CopyOnWriteArrayList<>();

    // State shared by the areas: accounts by name, issued tokens, order numbers.
    public final Map<String, Map<String, String>> accounts = new ConcurrentHashMap<>();
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    public final AtomicLong nextId = new AtomicLong(10000);

    public static synchronized StandInServer start() {
        if (sInstance == null) {
            try {
                sInstance = new StandInServer();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return sInstance;
    }

    private StandInServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this::serve);
        InitRoutes.register(this);
        LoginRoutes.register(this);
        PayRoutes.register(this);
        ThirdRoutes.register(this);
        ExtensionRoutes.register(this);
        EventRoutes.register(this);
        FnRoutes.register(this);
        server.start();
    }

    /** Registers a route under its full path, e.g. "/api/setting/game/game_op_conf". */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Requests received so far whose path ends with the given suffix. */
    public List<Req> receivedAt(String pathSuffix) {
        List<Req> list = new CopyOnWriteArrayList<>();
        for (Req r : received) {
            if (r.path.endsWith(pathSuffix)) {
                list.add(r);
            }
        }
        return list;
    }

    private void serve(HttpExchange ex) {
        try {
            Req req = new Req();
            req.method = ex.getRequestMethod();
            req.path = ex.getRequestURI().getPath();
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                req.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
            parseForm(ex.getRequestURI().getRawQuery(), req.params);
            req.body = readAll(ex.getRequestBody());
            String type = req.headers.get("content-type");
            if (type != null && type.contains("application/json")) {
                JSONObject o = new JSONObject(req.text());
                for (java.util.Iterator<String> it = o.keys(); it.hasNext(); ) {
                    String k = it.next();
                    req.params.put(k, String.valueOf(o.get(k)));
                }
            } else if (type == null || type.contains("x-www-form-urlencoded")) {
                parseForm(req.text(), req.params);
            }
            received.add(req);
            Route route = routes.get(req.path);
            Reply reply = route == null ? Reply.status(404) : route.handle(req);
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            if (reply.body.length > 0) {
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(reply.body);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private static void parseForm(String s, Map<String, String> into) throws Exception {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                into.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }
}
