/*
 * One public String field holding an avatar URL, null until assigned.
 */
package com.solvelin.fxbk.module.my.bean;

public class UploadAvatarVO {
    /**
     * 上传头像成功后的头像URL
     */
    public String avatar;
}
