package com.dradelin.koohoo;

/**
 * XML ids use type byte 0x05, so 2131034112 is 0x7f050000, the only entry.
 */
public final class R$xml {
    public static final int search = 2131034112;
}
