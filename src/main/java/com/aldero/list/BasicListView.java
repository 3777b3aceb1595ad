/*
 * A ListView with a pull-down refresh header and a tap-to-load-more footer, both added when the
 * view is built. Touch events drive a header state held in mViewState: 0 hidden, 1 pulled but
 * short, 2 pulled past the header's height, 3 refreshing. Releasing in state 2 pins the header
 * open and calls the refresh listener, and the owner must then call onRefreshComplete to hide it.
 * The footer has its own state (0 idle, 1 loading, 2 at the end), which clickMoreBtn,
 * onLoadMoreComplete and onLoadEnd move. When scrolling stops, the visible data indices are passed
 * to the adapter, and subclasses decide what an item tap does through dealPress.
 */
package com.aldero.list;

import com.dradelin.koohoo.R;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldero.adapter.BaseAdapterInterface;
import com.aldero.listener.IOnLoadMoreListener;
import com.aldero.listener.IOnMyItemListener;
import com.aldero.listener.IOnRefreshListener;
import com.aldero.util.Tool;

import java.util.ArrayList;
import java.util.Date;

public abstract class BasicListView extends ListView implements View.OnClickListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {

	private static final String TAG = "BasicListView";

	/**
	 * Finger travel is divided by this, so the header moves half as far as the finger: a 200-pixel
	 * drag gives tempY 100.
	 */
	private static final int RATIO = 2;
	private View mLoadingView;
	private boolean mIsRecord = false;
	private int mStartY = 0;
	/**
	 * Last first-visible position reported by onScroll. A pull is recorded only while it is 0,
	 * that is, while the list is at its top.
	 */
	private int mFirstItemIndex = -1;
	private int mMoveY = 0;
	private int mViewState = 0;
	/**
	 * Set when a drag falls back from state 2 to 1, so that switchViewState(1) plays the reverse
	 * arrow rotation once and then clears the flag.
	 */
	private boolean mBack = false;
	private View mHeadView;
	private int mHeadContentHeight;
	private ImageView mArrowImageView;
	private ProgressBar mHeadProgressBar;
	private TextView mRefreshTextview;
	private TextView mLastUpdateTextView;
	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;
	private int mHeadContentWidth;
	private IOnRefreshListener mOnRefreshListener;
	private View mFootView;
	private View mLoadMoreView;
	private TextView mLoadMoreTextView;
	private int mLoadMoreState = 0;
	private IOnLoadMoreListener mLoadMoreListener;
	private IOnMyItemListener mItemListener = null;

	public BasicListView(Context context) {
		super(context);
		init(context);
	}

	public BasicListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BasicListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Called for every item click with the raw list position, which counts the header row.
	 */
	abstract void dealPress(IOnMyItemListener mItemListener2, View convertView, int position, long id);

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// An IndexOutOfBoundsException thrown while drawing children is printed and swallowed
		// instead of propagating.
		try {
			super.dispatchDraw(canvas);
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}

	private void doActionDown(MotionEvent event) {
		if (!mIsRecord && mFirstItemIndex == 0) {
			mStartY = (int) event.getY();
			mIsRecord = true;
		}
	}

	private void doActionMove(MotionEvent event) {
		mMoveY = (int) event.getY();
		// A drag that began lower in the list starts recording here once the list reaches its top,
		// so the pull is measured from that point.
		if (!mIsRecord && mFirstItemIndex == 0) {
			mStartY = (int) event.getY();
			mIsRecord = true;
		}
		if (mIsRecord && mViewState != 3) {
			// Example with an 80-pixel header: a 100-pixel drag gives tempY 50, padding -30 and
			// state 1. A 200-pixel drag gives tempY 100, which is over 80, so the state becomes 2
			// with padding 20.
			int tempY = (mMoveY - mStartY) / RATIO;
			switch (mViewState) {
			case 0:
				if (tempY > 0) {
					mHeadView.setPadding(0, tempY - mHeadContentHeight, 0, 0);
					switchViewState(1);
				}
				break;

			case 1:
				mHeadView.setPadding(0, tempY - mHeadContentHeight, 0, 0);
				if (tempY < 0) {
					switchViewState(0);
				} else if (tempY > mHeadContentHeight) {
					switchViewState(2);
				}
				break;

			case 2:
				mHeadView.setPadding(0, tempY - mHeadContentHeight, 0, 0);
				if (tempY >= 0 && tempY <= mHeadContentHeight) {
					mBack = true;
					switchViewState(1);
				} else if (tempY < 0) {
					switchViewState(0);
				}
				break;
			}
		}
	}

