/*
 * Holds server fields for a team application; Message and MessageDescription feed the result
 * screen.
 */
package com.solvelin.fxbk.module.my.ui;

/**
 * @Description:战队信息
 */
public class ApplyTeamVO {
    public String Message;
    public String MessageDescription;
    public String Description;
    public String ProtocolUrl;      //申请战队协议URL
}
