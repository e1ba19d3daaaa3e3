// Stand-in for the QiYu SDK's YSFOptions: options passed to Unicorn.init.
package com.qiyukf.unicorn.api;

public class YSFOptions {

    public SavePowerConfig savePowerConfig;
}
