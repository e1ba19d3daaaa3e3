/*
 * Four public string fields; toString returns only BankName, so rendering this object as text
 * shows just that field.
 */
package com.solvelin.fxbk.module.my.bean;

public class BankCardInfoVO {
    public String BankId;
    public String BankName;
    public String Search_Bank_id;
    public String Search_Bank_mode;

    @Override
    public String toString() {
        return BankName;
    }
}
