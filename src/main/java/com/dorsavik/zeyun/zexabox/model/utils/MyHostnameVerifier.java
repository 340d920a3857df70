/*
 * Hostname checks go straight to the platform default verifier, which adds no rules of its own.
 */
package com.dorsavik.zeyun.zexabox.model.utils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 用于校验主机名
 */
public class MyHostnameVerifier implements HostnameVerifier {

    /**
     * This value is captured once at class load, so a later change to the default is not seen.
     */
    private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return PLATFORM_VERIFIER.verify(hostname, session);
    }
}
