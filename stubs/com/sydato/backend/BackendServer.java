/*
 * Stand-in for the app's backend (a server, not part of this code): a small HTTP server on this
 * machine that searches the attendance records it was given and records meeting invitations.
 */
package com.sydato.backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sydato.android.session_verification.models.AttendanceRecordItem;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class BackendServer {
    private static final Pattern RECORDS = Pattern.compile("/api/guides/[^/]+/sessions/(\\d+)/attendance-records/");
    private static final Pattern INVITES = Pattern.compile("/api/guides/(\\d+)/attendees/(\\d+)/meeting-invites/");

    private final HttpServer server;
    private final Map<Long, List<AttendanceRecordItem>> records;
    private final List<String> invitations = new CopyOnWriteArrayList<>();

    /** Serves the given records of each session on a free port of this machine. */
    public BackendServer(Map<Long, List<AttendanceRecordItem>> records) throws IOException {
        this.records = records;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    /** The invitations received, each as "guideId:userId". */
    public List<String> getInvitations() {
        return invitations;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher search = RECORDS.matcher(path);
        Matcher invite = INVITES.matcher(path);
        int status = 404;
        byte[] body = new byte[0];
        if (search.matches() && exchange.getRequestMethod().equals("GET")) {
            String query = queryParameter(exchange, "search").toLowerCase(Locale.ROOT);
            List<AttendanceRecordItem> found = records.getOrDefault(Long.valueOf(search.group(1)), Collections.emptyList())
                    .stream()
                    .filter(record -> record.getName().toLowerCase(Locale.ROOT).contains(query))
                    .collect(Collectors.toList());
            status = 200;
            body = new Gson().toJson(Collections.singletonMap("results", found)).getBytes(StandardCharsets.UTF_8);
        } else if (invite.matches() && exchange.getRequestMethod().equals("POST")) {
            invitations.add(invite.group(1) + ":" + invite.group(2));
            status = 201;
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static String queryParameter(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts[0].equals(name) && parts.length == 2) {
                return URLDecoder.decode(parts[1], StandardCharsets.UTF_8);
            }
        }
        return "";
    }
}
