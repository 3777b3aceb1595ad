/*
 * Pairs three attribute-ID arrays with index constants into them, shaped for
 * obtainStyledAttributes followed by TypedArray reads at those indices. CircleFlowIndicator_
 * indices 0 to 6 go with the seven-entry circleFlowIndicatorAttrs. TitleFlowIndicator_ indices 0
 * to 10 go with the eleven-entry titleFlowIndicatorAttrs, and ViewFlow_sidebuffer 0 goes with
 * viewFlowAttrs.
 */
package com.dradelin.koohoo;

public final class R$styleable {
    public static final int CircleFlowIndicator_activeColor = 0;
    public static final int CircleFlowIndicator_activeType = 6;
    public static final int CircleFlowIndicator_centered = 3;
    public static final int CircleFlowIndicator_fadeOut = 4;
    public static final int CircleFlowIndicator_inactiveColor = 1;
    public static final int CircleFlowIndicator_inactiveType = 5;
    public static final int CircleFlowIndicator_radius = 2;
    public static final int TitleFlowIndicator_clipPadding = 1;
    public static final int TitleFlowIndicator_customTypeface = 10;
    public static final int TitleFlowIndicator_footerColor = 8;
    public static final int TitleFlowIndicator_footerLineHeight = 7;
    public static final int TitleFlowIndicator_footerTriangleHeight = 9;
    public static final int TitleFlowIndicator_selectedBold = 3;
    public static final int TitleFlowIndicator_selectedColor = 2;
    public static final int TitleFlowIndicator_selectedSize = 4;
    public static final int TitleFlowIndicator_textColor = 5;
    /**
     * An index selects the array slot of the same number, so TitleFlowIndicator_textSize = 6 reads
     * attribute 2130771982, the seventh element of titleFlowIndicatorAttrs.
     */
    public static final int TitleFlowIndicator_textSize = 6;
    public static final int TitleFlowIndicator_titlePadding = 0;
    public static final int ViewFlow_sidebuffer = 0;
    public static final int[] circleFlowIndicatorAttrs = {2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975};
    public static final int[] titleFlowIndicatorAttrs = {2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982,
            2130771983, 2130771984, 2130771985, 2130771986};
    public static final int[] viewFlowAttrs = {2130771968};
}
