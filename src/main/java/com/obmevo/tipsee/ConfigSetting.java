/*
 * Static fields hold process-wide values that any class can read or assign.
 */
package com.obmevo.tipsee;

public class ConfigSetting {
    public static int id;
    public static String user_name = "";
    public static String color2;
    public static String selectedFragment = "";
}
