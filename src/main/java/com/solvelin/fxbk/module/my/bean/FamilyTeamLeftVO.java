/*
 * Holds the state of a team application in public fields with no methods: two int flags plus seven
 * strings for status text, times, team ID and leader contact.
 */
package com.solvelin.fxbk.module.my.bean;

/**
 * Status and IsCheckUpWarTeamLeader are ints, so they read 0 until assigned, while every string
 * field here starts null.
 */
public class FamilyTeamLeftVO {

    /**
     * 审核流程的状态
     */
    public int Status;
    /**
     * 申请时间
     */
    public String ApplyTime;
    /**
     * 是否需要查看审核流程图标
     */
    public int IsCheckUpWarTeamLeader;
    /**
     * lx入盟审核通过时间
     */
    public String LxApprovalTime;
    /**
     * 状态文本
     */
    public String StatusDescription;
    /**
     * 审核流程描述
     */
    public String CheckUpWarTeamLeaderText;

    /**
     * 战队ID
     */
    public String WarTeamId;

    /**
     * 队长名称
     */
    public String LeaderName;
    /**
     * 联系方式
     */
    public String LeaderMobile;

}
