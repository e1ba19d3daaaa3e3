/*
 * Holds public String fields without defaults. message_count and is_voice are strings too.
 */
package com.solvelin.fxbk.module.mty.bean;

public class MtyMessageListVO {
    public String mtyid;
    public String imei;
    public String realname;
    public String avatar;
    public String message_count;
    public String message_time;
    public String message_content;
    public String detail_url;
    public String is_voice;


}
