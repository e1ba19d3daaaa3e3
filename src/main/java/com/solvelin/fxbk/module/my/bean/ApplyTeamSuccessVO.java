package com.solvelin.fxbk.module.my.bean;

/**
 * Description:申请战队成功的界面VO
 */

public class ApplyTeamSuccessVO {
    /**
     * 加入流程描述
     */
    public String Description;
    /**
     * 入盟协议文件路径
     */
    public String ProtocolUrl;
}
