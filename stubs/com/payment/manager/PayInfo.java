// Stand-in for com.payment.manager's PayInfo: the server-built payment order (filled by fastjson).
package com.payment.manager;

public class PayInfo {
}
