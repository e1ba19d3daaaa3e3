// Stand-in for the QiYu SDK's ProductDetail: a product card attached to a ConsultSource.
package com.qiyukf.unicorn.api;

public class ProductDetail {
}
