// Stand-in for ShareSDK's Wechat platform class: only its platform name is used.
package cn.sharesdk.wechat.friends;

public class Wechat {

    public static final String NAME = "Wechat";
}
