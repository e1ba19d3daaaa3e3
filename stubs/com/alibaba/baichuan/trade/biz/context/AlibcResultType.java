// Stand-in for Alibaba Baichuan's AlibcResultType: kind of a successful trade.
package com.alibaba.baichuan.trade.biz.context;

public enum AlibcResultType {
    TYPECART, TYPEPAY
}
