/*
 * Contract for micro-server URI handlers: matches picks a handler by URI, and handler serves a
 * Request.
 */
package com.dorsavik.zeyun.zexabox.micro_server;

public interface ResUriHandler {
    boolean matches(String uri);
    void handler(Request request);
    void destroy();
}
