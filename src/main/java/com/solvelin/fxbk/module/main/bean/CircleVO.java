/*
 * Public-field data holder for one circle item: paste, review and share text, share and display
 * image lists, logo fields and an int user type.
 */
package com.solvelin.fxbk.module.main.bean;

import java.util.List;

public class CircleVO {
    public String ItemId;
    public String PasteText;
    public String ReviewText;
    public String ShareText;
    public String ShareUrl;
    public String ModelForShare;
    public List<String> ShareImages;
    public List<String> ShowImages;
    public int UserType;
    public String LogoPicUrl;
    public String LogoTitle;
    public String PDDJDH5ItemUrl;
    public String IsRecorded;
}
