/*
 * Switches the rank fragment's ViewPager to the fixed page index given at construction when a
 * header tab is clicked.
 */
package com.aldero.fragment;

import android.view.View;

/**
 * 头部监听类
 */
public class MyOnClickListener implements View.OnClickListener {
    private int index = 0;
    final RankMainFragment rankFragment;

    public MyOnClickListener(RankMainFragment rankFragment, int i) {
        this.rankFragment = rankFragment;
        this.index = i;
    }
    @Override
    public void onClick(View v) {
        rankFragment.mPager.setCurrentItem(index);
    }
}
