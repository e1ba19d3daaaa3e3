// Stand-in for the QiYu SDK's SavePowerConfig: power-saving settings inside YSFOptions.
package com.qiyukf.unicorn.api;

public class SavePowerConfig {
}
