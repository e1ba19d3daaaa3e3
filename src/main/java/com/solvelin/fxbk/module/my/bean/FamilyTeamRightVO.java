/*
 * Seven public String fields and no methods; every field stays null until assigned.
 */
package com.solvelin.fxbk.module.my.bean;

public class FamilyTeamRightVO {
    public String TeamName;
    public String LeaderName;
    public String LeaderMobile;
    public String TeamIncome;
    public String TeamMember;
    public String PromptTitle;
    public String PromptContent;
}
