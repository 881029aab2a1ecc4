/*
 * Stand-in for the app's HTTP API (hosts api.example, party.example and server.example), which
 * can't be had here. A small working server on 127.0.0.1: it answers every path the app posts to
 * with the JSON that NetTask reads ({"code":"0","msg":...,"info":...}, plus count, ads and type),
 * keeps users, opinions, likes and uploaded headers in memory, and takes news, groups and the
 * seed members from data.json beside it. The app reaches it only through the JVM's proxy
 * settings (http.proxyHost / http.proxyPort), which start() points here; the addresses in the
 * app's code stay as they are.
 */
package apistub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ApiServer {
    private static final Gson gson = new Gson();
    private final HttpServer server;
    private final String ads;
    private final List<Map<String, String>> groups = new ArrayList<>();
    private final List<Map<String, String>> news = new ArrayList<>();
    /** users by uid, every value a string; "pwd" is the password, "group" the group id */
    public final Map<String, Map<String, String>> users = new LinkedHashMap<>();
    /** every opinion posted: uid, title, content, type, isopen */
    public final List<Map<String, String>> opinions = new ArrayList<>();
    private final Map<String, Set<String>> likes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    /** the path of every request, in order */
    public final List<String> requests = new ArrayList<>();

    private ApiServer() throws IOException {
        JsonObject data;
        try (InputStream in = ApiServer.class.getResourceAsStream("/data.json")) {
            data = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        }
        ads = data.get("ads").getAsString();
        groups.addAll(strings(data.getAsJsonArray("groups")));
        news.addAll(strings(data.getAsJsonArray("news")));
        for (Map<String, String> user : strings(data.getAsJsonArray("users"))) {
            users.put(user.get("uid"), user);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server and points the JVM's HTTP proxy at it. */
    public static ApiServer start() throws IOException {
        ApiServer api = new ApiServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(api.server.getAddress().getPort()));
        System.setProperty("http.nonProxyHosts", "");
        return api;
    }

    public void stop() {
        server.stop(0);
    }

    private static List<Map<String, String>> strings(JsonArray array) {
        List<Map<String, String>> list = new ArrayList<>();
        for (JsonElement e : array) {
            Map<String, String> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> field : e.getAsJsonObject().entrySet()) {
                map.put(field.getKey(), field.getValue().getAsString());
            }
            list.add(map);
        }
        return list;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        byte[] reply;
        String type = "application/json; charset=utf-8";
        synchronized (this) {
            requests.add(path);
            if (path.startsWith("/uploads/")) {
                reply = files.get(path);
                type = "image/jpeg";
                if (reply == null) {
                    send(ex, 404, type, new byte[0]);
                    return;
                }
            } else if (path.startsWith("/news/")) {
                reply = ("<html><body>" + path + "</body></html>").getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                String contentType = ex.getRequestHeaders().getFirst("Content-Type");
                Map<String, Object> answer = contentType != null && contentType.startsWith("multipart/")
                        ? upload(contentType, body) : answer(path.toLowerCase(), form(body));
                reply = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        }
        send(ex, 200, type, reply);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] reply) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply);
        }
    }

    /** application/x-www-form-urlencoded, as a real server reads it */
    private static Map<String, String> form(byte[] body) {
        Map<String, String> map = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static Map<String, Object> ok(Object info) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", "0");
        answer.put("msg", "成功");
        answer.put("info", info);
        return answer;
    }

    private static Map<String, Object> fail(String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", "1");
        answer.put("msg", msg);
        return answer;
    }

    private Map<String, String> byPhone(String phone) {
        for (Map<String, String> user : users.values()) {
            if (user.get("phone").equals(phone)) return user;
        }
        return null;
    }

    /** what the app may see of a user: everything but the password */
    private static Map<String, String> visible(Map<String, String> user) {
        Map<String, String> info = new LinkedHashMap<>(user);
        info.remove("pwd");
        info.putIfAbsent("header", "");
        return info;
    }

    private Map<String, Object> answer(String path, Map<String, String> p) {
        Map<String, String> user = users.get(p.get("uid"));
        switch (path) {
            case "/api/public/login": {
                Map<String, String> found = byPhone(p.get("phone"));
                if (found == null || !found.get("pwd").equals(p.get("pwd"))) return fail("手机号或密码错误");
                return ok(visible(found));
            }
            case "/api/public/register": {
                if (byPhone(p.get("phone")) != null) return fail("该手机号已注册");
                Map<String, String> created = new LinkedHashMap<>();
                created.put("uid", String.valueOf(users.size() + 1));
                created.put("phone", p.get("phone"));
                created.put("pwd", p.get("pwd"));
                created.put("nick", p.get("nick"));
                users.put(created.get("uid"), created);
                return ok(visible(created));
            }
            case "/api/public/resetpwd": {
                Map<String, String> found = byPhone(p.get("phone"));
                if (found == null) return fail("该手机号未注册");
                found.put("pwd", p.get("pwd"));
                return ok(null);
            }
            case "/api/news/index":
                return newsPage(p);
            case "/api/news/islike":
                return like(p);
            case "/api/users/group":
                return ok(groupTree("0"));
            case "/api/users/search": {
                List<Map<String, String>> found = new ArrayList<>();
                for (Map<String, String> u : users.values()) {
                    if (u.get("nick").contains(p.get("keyword")) || u.get("phone").contains(p.get("keyword"))) {
                        found.add(member(u));
                    }
                }
                return ok(found);
            }
        }
        if (user == null) return fail("用户不存在");
        switch (path) {
            case "/api/public/loginicn":
                return ok(null);
            case "/api/users/getinfo":
                return ok(visible(user));
            case "/api/users/phone":
                if (byPhone(p.get("phone")) != null) return fail("该手机号已被绑定");
                user.put("phone", p.get("phone"));
                return ok(null);
            case "/api/users/password":
                if (!user.get("pwd").equals(p.get("old_pwd"))) return fail("现密码错误");
                user.put("pwd", p.get("new_pwd"));
                return ok(null);
            case "/api/users/nick":
                user.put("nick", p.get("nick"));
                return ok(null);
            case "/api/users/saveinfo":
                for (String key : new String[]{"birthday", "origin", "school", "major", "company", "isjob", "hobby",
                        "email", "join_time", "base_salary", "dues_ratio", "team_dues", "sex"}) {
                    if (p.containsKey(key)) user.put(key, p.get(key));
                }
                return ok(null);
            case "/api/opinion/index":
                if (p.getOrDefault("title", "").isEmpty()) return fail("请填写标题");
                opinions.add(p);
                return ok(null);
            case "/api/opinion/getnum": {
                int sug = 0, cpn = 0;
                for (Map<String, String> o : opinions) {
                    if (!user.get("uid").equals(o.get("uid"))) continue;
                    if ("1".equals(o.get("type"))) sug++;
                    if ("2".equals(o.get("type"))) cpn++;
                }
                Map<String, String> info = new HashMap<>();
                info.put("sug", String.valueOf(sug));
                info.put("cpn", String.valueOf(cpn));
                return ok(info);
            }
        }
        return fail("未知接口 " + path);
    }

    private Map<String, Object> newsPage(Map<String, String> p) {
        int page = Integer.parseInt(p.getOrDefault("page", "1"));
        int size = Integer.parseInt(p.getOrDefault("size", "10"));
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(page * size, news.size()); i++) {
            Map<String, String> item = new LinkedHashMap<>(news.get(i));
            Set<String> liked = likes.getOrDefault(item.get("id"), new HashSet<>());
            item.put("like_num", String.valueOf(Integer.parseInt(item.get("like_num")) + liked.size()));
            item.put("islike", liked.contains(p.get("uid")) ? "1" : "0");
            item.put("cover", "");
            item.put("detail", "http://party.example/news/" + item.get("id") + ".html");
            list.add(item);
        }
        Map<String, Object> answer = ok(list);
        answer.put("count", String.valueOf(news.size()));
        answer.put("ads", ads);
        return answer;
    }

    private Map<String, Object> like(Map<String, String> p) {
        if (users.get(p.get("uid")) == null) return fail("请先登录");
        Set<String> liked = likes.computeIfAbsent(p.get("news_id"), k -> new HashSet<>());
        boolean now = !liked.remove(p.get("uid"));
        if (now) liked.add(p.get("uid"));
        Map<String, Object> answer = ok(null);
        answer.put("type", now ? "1" : "0");
        return answer;
    }

    private static Map<String, String> member(Map<String, String> user) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("uid", user.get("uid"));
        m.put("nick", user.get("nick"));
        m.put("header", user.getOrDefault("header", ""));
        return m;
    }

    private List<Map<String, Object>> groupTree(String pid) {
        List<Map<String, Object>> tree = new ArrayList<>();
        for (Map<String, String> g : groups) {
            if (!g.get("pid").equals(pid)) continue;
            Map<String, Object> node = new LinkedHashMap<>(g);
            List<Map<String, String>> members = new ArrayList<>();
            for (Map<String, String> u : users.values()) {
                if (g.get("id").equals(u.get("group"))) members.add(member(u));
            }
            node.put("users", members);
            node.put("_child", groupTree(g.get("id")));
            tree.add(node);
        }
        return tree;
    }

    /** multipart/form-data: the fields, and one file whose address becomes the user's header */
    private Map<String, Object> upload(String contentType, byte[] body) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        String all = new String(body, StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new HashMap<>();
        byte[] file = null;
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String value = part.substring(split + 4, part.length() - 2);
            if (head.contains("filename=")) {
                file = value.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                String name = head.substring(head.indexOf("name=\"") + 6);
                fields.put(name.substring(0, name.indexOf('"')),
                        new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        Map<String, String> user = users.get(fields.get("uid"));
        if (user == null) return fail("用户不存在");
        if (file == null || file.length == 0) return fail("请选择图片");
        String path = "/uploads/" + user.get("uid") + "_" + files.size() + ".jpg";
        files.put(path, file);
        user.put("header", "http://server.example" + path);
        Map<String, String> info = new HashMap<>();
        info.put("header", user.get("header"));
        return ok(info);
    }
}
