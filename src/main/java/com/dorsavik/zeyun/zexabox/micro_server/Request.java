package com.dorsavik.zeyun.zexabox.micro_server;

/**
 * A request handed to a ResUriHandler.
 */
public class Request {
}
