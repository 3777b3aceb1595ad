/*
 * Maps each style and theme name to the int ID passed wherever a style resource is expected. The
 * 18 values run from 2131427328 for dialog to 2131427345 for StyleTransparent, not in name order.
 */
package com.dradelin.koohoo;

public final class R$style {
    public static final int AnimBottom = 2131427340;
    public static final int AnimCenter = 2131427343;
    public static final int AppBaseTheme = 2131427336;
    public static final int AppTheme = 2131427337;
    public static final int LoginFormContainer = 2131427338;
    public static final int MyDialogStyleCenter = 2131427344;
    public static final int StyleTransparent = 2131427345;
    public static final int Theme_CommonProgressBarSmall = 2131427339;
    public static final int bklistDialog = 2131427332;
    public static final int chat_content_date_style = 2131427329;
    public static final int chat_text_date_style = 2131427330;
    public static final int chat_text_name_style = 2131427331;
    /**
     * dialog holds the lowest ID even though it sorts mid-list.
     */
    public static final int dialog = 2131427328;
    public static final int foodRatingBar = 2131427334;
    public static final int progress = 2131427333;
    public static final int shadow = 2131427341;
    public static final int shadow_black = 2131427342;
    public static final int textshadow = 2131427335;
}
