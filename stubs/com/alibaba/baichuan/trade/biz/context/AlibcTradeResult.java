// Stand-in for Alibaba Baichuan's AlibcTradeResult: what a successful trade did.
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {

    public AlibcResultType resultType;
}
