// Stand-in for Alibaba Baichuan's AlibcBasePage: common type of the pages AlibcTrade opens.
package com.alibaba.baichuan.android.trade.page;

public abstract class AlibcBasePage {
}
