/*
 * Holds one product category: its name, its id and an int status that starts at 0. Public fields
 * can be set directly or through the getters and setters.
 */
package com.solvelin.fxbk.module.home.bean;

public class BrandGoodsTpyeVO {

    public String CatName;//分类名称
    public String id;

    public BrandGoodsTpyeVO(){
    }

    public BrandGoodsTpyeVO(String CatName,String id,int CatStatus){
        this.CatName=CatName;
        this.id=id;
        this.CatStatus=CatStatus;
    }

    public String getCatName() {
        return CatName;
    }

    public void setCatName(String catName) {
        CatName = catName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getCatStatus() {
        return CatStatus;
    }

    public void setCatStatus(int catStatus) {
        CatStatus = catStatus;
    }

    /**
     * Field initializers run before constructor bodies, so the three-argument constructor's value
     * replaces this 0.
     */
    public int CatStatus=0;//2是选中状态
}
