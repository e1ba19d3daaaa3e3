/*
 * Holds product detail data in public fields with no behavior. Every top-level String starts as ""
 * so an unset value reads empty, not null, while the four List fields start null.
 */
package com.solvelin.fxbk.module.mty.bean;

import java.util.List;

public class MtyGoodDetailVO {
    public String MarketPrice = "";
    public String Price = "";
    public String produect_name = "";
    public String prov = "";
    public String city = "";
    public String district = "";
    public String realname = "";
    public String mobile = "";
    public String detailaddress = "";
    public String is_vip = "";
    public String profit_money = "";
    public String is_show_profit = "";
    public String IsShowShareBtn = "";
    public String is_show_code = "";
    public String banner_pic = "";
    public List<String> LunBo;
    public List<String> list_small_pic;
    public String TypeName = "";
    public String ProductId = "";
    public String InfoText = "";
    public List<String> Images;
    public List<skuBean> listSKU;

    /**
     * Element type of listSKU. Its two fields have no defaults and stay null when unset.
     */
    public static class skuBean {
        public String Name;
        public String ImageUrl;
    }
}
