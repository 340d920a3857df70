/*
 * Serializable generic response envelope with public code, message and data fields. toString
 * prints each field on its own tab-indented line.
 */
package com.dorsavik.zeyun.zexabox.model.bean;

import java.io.Serializable;

public class LzyResponse<T> implements Serializable {
    private static final long serialVersionUID = 5213230387175987834L;
    public int code;
    public String message;
    public T data;

    @Override
    public String toString() {
        return "LzyResponse{" +
                "\n\tcode=" + code +
                "\n\tmsg='" + message + '\'' +
                "\n\tdata=" + data +
                "\n}";
    }
}
