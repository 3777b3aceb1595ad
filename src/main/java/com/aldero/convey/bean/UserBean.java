/*
 * Plain data holder describing one peer user, with a selection flag starting false.
 */
package com.aldero.convey.bean;

public class UserBean {
    public boolean isSelected = false;
    public String nickname;
    public String model;
    public String IMEI;
    public String driveMac;
    public String ip;
}
