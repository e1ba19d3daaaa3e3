/*
 * Holds product data in public fields. Its List field nests further MtySelectProductVO objects, so
 * one instance can be both a product and a container.
 */
package com.solvelin.fxbk.module.mty.bean;

import java.util.List;

public class MtySelectProductVO {
    /**
     * Id and IsPayment are primitives, so when unset they read 0 and false, not null.
     */
    public int Id;
    public String ProductId;
    public String MarketPrice;
    public String ProductName;
    public String ProductImgThumb;
    public boolean IsPayment;
    public String ProductType;
    public Ad Ad;
    public VIPAd VIPAd;
    public List<Banner> Banners;
    public String Commission;
    public String Remark;
    public String Price;

   public List<MtySelectProductVO> List;

  public static   class Ad{
        public String key;
        public String value;
    }

    public static   class VIPAd{
        public String key;
        public String value;
    }

    public static   class Banner{
        public String key;
        public String value;
        public String Type;
    }
}
