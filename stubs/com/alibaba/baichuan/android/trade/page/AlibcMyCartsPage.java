// Stand-in for Alibaba Baichuan's AlibcMyCartsPage: the user's Taobao cart page.
package com.alibaba.baichuan.android.trade.page;

public class AlibcMyCartsPage extends AlibcBasePage {
}
