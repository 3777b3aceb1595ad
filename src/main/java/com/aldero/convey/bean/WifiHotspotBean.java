/*
 * Plain data holder for one scanned Wi-Fi hotspot's identifiers, signal figures and display
 * fields.
 */
package com.aldero.convey.bean;

public class WifiHotspotBean {
    public int frequency;
    public int headIcon;
    public String bssid;
    public String name;
    public String model;
    public String ssid;
    public String capabilities;
    public int level;
}
