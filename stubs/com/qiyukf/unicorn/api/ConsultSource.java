// Stand-in for the QiYu SDK's ConsultSource: where a customer-service chat was started from.
package com.qiyukf.unicorn.api;

public class ConsultSource {

    private final String uri;
    private final String title;
    private final String custom;

    public ProductDetail productDetail;

    public ConsultSource(String uri, String title, String custom) {
        this.uri = uri;
        this.title = title;
        this.custom = custom;
    }
}