	private void init(Context context) {
		initHeadView(context);
		initLoadMoreView(context);

		// The list registers itself for these callbacks, so replacing either listener from outside
		// would stop mFirstItemIndex updates or dealPress calls.
		setOnScrollListener(this);
		setOnItemClickListener(this);
	}

	private void initHeadView(Context context) {
		mHeadView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, null);

		mArrowImageView = (ImageView) mHeadView.findViewById(R.id.pull_to_refresh_image);
		mArrowImageView.setMinimumWidth(60);
		mHeadProgressBar = (ProgressBar) mHeadView.findViewById(R.id.pull_to_refresh_progress);
		mRefreshTextview = (TextView) mHeadView.findViewById(R.id.pull_to_refresh_text);
		mLastUpdateTextView = (TextView) mHeadView.findViewById(R.id.pull_to_refresh_updated_at);

		// The header is measured before layout so that its height can set both the hidden offset
		// and the pull thresholds.
		Tool.measureView(mHeadView);
		mHeadContentHeight = mHeadView.getMeasuredHeight();
		mHeadContentWidth = mHeadView.getMeasuredWidth();

		// hide the header above the list until it is pulled down
		mHeadView.setPadding(0, -1 * mHeadContentHeight, 0, 0);
		mHeadView.invalidate();
		// Added as a non-selectable header, so it takes list position 0 ahead of the data rows.
		addHeaderView(mHeadView, null, false);

