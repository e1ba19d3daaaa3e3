/*
 * Holds eleven public String fields with no defaults. Even lng and lat are kept as strings.
 */
package com.solvelin.fxbk.module.mty.bean;

public class MtyLocationVO {
    public String realname;
    public String mobile;
    public String lng;
    public String lat;
    public String logid;
    public String address;
    public String createtime;
    public String deviceid;
    public String location_setting_url;
    public String location_history_url;
    public String log_time;
}
