// Stands in for OkGo 3 (com.lzy.okgo.convert.StringConvert): the response body as text.
package com.lzy.okgo.convert;

public class StringConvert implements Converter<String> {
    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        return response.body() == null ? null : response.body().string();
    }
}
