package com.solvelin.fxbk.module.my.bean;

import java.util.List;

/**
 * Description:常规用户+尊享用户的我的效果数据
 */

public class MyMemberTeamSVO {
    /**
     * 头像
     */
    public String HeadImgUrl;
    /**
     * 昵称
     */
    public String NickName;
    /**
     * 团队总人数
     */
    public String TeamNum;
    /**
     * 社群成员
     */
    public String CommunityNum;
    /**
     * 战队盟友
     */
    public String AllyNum;
    /**
     * 平台好友
     */
    public String FriendsNum;
    /**
     * 是否显示
     */
    public String IsShow;
    /**
     * 团队列表
     */
    public List<MyMemberTeamVO> MyTeamList;
    /**
     * 性别
     */
    public String Sex;
}
