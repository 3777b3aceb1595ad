/*
 * When the rank ViewPager selects a page, this slides the bottom underline from the previous tab's
 * x position to the new one and swaps the tab text colours. It reads and writes RankMainFragment's
 * shared fields. currIndex holds the previously selected page and is overwritten at the end. The
 * offset and position_four values come from the fragment's width setup. Only onPageSelected does
 * any work.
 */
package com.aldero.fragment;

import com.dradelin.koohoo.R;
import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 页面左右滑动 进行底部横线的移动
 */
public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

    final RankMainFragment rankFragment;

    public MyOnPageChangeListener(RankMainFragment rankFragment) {
        this.rankFragment = rankFragment;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {    //page监听滚动状态发生变化 0代表标空闲 1正在拖动 2松开但没静止

    }
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {    //监听page滚动状态 arg0左侧的view坐标 arg1偏离屏幕左侧的距离占总宽度的百分比 arg2偏离屏幕左侧的距离

    }

    @Override
    public void onPageSelected(int arg0) {    //监听滑动page // arg0新的page的index
        // Overwrites the first three positions with the tabs' current left edges in pixels on
        // every selection, replacing the screen-quarter values from InitWidth; position_four is
        // not refreshed here.
        rankFragment.position_one = rankFragment.tvTabWeekRank.getLeft();
        rankFragment.position_two = rankFragment.tvTabMonth.getLeft();
        rankFragment.position_three = rankFragment.tvTabHotGame.getLeft();
        Animation animation = null;
        // Each case takes its start x from the previous index and its end x from the new page.
        // When currIndex equals arg0, no branch matches and animation stays null, so the line does
        // not move. Example: going from page 1 to 2 builds TranslateAnimation(position_one,
        // position_two, 0, 0), moving x from tvTabWeekRank's left edge to tvTabMonth's, with y
        // fixed at 0.
        switch (arg0) {
        // RankMainFragment.InitViewPager calls this directly with 0 while currIndex is 0, so no
        // animation is built and only the first tab gets the selected colour.
        case 0:

            if (rankFragment.currIndex == 1) {

                // Returning to page 0 ends at x 0, while moves away from page 0 start from offset.
                animation = new TranslateAnimation(rankFragment.position_one, 0, 0, 0);
                rankFragment.tvTabWeekRank.setTextColor(rankFragment.resources.getColor(R.color.rank_head_text_color));
            } else if (rankFragment.currIndex == 2) {


                animation = new TranslateAnimation(rankFragment.position_two, 0, 0, 0);
                rankFragment.tvTabMonth.setTextColor(rankFragment.resources.getColor(R.color.rank_head_text_color));
            } else if (rankFragment.currIndex == 3) {


                animation = new TranslateAnimation(rankFragment.position_three, 0, 0, 0);
                rankFragment.tvTabHotGame.setTextColor(rankFragment.resources.getColor(R.color.rank_head_text_color));
            } else if (rankFragment.currIndex == 4) {


                // No tab text is reset here, as the fragment has only four tab views.
                animation = new TranslateAnimation(rankFragment.position_four, 0, 0, 0);

            }
            // The newly selected tab gets the selected colour after its branch has reverted the
            // previously selected tab.
            rankFragment.tvTabDayMain.setTextColor(rankFragment.resources.getColor(R.color.rank_head_text_color_seleted));
            break;
        case 1:

            if (rankFragment.currIndex == 0) {

                animation = new TranslateAnimation(rankFragment.offset, rankFragment.position_one, 0, 0);
                rankFragment.tvTabDayMain.setTextColor(rankFragment.resources.getColor(R.color.rank_head_text_color));
            } else if (rankFragment.currIndex == 2) {


                animation = new TranslateAnimation(rankFragment.position_two, rankFragment.position_one, 0, 0);
                rankFragment.tvTabMonth.setTextColor(rankFragment.resources.getColor(R.color.rank_head_text_color));
            } else if (rankFragment.currIndex == 3) {

                animation = new TranslateAnimation(rankFragment.position_three, rankFragment.position_one, 0, 0);
                rankFragment.tvTabHotGame.setTextColor(rankFragment.resources.getColor(R.color.rank_head_text_color));
            } else if (rankFragment.currIndex == 4) {


                animation = new TranslateAnimation(rankFragment.position_four, rankFragment.position_one, 0, 0);

            }
            rankFragment.tvTabWeekRank.setTextColor(rankFragment.resources.getColor(R.color.rank_head_text_color_seleted));
            break;
        case 2:

            if (rankFragment.currIndex == 0) {


                animation = new TranslateAnimation(rankFragment.offset, rankFragment.position_two, 0, 0);
                rankFragment.tvTabDayMain.setTextColor(rankFragment.resources.getColor(R.color.rank_head_text_color));
            } else if (rankFragment.currIndex == 1) {


                animation = new TranslateAnimation(rankFragment.position_one, rankFragment.position_two, 0, 0);
                rankFragment.tvTabWeekRank.setTextColor(rankFragment.resources.getColor(R.color.rank_head_text_color));
            } else if (rankFragment.currIndex == 3) {


                animation = new TranslateAnimation(rankFragment.position_three, rankFragment.position_two, 0, 0);
                rankFragment.tvTabHotGame.setTextColor(rankFragment.resources.getColor(R.color.rank_head_text_color));
            } else if (rankFragment.currIndex == 4) {


                animation = new TranslateAnimation(rankFragment.position_four, rankFragment.position_two, 0, 0);
            }
            rankFragment.tvTabMonth.setTextColor(rankFragment.resources.getColor(R.color.rank_head_text_color_seleted));

            break;
        case 3:

            if (rankFragment.currIndex == 0) {


                animation = new TranslateAnimation(rankFragment.offset, rankFragment.position_three, 0, 0);
                rankFragment.tvTabDayMain.setTextColor(rankFragment.resources.getColor(R.color.rank_head_text_color));
            } else if (rankFragment.currIndex == 1) {


                animation = new TranslateAnimation(rankFragment.position_one, rankFragment.position_three, 0, 0);
                rankFragment.tvTabWeekRank.setTextColor(rankFragment.resources.getColor(R.color.rank_head_text_color));
            } else if (rankFragment.currIndex == 2) {


                animation = new TranslateAnimation(rankFragment.position_two, rankFragment.position_three, 0, 0);
                rankFragment.tvTabMonth.setTextColor(rankFragment.resources.getColor(R.color.rank_head_text_color));
            } else if (rankFragment.currIndex == 4) {


                animation = new TranslateAnimation(rankFragment.position_four, rankFragment.position_three, 0, 0);
            }
            rankFragment.tvTabHotGame.setTextColor(rankFragment.resources.getColor(R.color.rank_head_text_color_seleted));

            break;

        case 4:

            if (rankFragment.currIndex == 0) {


                // No tab is given the selected colour for page 4, since there is no tab view for
                // it.
                animation = new TranslateAnimation(rankFragment.offset, rankFragment.position_four, 0, 0);
                rankFragment.tvTabDayMain.setTextColor(rankFragment.resources.getColor(R.color.rank_head_text_color));
            } else if (rankFragment.currIndex == 1) {


                animation = new TranslateAnimation(rankFragment.position_one, rankFragment.position_four, 0, 0);
                rankFragment.tvTabWeekRank.setTextColor(rankFragment.resources.getColor(R.color.rank_head_text_color));
            } else if (rankFragment.currIndex == 2) {


                animation = new TranslateAnimation(rankFragment.position_two, rankFragment.position_four, 0, 0);
                rankFragment.tvTabMonth.setTextColor(rankFragment.resources.getColor(R.color.rank_head_text_color));
            } else if (rankFragment.currIndex == 3) {


                animation = new TranslateAnimation(rankFragment.position_three, rankFragment.position_four, 0, 0);
                rankFragment.tvTabHotGame.setTextColor(rankFragment.resources.getColor(R.color.rank_head_text_color));
            }


            break;
        }
        // Updated only after the switch, because the switch needs the old value to choose the
        // start x and the tab to revert.
        rankFragment.currIndex = arg0;
        if(animation != null){
            // The next animation starts from an explicit from-x, so holding the end position keeps
            // the line where it will next start.
            animation.setFillAfter(true);// true:图片停在动画结束位置
            // Slide duration in milliseconds.
            animation.setDuration(300);
            rankFragment.ivBottomLine.startAnimation(animation);//动画开始
        }
    }

}
