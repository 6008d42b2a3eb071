/*
 * Serves one path on loopback at a port chosen when it is created. Each request body is decoded as
 * UTF-8, stored in received and passed to the answer function, whose result goes back as a 200
 * plain-text reply. Callers stop the server themselves.
 */
package com.dortalio.hd;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.UnaryOperator;

/** A small HTTP server on 127.0.0.1 for a test: keeps the last body it was sent and answers it. */
public class LocalServer {
    public final HttpServer server;
    /**
     * volatile because the server's handler thread writes it and the test thread reads it.
     */
    public volatile String received;

    public LocalServer(String path, final UnaryOperator<String> answer) throws IOException {
        // Port 0 lets the system pick a free port; url() reads the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(path, exchange -> {
            try (InputStream in = exchange.getRequestBody(); OutputStream out = exchange.getResponseBody()) {
                received = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                byte[] bytes = answer.apply(received).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
                // The length is known up front because the whole reply is built before the headers
                // are sent.
                exchange.sendResponseHeaders(200, bytes.length);
                out.write(bytes);
            }
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }
}
