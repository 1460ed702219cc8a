// Stand-in server for the services the app's own code calls by URL: the user service
// (login/register/logout), the SMS gateway (account query, send), the share items and feedback.
// Not part of the app; compiled with the tests. The code's fixed *.example hosts reach it as an
// HTTP proxy (http.proxyHost/http.proxyPort set by start()). Its data is data.json beside it.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {

    /** A 1x1 PNG for the share items' image url. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4b5wGAAPNAZlA+VF5AAAAAElFTkSuQmCC";
    private static ServerSocket server;
    private static JsonObject data;
    private static final Map<String, String> users = new HashMap<>();
    private static final Map<String, String[]> smsAccounts = new HashMap<>(); // username -> {password, balance}
    private static final List<String[]> sent = Collections.synchronizedList(new ArrayList<>());
    private static final List<String[]> feedback = new ArrayList<>(); // {phone, content, time}
    private static volatile boolean offline;

    /** Starts the server once, (re)sets the proxy properties and returns its port. */
    public static synchronized int start() throws IOException {
        if (server == null) {
            reset();
            server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            daemon(() -> {
                while (true) {
                    Socket socket = server.accept();
                    daemon(() -> serve(socket));
                }
            });
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getLocalPort()));
        return server.getLocalPort();
    }

    /** Back to the data file: accounts, balances; no sent messages, no feedback, online. */
    public static synchronized void reset() {
        data = new Gson().fromJson(new InputStreamReader(StandInServer.class.getResourceAsStream("data.json"),
                StandardCharsets.UTF_8), JsonObject.class);
        users.clear();
        for (JsonElement e : data.getAsJsonArray("users")) {
            users.put(str(e, "username"), str(e, "password"));
        }
        smsAccounts.clear();
        for (JsonElement e : data.getAsJsonArray("sms_accounts")) {
            smsAccounts.put(str(e, "username"), new String[]{str(e, "password"), str(e, "balance")});
        }
        sent.clear();
        feedback.clear();
        offline = false;
    }

    /** Messages sent through the SMS gateway: {mobile, content}. */
    public static List<String[]> sent() {
        return sent;
    }

    /** While on, every request is dropped without an answer. */
    public static void offline(boolean on) {
        offline = on;
    }

    private static String str(JsonElement e, String key) {
        return e.getAsJsonObject().get(key).getAsString();
    }

    private interface Job {
        void run() throws IOException;
    }

    private static void daemon(Job job) {
        Thread thread = new Thread(() -> {
            try {
                job.run();
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    /** One request per connection. Through a proxy the target is absolute. */
    private static void serve(Socket socket) throws IOException {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            String path = line(in).split(" ")[1].replaceFirst("^http://[^/]*", "").split("\\?")[0];
            int length = 0;
            // Headers are read up to the blank line, and the body is sized only by Content-Length.
            // A chunked body is therefore read as empty, and a request with no Content-Length
            // gives zero bytes.
            for (String header = line(in); !header.isEmpty(); header = line(in)) {
                if (header.toLowerCase().startsWith("content-length:")) {
                    length = Integer.parseInt(header.substring(15).trim());
                }
            }
            byte[] body = new byte[length];
            in.readFully(body);
            if (!offline) {
                handle(s.getOutputStream(), path, body);
            }
        }
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n' && c != -1; c = in.read()) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void handle(OutputStream os, String path, byte[] body) throws IOException {
        if (path.endsWith("/img.png")) {
            send(os, 200, "image/png", Base64.getDecoder().decode(PNG));
            return;
        }
        Map<String, String> p = params(new String(body, StandardCharsets.UTF_8));
        JsonObject out = new JsonObject();
        synchronized (StandInServer.class) {
            if (path.endsWith("/user/login.do")) {
                boolean ok = p.get("password") != null && p.get("password").equals(users.get(p.get("username")));
                out.addProperty("code", ok ? "0" : "1");
                out.addProperty("msg", ok ? "登录成功" : "账号或密码错误");
            } else if (path.endsWith("/user/register.do")) {
                boolean known = users.containsKey(p.get("username"));
                if (!known) {
                    users.put(p.get("username"), p.get("password"));
                }
                out.addProperty("code", known ? "1" : "0");
                out.addProperty("msg", known ? "该用户已注册" : "注册成功");
            } else if (path.endsWith("/user/logout.do")) {
                boolean ok = p.get("code") != null && p.get("code").equals(p.get("servercode"));
                out.addProperty("issucc", ok);
                if (ok) {
                    users.remove(p.get("phone"));
                    out.addProperty("code", "0");
                }
                out.addProperty("msg", ok ? "注销成功" : "验证码错误");
            } else if (path.endsWith("/feedback/add.do")) {
                feedback.add(new String[]{p.get("phone"), p.get("content"),
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())});
                out.addProperty("issucc", true);
                out.addProperty("msg", "提交成功");
            } else if (path.endsWith("/feedback/list.do")) {
                JsonArray list = new JsonArray();
                for (String[] f : feedback) {
                    if (f[0] != null && f[0].equals(p.get("phone"))) {
                        JsonObject item = new JsonObject();
                        item.addProperty("content", f[1]);
                        item.addProperty("time", f[2]);
                        list.add(item);
                    }
                }
                out.addProperty("issucc", true);
                out.add("data", list);
            } else if (path.endsWith("/share/items.do")) {
                out = data.getAsJsonObject("share");
            } else if (path.endsWith("/SmsAcountQuery.aspx") || path.endsWith("/SendSms.aspx")) {
                String sign = md5(data.get("sms_sign_key").getAsString() + p.get("timestamp"));
                if (!sign.equals(p.get("sign"))) {
                    send(os, 403, "text/plain", "bad sign".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                String[] account = smsAccounts.get(p.get("username"));
                if (account == null || !account[0].equals(p.get("password"))) {
                    out.addProperty("result_code", "111");
                } else {
                    if (path.endsWith("/SendSms.aspx")) {
                        account[1] = String.valueOf(Integer.parseInt(account[1]) - 1);
                        sent.add(new String[]{p.get("mobile"), p.get("content")});
                    }
                    out.addProperty("result_code", "000");
                    out.addProperty("sms_number", account[1]);
                }
            } else {
                send(os, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        send(os, 200, "application/json;charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Splits the url-encoded form a=b&c=d. */
    private static Map<String, String> params(String body) throws IOException {
        Map<String, String> p = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String value = pair.substring(eq + 1);
                p.put(pair.substring(0, eq), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return p;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    private static void send(OutputStream out, int code, String type, byte[] bytes) throws IOException {
        // Every answer closes the connection, and every status other than 200 gets the reason
        // phrase Error rather than HTTP's usual phrases, such as Not Found for 404.
        out.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(bytes);
        out.flush();
    }
}
