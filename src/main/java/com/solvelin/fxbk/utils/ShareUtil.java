/*
 * Builds a WeChat share request through ShareSDK from a ShareInfo, either to share a mini program
 * card or to launch a mini program. Both methods fill the same username and path fields and add
 * the same debug-only flags before calling share.
 */
package com.solvelin.fxbk.utils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.solvelin.fxbk.config.AppConfig;
import com.solvelin.fxbk.module.common.bean.ShareInfo;

public class ShareUtil {
    /**
     * 分享微信小程序
     */
    public static void shareWxMiniProgram(ShareInfo shareInfo){
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setWxUserName(shareInfo.XCXID);  //小程序原始id
        sp.setWxPath(shareInfo.ItemUrl);//小程序页面路径
        sp.setTitle(shareInfo.Info);
        sp.setText(shareInfo.Info);
        sp.setImageUrl(shareInfo.PictUrl);
        sp.setUrl(shareInfo.ItemUrl);
        // Title, text, image and URL are filled only here; the open request further down sends
        // just the username, path and type.
        sp.setShareType(11);//分享微信小程序
        // The debug-only flags are set together in both methods, so a change to one method should
        // be mirrored in the other.
        if (AppConfig.isDebug){
            sp.setWxWithShareTicket(true);
            sp.setWxMiniProgramType(2);
        }
        wechat.share(sp);
    }

    /**
     * 打开微信小程序
     */
    public static void openWxMiniProgram(ShareInfo shareInfo){
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setWxUserName(shareInfo.XCXID);
        sp.setWxPath(shareInfo.ItemUrl);
        sp.setShareType(12);//打开微信小程序
        if (AppConfig.isDebug){
            sp.setWxWithShareTicket(true);
            sp.setWxMiniProgramType(2);
        }
        wechat.share(sp);
    }
}
