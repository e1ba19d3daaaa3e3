// Stand-in for the QiYu SDK's ConsultSource: where a customer-service chat was started from.
package com.qiyukf.unicorn.api;

public class ConsultSource {

    public ProductDetail productDetail;
    public long groupId;
    public long staffId;

    public ConsultSource(String uri, String title, String custom) {
    }
}
