// Stand-in for Alibaba Baichuan's AlibcFailModeType: what to do when the Taobao client cannot open.
package com.alibaba.baichuan.trade.biz.applink.adapter;

public enum AlibcFailModeType {
    AlibcNativeFailModeJumpH5
}
