/*
 * Declares one static convert method whose body does nothing.
 */
package com.obmevo.tipsee.utils;

public class PdfFileConverter {

    public static void convert() {
    }

}