		// Flips the arrow 180 degrees about its centre in 250 ms. fillAfter keeps it flipped until
		// the animation is cleared.
		animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);
		reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);
	}

	private void initLoadMoreView(Context context) {
		mFootView = LayoutInflater.from(context).inflate(R.layout.listview_loadmore, null);
		mLoadMoreView = mFootView.findViewById(R.id.btn_loadmore);
		mLoadMoreTextView = (TextView) mFootView.findViewById(R.id.tv_loadmore);
		mLoadingView = mFootView.findViewById(R.id.pb_load_progress);
		mLoadMoreView.setOnClickListener(this);
		addFooterView(mFootView);
	}

	private void onRefresh() {
		if (mOnRefreshListener != null) {
			mOnRefreshListener.OnRefresh();
		}
	}

	private void updateLoadMoreViewState(int loadMoreState) {
		switch (loadMoreState) {
		case 0:
			mLoadingView.setVisibility(View.GONE);
			mLoadMoreTextView.setVisibility(View.VISIBLE);
			mLoadMoreTextView.setText("查看更多");
			break;
		case 1:
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadMoreTextView.setVisibility(View.GONE);
			break;
		case 2:
			mLoadingView.setVisibility(View.GONE);
			mLoadMoreTextView.setVisibility(View.VISIBLE);
			mLoadMoreTextView.setText("已经到底");
			break;
		}
		mLoadMoreState = loadMoreState;
	}

	public void clickMoreBtn() {
		// Only an idle footer starts a load, so taps while a load is running or after the end are
		// ignored.
		if (mLoadMoreListener != null && mLoadMoreState == 0) {
			updateLoadMoreViewState(1);
			mLoadMoreListener.OnLoadMore();
		}
	}

	public void clickMoreBtn(int loadMoreState) {
		// The given state replaces the current one first. Passing 0 therefore starts a load even
		// if one is running or the end was reached, and any other value is only stored.
		mLoadMoreState = loadMoreState;
		if (mLoadMoreListener != null && mLoadMoreState == 0) {
			updateLoadMoreViewState(1);
			mLoadMoreListener.OnLoadMore();
		}
	}

	public void doActionUp(MotionEvent event) {
		mIsRecord = false;
		mBack = false;

		if (mViewState != 3) {
			switch (mViewState) {
			case 1:
				mHeadView.setPadding(0, -1 * mHeadContentHeight, 0, 0);
				switchViewState(0);
				break;

			case 2:
				mHeadView.setPadding(0, 0, 0, 0);
				switchViewState(3);
				// The listener runs after the state is already 3, so further drags cannot trigger
				// it again until onRefreshComplete.
				onRefresh();
				break;
			}
		}
		return;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_loadmore:
			clickMoreBtn();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View convertView, int position, long id) {
		dealPress(mItemListener, convertView, position, id);
	}

	public void onLoadEnd(int loadstate) {
		updateLoadMoreViewState(loadstate);
	}

	/**
	 * true shows the end text and blocks clickMoreBtn(); false returns the footer to idle so it
	 * can be tapped again.
	 */
	public void onLoadMoreComplete(boolean isEnd) {
		if (isEnd) {
			updateLoadMoreViewState(2);
		} else {
			updateLoadMoreViewState(0);
		}
	}

	public void onRefreshComplete() {
		// Call once the refresh work is done. It hides the header, stamps the time and returns to
		// state 0.
		mHeadView.setPadding(0, -1 * mHeadContentHeight, 0, 0);
		mLastUpdateTextView.setVisibility(android.view.View.VISIBLE);
		mLastUpdateTextView.setText("最近更新:" + new Date().toLocaleString());
		switchViewState(0);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mFirstItemIndex = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			// Turns list positions into adapter indices by removing the header rows, and the
			// header's own negative index is skipped. Example: one header with positions 0 to 5
			// visible gives indices 0 to 4.
			int startIndex = getFirstVisiblePosition() - this.getHeaderViewsCount();
			int endIndex = getLastVisiblePosition() - this.getHeaderViewsCount();
			ArrayList<Integer> canloadIndexList = new ArrayList<Integer>();
			for (int index = startIndex; index <= endIndex; index++) {
				if (index >= 0) {
					canloadIndexList.add(index);
				}
			}
			// Once headers or footers are added, the list wraps its adapter in
			// HeaderViewListAdapter, so the real adapter is unwrapped before it is told which rows
			// may load images.
			if (getAdapter() instanceof HeaderViewListAdapter) {
				HeaderViewListAdapter hvla = (HeaderViewListAdapter) getAdapter();
				if (hvla.getWrappedAdapter() instanceof BaseAdapterInterface) {
					((BaseAdapterInterface) hvla.getWrappedAdapter()).setCanLoadImgArray(canloadIndexList);
					((BaseAdapterInterface) hvla.getWrappedAdapter()).updateChange();
				}
			} else {
				if (getAdapter() instanceof BaseAdapterInterface) {
					((BaseAdapterInterface) this.getAdapter()).setCanLoadImgArray(canloadIndexList);
					((BaseAdapterInterface) this.getAdapter()).updateChange();
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Pull handling runs only with a refresh listener and the list at its top. The event
		// always goes on to ListView as well, so normal scrolling keeps working.
		if (mOnRefreshListener != null && getFirstVisiblePosition() == 0) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				doActionDown(event);
				break;
			case MotionEvent.ACTION_MOVE:
				doActionMove(event);
				break;
			case MotionEvent.ACTION_UP:
				doActionUp(event);
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	public void removeFootView() {
		if (mFootView != null) {
			removeFooterView(mFootView);
		}
	}

	public void setMyItemListener(IOnMyItemListener mItemListener) {
		this.mItemListener = mItemListener;
	}

	public void setOnLoadMoreListener(IOnLoadMoreListener loadMoreListener) {
		mLoadMoreListener = loadMoreListener;
	}

	public void setOnRefreshListener(IOnRefreshListener onRefreshListener) {
		mOnRefreshListener = onRefreshListener;
	}

	public void switchViewState(int state) {
		switch (state) {
		case 0:
			mArrowImageView.clearAnimation();
			mArrowImageView.setImageResource(R.drawable.arrow);
			break;

		case 1:
			mHeadProgressBar.setVisibility(View.GONE);
			mArrowImageView.setVisibility(View.VISIBLE);
			mRefreshTextview.setText("下拉可以刷新");
			mArrowImageView.clearAnimation();
			if (mBack) {
				mBack = false;
				mArrowImageView.clearAnimation();
				mArrowImageView.startAnimation(reverseAnimation);
			}
			break;

		case 2:
			mHeadProgressBar.setVisibility(View.GONE);
			mArrowImageView.setVisibility(View.VISIBLE);
			mRefreshTextview.setText("松开获取更多");
			mArrowImageView.clearAnimation();
			mArrowImageView.startAnimation(animation);
			break;

		case 3:
			mHeadProgressBar.setVisibility(View.VISIBLE);
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.GONE);
			mRefreshTextview.setText("正在加载");
			break;

		default:
			// Unknown states return before mViewState is stored, so they change nothing.
			return;
		}
		mViewState = state;
	}
}
