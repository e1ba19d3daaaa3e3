// Stand-in for Alibaba Baichuan's AlibcDetailPage: the Taobao item detail page of an item id.
package com.alibaba.baichuan.android.trade.page;

public class AlibcDetailPage extends AlibcBasePage {

    public AlibcDetailPage(String itemId) {
    }
}
