/*
 * Gives the single menu resource, activity_login, its int resource ID.
 */
package com.dradelin.koohoo;

public final class R$menu {
    public static final int activity_login = 2131558400;
}
