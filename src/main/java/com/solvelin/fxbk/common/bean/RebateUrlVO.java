/*
 * Pairs a url string with a schemalurl string, both public.
 */
package com.solvelin.fxbk.common.bean;

public class RebateUrlVO {
    public String url;
    public String schemalurl;
}
