/*
 * Shows a three-tab pager: three text headers sit above a ViewPager holding three DynamicFragment
 * pages, and an underline image slides between the headers as the page changes. onAttach takes the
 * host activity as both FragmentActivity and click listener, onCreate reads the key argument and
 * resources, and onCreateView inflates the layout, sizes the underline through initWidth, builds
 * the pages and wires the listeners. A header click only changes the pager's current item. The
 * page-change listener then recolours the headers and animates the underline, remembering the
 * previous page in currIndex.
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
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldero.basic.PeopleBasicList;
import com.aldero.listener.IOnPersonPageClicListener;

import java.util.ArrayList;

public class LBSFragment extends Fragment {

	private static final String TAG = "LBSFragment";

	private static final String KEY = "KEY";
	private String id = null;
	private String defaultKey = "";

	private PeopleBasicList nearPeopleBasicList = null;

	private View view = null;

	private IOnPersonPageClicListener onClickListener = null;

	private MyFragmentPagerAdapter myFragmentPagerAdapter = null;
	private MyOnPageChangeListener myOnPageChangeListener = null;

	Resources resources;

	TextView tv_hot, tv_attention, tv_nearby;
	ViewPager vp_main;
	ImageView iv_move;
	/**
	 * Set by initWidth to a quarter of the screen width, then overwritten in onPageSelected with
	 * the left edge of tv_attention.
	 */
	int position_one;// 一个界面的偏移量
	/**
	 * Set by initWidth to twice position_one, then overwritten in onPageSelected with the left
	 * edge of tv_nearby.
	 */
	int position_two;// 2个界面的偏移量

	/**
	 * Page the underline last moved to; onPageSelected reads it to pick the start of the slide and
	 * then updates it.
	 */
	int currIndex = 0;// 当前页卡编号
	private int bottomLineWidth;// 动画图片的宽度
	/**
	 * Start x of the underline when leaving page 0, which centres it inside the first quarter of
	 * the screen.
	 */
	int offset = 0;// 动画图片偏移量

	private FragmentActivity fragmentActivity = null;
	private ArrayList mFragmentsList;

	/**
	 * Needs iv_move found and fragmentActivity set by onAttach. Example: screen width 1080 px and
	 * underline 100 px give part 270.0, offset (270 - 100) / 2 = 85, position_one 270,
	 * position_two 540.
	 */
	private void initWidth() {
		// This is a real pixel width only when the layout gives a fixed width; match_parent or
		// wrap_content yield negative constants.
		bottomLineWidth = iv_move.getLayoutParams().width;

		DisplayMetrics dm = new DisplayMetrics();
		fragmentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int total = dm.widthPixels;
		double part = total / 4.0;
		offset = (int) ((part - bottomLineWidth) / 2.0);
		position_one = (int) (part);
		position_two = position_one * 2;
	}

	/**
	 * The key travels in the arguments bundle, so it is still there when the system recreates the
	 * fragment and onCreate reads it again.
	 */
	public static LBSFragment newInstance(String key) {
		LBSFragment fragment = new LBSFragment();
		Bundle bundle = new Bundle();
		bundle.putString(KEY, key);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			fragmentActivity = (FragmentActivity) activity;
			// One cast covers both roles; an activity lacking either type fails here and the
			// rethrown exception names that activity.
			onClickListener = (IOnPersonPageClicListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement HomePage");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		// With no arguments bundle the id falls back to defaultKey; a bundle without KEY gives
		// null instead.
		id = (bundle != null ? bundle.getString(KEY) : defaultKey);

		resources = getResources();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_lbs_layout, container, false);

		iv_move = (ImageView) view.findViewById(R.id.iv_fragment_lbs_move);
		tv_hot = (TextView) view.findViewById(R.id.tv_fragment_lbs_hot);
		tv_attention = (TextView) view
				.findViewById(R.id.tv_fragment_lbs_attention);
		tv_nearby = (TextView) view.findViewById(R.id.tv_fragment_lbs_nearby);
		vp_main = (ViewPager) view.findViewById(R.id.vp_fragment_lbs_view);

		// The index passed to each listener is the pager position of the page behind that header,
		// 0 to 2.
		tv_hot.setOnClickListener(new MyOnClickListener(0));
		tv_attention.setOnClickListener(new MyOnClickListener(1));
		tv_nearby.setOnClickListener(new MyOnClickListener(2));

		// Must come after iv_move is looked up above, since it reads the underline's layout
		// params.
		initWidth();

		mFragmentsList = new ArrayList();
		DynamicFragment aFragment = DynamicFragment.newInstance("1");
		DynamicFragment bFragment = DynamicFragment.newInstance("2");
		DynamicFragment cFragment = DynamicFragment.newInstance("3");

		mFragmentsList.add(aFragment);
		mFragmentsList.add(bFragment);
		mFragmentsList.add(cFragment);

		// The adapter is built only on the first view creation; when the view is rebuilt the same
		// adapter is set again and the list made above is not passed to it.
		if (myFragmentPagerAdapter == null) {
			myFragmentPagerAdapter = new MyFragmentPagerAdapter(
					getChildFragmentManager(), mFragmentsList);
		}
		vp_main.setAdapter(myFragmentPagerAdapter);

		// The initial selection runs only once; after a rebuild the listener and currIndex keep
		// their earlier values.
		if (myOnPageChangeListener == null) {
			myOnPageChangeListener = new MyOnPageChangeListener();
			// With currIndex still 0 this runs case 0 with neither inner branch taken, so it only
			// recolours tv_hot and starts no animation.
			myOnPageChangeListener.onPageSelected(0);
			vp_main.setCurrentItem(0);
		}
		vp_main.setOnPageChangeListener(myOnPageChangeListener);

		return view;
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		if (nearPeopleBasicList != null) {
			nearPeopleBasicList.recycleBitmap();
			nearPeopleBasicList.release();
		}
	}

	@Override
	public void onPause() {

		super.onPause();
	}

	@Override
	public void onResume() {

		super.onResume();
	}

	// 头标点击监听 三个标题栏的监听
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// The pager then calls onPageSelected on the registered listener, which moves the
			// underline; clicking the header of the page already shown makes no change.
			vp_main.setCurrentItem(index);
		}
	};

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		/**
		 * 页卡切换监听
		 */

		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
			// Left edges are read fresh on each change so the slide targets the real header
			// positions rather than the quarter-width guesses from initWidth.
			position_one = tv_attention.getLeft();
			position_two = tv_nearby.getLeft();
			switch (position) {
			case 0:
				if (currIndex == 1) {

					// Moving back to page 0 ends at x 0, not at offset, so the underline's final
					// spot differs from its starting spot before any slide.
					animation = new TranslateAnimation(position_one, 0, 0, 0);
					tv_attention.setTextColor(resources
							.getColor(R.color.font_press));
				} else if (currIndex == 2) {

					animation = new TranslateAnimation(position_two, 0, 0, 0);
					tv_nearby.setTextColor(resources.getColor(R.color.font_press));
				}
				// The newly selected header gets font_normal while the header left behind gets
				// font_press.
				tv_hot.setTextColor(resources.getColor(R.color.font_normal));

				break;
			case 1:
				if (currIndex == 0) {
					// Example: from page 0 with offset 85 and tv_attention's left at 360, the
					// underline slides from x 85 to x 360 over 300 ms.
					animation = new TranslateAnimation(offset, position_one, 0, 0);
					tv_hot.setTextColor(resources.getColor(R.color.font_press));
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(position_two, position_one,
							0, 0);
					tv_nearby.setTextColor(resources.getColor(R.color.font_press));
				}
				tv_attention.setTextColor(resources.getColor(R.color.font_normal));
				break;
			case 2:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, position_two, 0, 0);
					tv_hot.setTextColor(resources.getColor(R.color.font_press));
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(position_one, position_two,
							0, 0);
					tv_attention.setTextColor(resources
							.getColor(R.color.font_press));
				}
				tv_nearby.setTextColor(resources.getColor(R.color.font_normal));
				break;
			}
			// Updated after the switch because every branch above needs the page being left.
			currIndex = position;
			// Animation stays null when the page reselects itself or the position is outside 0 to
			// 2, so the underline does not move.
			if (animation != null) {
				animation.setFillAfter(true);// True:图片停在动画结束位置
				animation.setDuration(300);
				iv_move.startAnimation(animation);
			}

		}
	};

}
