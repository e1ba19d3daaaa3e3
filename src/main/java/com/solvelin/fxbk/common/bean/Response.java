/*
 * The JSON reply envelope CommonRequestCallBack parses each result into.
 */
package com.solvelin.fxbk.common.bean;

public class Response {
    public int code;
    public String data;
    public String message;
    public String token_id;
}
