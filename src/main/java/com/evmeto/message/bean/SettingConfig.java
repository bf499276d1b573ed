/*
 * Settings holder with one flag: whether anti-harassment is on.
 */
package com.evmeto.message.bean;

public class SettingConfig {
    public boolean anti_harassment;
}
