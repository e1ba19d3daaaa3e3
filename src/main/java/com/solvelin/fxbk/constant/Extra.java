/*
 * String keys used to put and read values in Intent extras; a sender and a receiver must use the
 * same constant for a value to be found.
 */
package com.solvelin.fxbk.constant;

public class Extra {

    /**
     * The value stored under each key is whatever type the sender puts; the receiver must read it
     * with the matching getter.
     */
    public static final String NEED_BACK = "need_back";

    public static final String URL = "url";
    public static final String TITLE = "title";
    public static final String INFO = "info";
    public static final String IS_THIRD_LOGIN = "is_third_login";
    public static final String TOKEN = "token";
    public static final String PLAT_CODE = "plat_code";
    public static final String PLAT_USER_ID = "plat_user_id";
    public static final String MESSAGE_ID = "message_id";
    public static final String MESSAGE_TITLE = "message_title";
    public static final String MESSAGE_CONTENT = "message_content";
    public static final String MESSAGE_TIME = "message_time";
    public static final String ORDER_CODE = "order_code";
    public static final String PAY_MONEY = "pay_money";
    public static final String SEARCH_TYPE = "search_type";
    public static final String SEARCH_CONTENT = "search_content";
    public static final String PRODUCT_ID = "product_id";
    public static final String INTENT_FROM = "intent_from";
    public static final String PRODUCT_TYPE = "product_type";
    public static final String STORE_LIST = "store_list";


    /**
     * Keys grouped for the image viewer: the list of images and the position to open at.
     */
    public static class ShowImage {
        public static final String POSITION = "position";
        public static final String IMAGES = "images";
    }

}
