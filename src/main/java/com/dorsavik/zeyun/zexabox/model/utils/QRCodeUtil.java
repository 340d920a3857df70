package com.dorsavik.zeyun.zexabox.model.utils;

/**
 * Declares no members, so only the implicit public no-argument constructor exists.
 */
public class QRCodeUtil {
}
