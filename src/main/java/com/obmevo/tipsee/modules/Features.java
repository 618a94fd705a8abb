/*
 * Holds a single subscription date string, empty by default.
 */
package com.obmevo.tipsee.modules;

public class Features {
    public String subsdate="";//subscription_date
}
