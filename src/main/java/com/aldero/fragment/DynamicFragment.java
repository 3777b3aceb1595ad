/*
 * Shows a paged, pull-to-refresh list of recent entries fetched for the type in key, with a login
 * prompt or an empty-state text for type "2". Load-more and refresh callbacks from the list view
 * and the Handler codes -999 and -972 all end in excuteGetNearbyList, which runs at most one
 * GetNearbyTask at a time. The task fetches a page into a copy of mNearByList on a worker thread
 * and swaps it in on the main thread. onLoadCommplete then advances pageIndex, updates
 * DynamicAdapter and clears mTask so the next fetch may start.
 */
package com.aldero.fragment;

import com.dradelin.koohoo.R;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.TextView;

import com.aldero.adapter.DynamicAdapter;
import com.aldero.constants.GlobalSetting;
import com.aldero.http.SyncHttp;
import com.aldero.list.CustomListView;
import com.aldero.listener.IOnLoadMoreListener;
import com.aldero.listener.IOnRefreshListener;
import com.aldero.model.Dynamic;
import com.aldero.model.LocalUser;
import com.aldero.thread.ThreadPool;
import com.aldero.util.Logger;
import com.aldero.util.PageUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class DynamicFragment extends Fragment implements IOnLoadMoreListener,
		IOnRefreshListener {
	private View view = null;
	private static final String TAG = "DynamicFragment";
	private static final String KEY_NEARBY_FRAGMENT = "key_nearby_fragment";
	private String key;
	private DynamicAdapter mAdapter;
	CustomListView mListView;
	private Button btn_login;
	private String defaultHello = "default value";
	private TextView tv_noFriend;
	ArrayList mNearByList;
	private Handler mHandler;
	int pageIndex = 0;
	boolean mIsManualRefresh;
	private volatile boolean mLoadFailed;
	private GetNearbyTask mTask;

	/**
	 * The string goes into the arguments under KEY_NEARBY_FRAGMENT, becomes key in onCreate, and
	 * is sent as the request type.
	 */
	public static DynamicFragment newInstance(final String context) {
		DynamicFragment f = new DynamicFragment();
		Bundle b = new Bundle();
		b.putString(KEY_NEARBY_FRAGMENT, context);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		key = bundle != null ? bundle.getString(KEY_NEARBY_FRAGMENT)
				: defaultHello;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.page_list_nearby_new, container, false);

		mListView = (CustomListView) view.findViewById(R.id.lv_nearby_new);
		btn_login = (Button) view.findViewById(R.id.btn_login);
		btn_login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PageUtil.jump2Login(getActivity());
			}
		});
		tv_noFriend = (TextView) view.findViewById(R.id.tv_noFriend);

		// Codes -999 and -972 both start a fetch; -971 carries a user ID in obj and opens that
		// user's home page when it is non-empty. The same handler is passed to DynamicAdapter.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case -999:
					excuteGetNearbyList();
					break;
				case -972:
					excuteGetNearbyList();
					break;
				case -971:
					String userID = (String) msg.obj;
					if (!TextUtils.isEmpty(userID)) {
						PageUtil.jump2HomePage(getActivity(), userID);
					}
					break;
				default:
					break;
				}
			}
		};
		// The list and adapter survive view recreation, so returning to this fragment keeps the
		// loaded rows.
		if (mNearByList == null) {
			mNearByList = new ArrayList();
		}
		if (mAdapter == null) {
			mAdapter = new DynamicAdapter(getActivity(), mHandler);
		}
		mListView.setOnLoadMoreListener(this);
		mListView.switchViewState(2);
		mListView.doActionUp(null);
		mListView.setOnRefreshListener(this);
		// Tracks the last visible position and calls clickMoreBtn once scrolling stops at the end:
		// with first visible 5, 8 visible and 13 total, 5 + 8 = 13 matches; an empty list never
		// triggers it.
		mListView.setOnScrollListener(new OnScrollListener() {
			int m_nLastItem = 0;
			int m_totalItemCount = 0;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				m_nLastItem = firstVisibleItem + visibleItemCount;
				m_totalItemCount = totalItemCount;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (m_totalItemCount > 0) {
					if (m_nLastItem == m_totalItemCount
							&& scrollState == SCROLL_STATE_IDLE) {
						mListView.clickMoreBtn();
					}
				}
			}
		});
		mListView.setAdapter(mAdapter);
		return view;
	}

	/**
	 * 获取周边用户
	 */
	final void excuteGetNearbyList() {
		// mTask doubles as a busy flag: a request made while a task is pending is dropped, and
		// onLoadCommplete clears the flag.
		if (mTask == null) {
			mTask = new GetNearbyTask();
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				mTask.executeOnExecutor(ThreadPool.getExecutor(),
						new Void[] { null });
			} else {
				mTask.execute();
			}
		}
	}

	/**
	 * Posts a getRecent request for a page of 20 with the device IMEI, the user ID or an empty
	 * string when logged out, and key as type, then lets Dynamic parse the reply into list, which
	 * is returned. Any failure sets mLoadFailed and returns list as the parser left it.
	 */
	final ArrayList getNearbyList(int index, final ArrayList list) {
		try {
			JSONObject json = new JSONObject();
			json.put("method", "getRecent");
			json.put(
					"IMEI",
					GlobalSetting.getInstance()
							.getIMEI());

			if (!TextUtils.isEmpty(LocalUser.getIns().getUserID())) {
				json.put("userID", LocalUser.getIns().getUserID());
			} else {
				json.put("userID", "");
			}
			json.put("type", key);
			json.put("pageIndex", index);
			json.put("size", "20");

			SyncHttp syncHttp = new SyncHttp();

			Logger.getInstance().w(TAG, "======json==" + json);

			String resultStr = syncHttp.httpPost(
					"http://203.0.113.10:8085/api/android", json.toString()
							.getBytes());
			JSONObject jsonObject = new JSONObject(resultStr);
			Logger.getInstance()
					.w(TAG, "======jsonObject==" + jsonObject);

			Dynamic.getDynamicFormJson(jsonObject, list, mIsManualRefresh);

		} catch (Exception e) {
			e.printStackTrace();
			mLoadFailed = true;
		}
		return list;
	}

	/**
	 * 
	 * @ClassName: GetNearbyTask
	 * @Description: 获取周边用户
	 */
	class GetNearbyTask extends AsyncTask<Void, Void, Boolean> {
		int length = 0;
		// The page is read into a copy of mNearByList (a manual refresh clears the copy first).
		// The adapter shows mNearByList itself, so the copy only takes its place in onPostExecute.
		ArrayList fetched = null;

		@Override
		protected Boolean doInBackground(Void... arrayOfParams) {
			// Records the size before the fetch so growth can be measured afterwards.
			length = mNearByList.size();
			// Reset before each fetch so a failure from an earlier run does not mark this one
			// failed.
			mLoadFailed = false;
			fetched = getNearbyList(pageIndex, new ArrayList(mNearByList));
			if (mLoadFailed) {
				fetched = null;
				return false;
			}
			// Without a refresh, success means the list grew: 20 rows before and 40 after returns
			// true, while 20 after returns false, leaving pageIndex unchanged so the next load
			// asks for the same page. A refresh always counts as success.
			if (fetched.size() <= length && !mIsManualRefresh) {
				return false;
			} else {
				return true;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (fetched != null) {
				mNearByList = fetched;
			}
			onLoadCommplete(result);
			super.onPostExecute(result);
		}
	}

	/**
	 * 下拉加载完毕后回调
	 */
	final void onLoadCommplete(boolean result) {
		// mTask is null once onDestroy has run, so a late result updates nothing on screen.
		if (null == mTask) {
			return;
		}
		// For type 2, an empty result for a logged-in user hides the list and shows tv_noFriend.
		if (key.equals("2")) {
			if (mNearByList.size() <= 0 && LocalUser.isLogin()) {
				tv_noFriend.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				btn_login.setVisibility(View.GONE);
			}
		}
		// Only a successful fetch moves to the next page and hands the new list to the adapter.
		if (result) {
			pageIndex++;
			mAdapter.setDataList(mNearByList);
			mAdapter.notifyDataSetChanged();
		}
		// The load-more state ends on every outcome; a refresh also ends the pull-to-refresh state
		// and clears its flag.
		mListView.onLoadMoreComplete(false);

		if (mIsManualRefresh) {
			mAdapter.notifyDataSetChanged();
			mListView.onRefreshComplete();
			mIsManualRefresh = false;
		}

		mTask = null;
	}

	@Override
	public void OnLoadMore() {
		excuteGetNearbyList();
	}

	@Override
	public void OnRefresh() {
		// A refresh restarts from page 0 and goes through the handler; if a task is still running,
		// excuteGetNearbyList drops this request.
		mIsManualRefresh = true;
		pageIndex = 0;
		mHandler.sendEmptyMessage(-972);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Logged-out users on type 2 see only the login button; otherwise the list is shown and
		// the empty-state text stays hidden until a load finds nothing.
		if (!LocalUser.isLogin() && key.equals("2")) {
			tv_noFriend.setVisibility(View.GONE);
			btn_login.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		} else {
			tv_noFriend.setVisibility(View.GONE);
			btn_login.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}

		mListView.onRefreshComplete();
		// An empty list calls clickMoreBtn(0) on every resume, not only the first.
		if (mNearByList.isEmpty()) {
			mListView.clickMoreBtn(0);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing mTask makes a still-running task's onLoadCommplete return early; the task
		// itself is not cancelled.
		if (mTask != null) {
			mTask = null;
		}
		if (mAdapter != null) {
			mAdapter = null;
		}
	}

}
