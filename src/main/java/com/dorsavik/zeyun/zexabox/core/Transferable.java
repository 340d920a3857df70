package com.dorsavik.zeyun.zexabox.core;

/**
 * Marks what can be sent in a face-to-face transfer.
 */
public interface Transferable {
}
