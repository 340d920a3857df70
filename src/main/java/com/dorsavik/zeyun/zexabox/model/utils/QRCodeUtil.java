/*
 * Declares an empty class with no fields or methods.
 */
package com.dorsavik.zeyun.zexabox.model.utils;

public class QRCodeUtil {
}
