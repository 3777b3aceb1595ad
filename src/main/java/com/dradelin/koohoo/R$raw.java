/*
 * Gives int resource IDs to three raw resources: local, ormlite_config and sms.
 */
package com.dradelin.koohoo;

public final class R$raw {
    public static final int local = 2131099648;
    public static final int ormlite_config = 2131099649;
    public static final int sms = 2131099650;
}
