package com.solvelin.fxbk.module.home.bean;

public class KDFLoginVO {
    /*客多福成功后返回json*/

    /**
     * showType : 0
     * shareRate : 0.76
     * bonusRate : 0.11
     * kfd_token : <token>
     */

    public String showType;
    /**
     * Rates arrive as decimal strings, for example "0.76", so they must be parsed before any
     * arithmetic.
     */
    public String shareRate;
    public String bonusRate;
    public String kfd_token;


}
