/*
 * Hosts the ranking screen: a ViewPager of four child fragments under a header of four tabs with a
 * sliding underline. onCreateView inflates the layout and then runs InitTextView, InitWidth and
 * InitViewPager in that order, because the pager setup runs a page-selection pass that reads the
 * tab views. The package-visible fields (tabs, positions, currIndex, mPager, resources,
 * customDialog) are state that MyOnClickListener, MyOnPageChangeListener and UIHandler read and
 * write. A static UIHandler lets sendCloseDialogMsg close the dialog without a fragment reference.
 */
package com.aldero.fragment;

import com.dradelin.koohoo.R;
import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldero.flow.ikaka.util.CustomDialog;

import java.util.ArrayList;

/**
 * 排行榜首页，左右滚动ViewPager
 */
public class RankMainFragment extends Fragment{
    private static final String   KEY = "KEY";
    private String keyRankSex= null;//获取排行榜哪一个
    private String defaultKey =  "";//默认的为空

    public static final int CLOSE_DIALOG = 0;
    /**
     * Static, so it holds the handler of the most recently created instance; each onCreate
     * replaces it and nothing here clears it.
     */
    private static UIHandler uiHandler = null;
    /**
     * Page index last seen by MyOnPageChangeListener, used as the start of the next underline
     * slide.
     */
    int currIndex = 0;//当前页卡编号
    private int bottomLineWidth;    //游标宽度
    int offset = 0;    //动画图片偏移量

    Resources resources;
    ViewPager mPager;//页卡内容
    /**
     * Underline x offsets in pixels; InitWidth sets them to multiples of a quarter screen width,
     * and MyOnPageChangeListener re-reads the first three from the tab left edges.
     */
    int position_one, position_two, position_three,position_four;
    private FragmentActivity fragmentActivity = null;
    private View view = null;
    private MyOnClickListener mListener = null;
    private MyFragmentPagerAdapter myFragmentPagerAdapter = null;
    private MyOnPageChangeListener myOnPageChangeListener = null;
    TextView tvTabDayMain;
    TextView tvTabWeekRank;
    TextView tvTabMonth;
    TextView tvTabHotGame;
    ImageView ivBottomLine;// 定义底部的横线用于动画移动
    private ArrayList fragmentsList;//fragment 的list
    private boolean isFirst = false;

    String guideName = "rank";

    CustomDialog customDialog = null;

    /**
     * 获得textview
     *获得对应的textview以及横线
     */
    private void InitTextView() {
        tvTabDayMain = (TextView) view.findViewById(R.id.tvTabDayMain);
        tvTabWeekRank = (TextView) view.findViewById(R.id.tvTabWeekRank);
        tvTabMonth = (TextView) view.findViewById(R.id.tvTabMonth);
        tvTabHotGame = (TextView) view.findViewById(R.id.tvTabHotGame);
        // The first tab's listener is created only while mListener is null; each new view gets
        // the listeners. Each index, 0 to 3, must match that page's position in fragmentsList.
        if(mListener == null) {
            mListener = new MyOnClickListener(this, 0);
        }
        tvTabDayMain.setOnClickListener(mListener);
        tvTabWeekRank.setOnClickListener(new MyOnClickListener(this,1));
        tvTabMonth.setOnClickListener(new MyOnClickListener(this,2));
        tvTabHotGame.setOnClickListener(new MyOnClickListener(this,3));
    }

    /**
     * 初始化viewpager的内容
     */
    private void InitViewPager() {
        mPager = (ViewPager) view.findViewById(R.id.vPager);
        // The pages and adapter are built once per fragment instance and reused when the view is
        // recreated; only the ViewPager itself is looked up again.
        if(fragmentsList == null){
            fragmentsList = new ArrayList();
            BannerFragment bannerFragment = BannerFragment.newInstance("");
            RankSortFragment monthFragment = RankSortFragment.newInstance("30002");
            RankSortFragment hotGameFragment = RankSortFragment.newInstance("30004");
            Thematic girlFragment = Thematic.newInstance("10001");
            fragmentsList.add(bannerFragment);
            fragmentsList.add(monthFragment);
            fragmentsList.add(hotGameFragment);
            fragmentsList.add(girlFragment);
        }
        if(myFragmentPagerAdapter == null){
            myFragmentPagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(),
                    fragmentsList);
        }
        // With four pages, a limit of 4 covers every other page, so none is torn down while
        // swiping.
        mPager.setOffscreenPageLimit(4);
        mPager.setAdapter(myFragmentPagerAdapter);
        // The listener is attached only after this block, so on first creation page 0's tab
        // colours are applied by calling onPageSelected by hand.
        if(myOnPageChangeListener == null){
            myOnPageChangeListener = new MyOnPageChangeListener(this);
            myOnPageChangeListener.onPageSelected(0);//页面跳到第几个动画
            mPager.setCurrentItem(0);//页面跳转
        }

        mPager.setOnPageChangeListener(myOnPageChangeListener);
    }


    /**
     * 初始化游标宽度及各页卡位置
     */
    private void InitWidth() {
        // Uses the declared layout width, so the underline needs a fixed pixel width; MATCH_PARENT
        // or WRAP_CONTENT are negative constants and would skew the offset.
        bottomLineWidth = ivBottomLine.getLayoutParams().width;//将的本宽度赋值给bottomLineWidth
        DisplayMetrics dm = new DisplayMetrics();
        fragmentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // Centres the underline within one quarter of the screen. Example: with a 1080 px screen
        // and a 100 px line, a quarter is 270, offset is (270 - 100) / 2 = 85, and positions are
        // 270, 540, 810 and 1080.
        offset = (int) ((screenW / 4.0 - bottomLineWidth) / 2);
        position_one = (int) (screenW / 4.0);
        position_two = position_one * 2;
        position_three = position_one * 3;
        position_four = position_one * 4;
    }

    static public RankMainFragment newInstance(String sex) {
        RankMainFragment f = new RankMainFragment();

        Bundle args = new Bundle();
        // Read back under the same KEY in onCreate.
        args.putString(KEY, sex);
        f.setArguments(args);
        return f;
    }
    public static void sendCloseDialogMsg(){
        // Does nothing until some instance's onCreate has created the handler.
        if(uiHandler!=null){
            uiHandler.sendEmptyMessage(CLOSE_DIALOG);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails for a host that is not a FragmentActivity; the exception is rethrown with the
            // activity's description.
            fragmentActivity = (FragmentActivity) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement 爆出异常了，");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Falls back to defaultKey when the fragment was created without arguments.
        keyRankSex = args != null ? args.getString(KEY) : defaultKey;
        resources = getResources();
        uiHandler = new UIHandler(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.rank_layout, container, false);

        ivBottomLine = (ImageView) view.findViewById(R.id.ivBottomLine);//获得底部横线的bar
        InitTextView();//获得头部列表的textview 进行listener监听
        InitWidth();//滑动初始化的宽度等数值
        InitViewPager();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
    }


}
