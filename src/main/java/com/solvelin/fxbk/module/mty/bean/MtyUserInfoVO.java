/*
 * Holds user profile strings. id, imei and mtyid start null and the rest start as "".
 * MtyBindEquipmentActivity parses it from the bind reply and sends it on as JSON.
 */
package com.solvelin.fxbk.module.mty.bean;

public class MtyUserInfoVO {
    public String id;
    public String imei;
    public String mtyid;
    public String realname = "";
    public String sex = "";
    public String mobile = "";
    public String birthday = "";
    public String height = "";
    public String weight = "";
    public String bloodtype = "";
    public String avatar = "";
}
