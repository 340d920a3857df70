/*
 * Empty bean with no fields or methods.
 */
package com.dorsavik.zeyun.zexabox.model.bean;

public class Document {
}
