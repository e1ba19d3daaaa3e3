package com.solvelin.fxbk.module.my.bean;

/**
 * Description:我的里面的HeaderVO角色数据VO
 */

public class WarTeamRoleInfoVO {
    /**
     * 是否是战队队长
     */
    public int IsWarTeamLeader;
    /**
     * 所属战队ID
     */
    public int BelongWarTeamId;
    /**
     * 是否王国
     */
    public int IsKingOfDom;
    /**
     * 消息数量
     */
    public int MessageCount;
}
