/*
 * Plain data holder for a user entry: id, name and active flag.
 */
package com.obmevo.tipsee.modules;

public class UserList {
    public int id;
    public String user_name = "";
    public String isActive = "";

    public UserList() {

    }

}
