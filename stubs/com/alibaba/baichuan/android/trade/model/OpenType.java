// Stand-in for Alibaba Baichuan's OpenType: open a trade page natively or let the SDK choose.
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    Auto, Native
}
