/*
 * Groups one IndexCurrentBean, two lists of nested records and two plain strings, all as public
 * fields. No field has a default, so the lists and the bean stay null until set.
 */
package com.solvelin.fxbk.module.mty.bean;

import java.util.List;

public class MtyHomeVO {

    public IndexCurrentBean indexcurrent;
    public List<ListProjectBean> list_project;
    public List<ListImeiBean> list_imei;
    public String check_result;
    public String check_time;

    public static class IndexCurrentBean {
        public String imei;
        public String mtyid;
        public String realname;
        public String mobile;
        public String power;
        public String isonline;
        public String message_url;
        public String jiankan_url;
        public String setting_url;
        public String listening_mobile;
    }

    /**
     * Each entry holds a class name, color and value, two titled and colored value columns, and
     * two URLs, all as strings.
     */
    public static class ListProjectBean {
        public String bgcolor;
        public String classname;
        public String classcolor;
        public String classvalue;
        public String col_1_title;
        public String col_1_color;
        public String col_1_value;
        public String col_2_title;
        public String col_2_color;
        public String col_2_value;
        public String more_url;
        public String api_url;
    }

    /**
     * Repeats only the imei, mtyid and realname fields of IndexCurrentBean, so entries in
     * list_imei carry none of its other fields.
     */
    public static class ListImeiBean {
        public String imei;
        public String mtyid;
        public String realname;
    }
}
