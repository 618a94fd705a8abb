/*
 * Plain record of a file's id, timestamp and filename, all held as strings.
 */
package com.obmevo.tipsee.modules;

public class File {
    public String id;
    public String timestamp;
    public String filename;
}
