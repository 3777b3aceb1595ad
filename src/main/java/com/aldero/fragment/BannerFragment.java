/*
 * Shows a home list page whose header holds a large banner image and two side buttons, with the
 * list body filled from GameManager through RankBasicList. onCreateView inflates the page, adds
 * the header, hands the list to RankBasicList and then calls loadData, which starts
 * GetDetailAsynTask only while mBanner still reports category -1. The task fills the shared
 * mBanner on a worker thread through getBanner, and onPostExecute calls loadCommplete on the main
 * thread, which sizes the header images and attaches the click handlers. A tap on the banner is
 * routed by the category getBanner stored, so clicks read the same mBanner the task wrote.
 */
package com.aldero.fragment;

import com.dradelin.koohoo.R;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.aldero.basic.RankBasicList;
import com.aldero.constants.AlderoApplication;
import com.aldero.coolhu.PageBanner;
import com.aldero.coolhu.PageFlowersList;
import com.aldero.coolhu.PageGameDetail;
import com.aldero.coolhu.PageGameGiftBag;
import com.aldero.coolhu.PageMyCoolHu;
import com.aldero.coolhu.PageShow;
import com.aldero.http.SyncHttp;
import com.aldero.image.AsyncImageLoader;
import com.aldero.list.CustomListView;
import com.aldero.manager.GameManager;
import com.aldero.model.Banner;
import com.aldero.model.LocalUser;
import com.aldero.service.ReportBannerClick;
import com.aldero.thread.ThreadPool;
import com.aldero.util.Logger;
import com.aldero.util.Util;

import org.json.JSONObject;

public class BannerFragment extends Fragment implements OnClickListener {
	private View view = null;
	private static final String TAG = "BannerFragment";
	private static final String KEY = "KEY";
	private String key;
	private String defaultHello = "default value";
	private LinearLayout loading = null;// 中央Loading
	private RankBasicList basicList = null;
	private CustomListView lv_main;// 精品推荐列表
	ImageView iv_bannerMain;// 首页大图
	ImageView iv_prerogative;// 特权按钮
	ImageView iv_raiders;// 攻略
	private AsyncImageLoader mImageLoader;
	Banner mBanner;

	/**
	 * Stores the index in the arguments bundle rather than a field, so it survives the framework
	 * recreating the fragment; onCreate reads it back under KEY.
	 */
	public static BannerFragment newInstance(final String index) {
		BannerFragment f = new BannerFragment();
		Bundle b = new Bundle();
		b.putString(KEY, index);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Without arguments, key falls back to defaultHello.
		key = bundle != null ? bundle.getString(KEY) : defaultHello;
		mImageLoader = new AsyncImageLoader();
		// mBanner is created once per fragment instance, so a view rebuilt later still holds the
		// fetched banner and loadData skips the request.
		mBanner = new Banner();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.page_list, container, false);
		loading = (LinearLayout) view.findViewById(R.id.loading);
		lv_main = (CustomListView) view.findViewById(R.id.lv_main);

		// 设置列表数据
		if (null == basicList) {
			// basicList is kept across view recreation; only the first onCreateView builds it.
			basicList = new RankBasicList();
		}
		// 添加首页大图
		addHead(lv_main);

		// 添加按条数默认“按最新排序”
		basicList.initListView(
				getActivity(),
				view,
				R.id.lv_main,
				GameManager.getIns().getGameList("MOSTNEW", "30001"),
				Integer.valueOf("30001"), 1);

		// Runs after addHead because loadCommplete writes into iv_bannerMain and the two buttons
		// that addHead looked up.
		loadData();

		return view;
	}

	/**
	 * 添加 大图
	 */
	private void addHead(ListView listview) {
		// Inflated without a parent and added as a list header, so it scrolls with the rows
		// instead of staying fixed.
		View head = LayoutInflater.from(getActivity()).inflate(R.layout.page_banner, null);
		listview.addHeaderView(head);

		iv_bannerMain = (ImageView) head.findViewById(R.id.iv_bannerMain);
		iv_prerogative = (ImageView) head
				.findViewById(R.id.iv_prerogative);
		iv_raiders = (ImageView) head.findViewById(R.id.iv_raiders);
		// The two preference values choose each side button's drawable; with the defaults,
		// iv_prerogative keeps its layout image and iv_raiders is given banner_btn_prerogative.
		String type = ((AlderoApplication) AlderoApplication.getContext()).getAppPreferences()
				.getString("config_btn_01", "zhongwen");
		if (!type.equals("zhongwen")) {
			iv_prerogative.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.banner_btn_raiders));
		}
		String type2 = ((AlderoApplication) AlderoApplication.getContext()).getAppPreferences()
				.getString("config_btn_02", "gonglve");
		if (type2.equals("gonglve")) {
			iv_raiders.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.banner_btn_prerogative));
		}
	}

	/**
	 * 获取首页大图
	 * 
	 * @param banner
	 */
	final Banner getBanner(Banner banner) {
		// Posts a getBannerInfo request with the current user ID and copies the reply's bannerMain
		// object into the given banner, which is also returned. Any exception is caught and
		// printed here, so fields set before the failure stay and later ones keep their previous
		// values.
		try {
			JSONObject json = new JSONObject();
			json.put("method", "getBannerInfo");
			json.put("userID", LocalUser.getIns().getUserID());

			Logger.getInstance().w(TAG, "===json===" + json);

			SyncHttp syncHttp = new SyncHttp();
			String resultStr = syncHttp.httpPost(
					"http://203.0.113.10:8085/api/android", json.toString()
							.getBytes());
			JSONObject jsonObject = new JSONObject(resultStr);
			Logger.getInstance().w(TAG, "===jsonObject===" + jsonObject);
			int code = jsonObject.getInt("code");
			jsonObject.optString("message");
			JSONObject obj = jsonObject.optJSONObject("bannerMain");

			// A code of 0 counts as failure and jumps to the catch before any banner field is set.
			if (code == 0)
				throw new Exception();
			banner.setCategory(obj.getInt("isLink"));
			banner.setStrImageUrl(obj.optString("baImg"));
			banner.setBannerID(obj.optString("baID"));
			banner.setPrerogativeUrl(obj
					.optString("prerogativeUrl"));
			banner.setRaidersUrl(obj.optString("raidersUrl"));

			// isLink selects which extra fields are read; for example isLink 3 parses baLink as an
			// integer game category, and a non-numeric or missing baLink throws
			// NumberFormatException into the catch. Categories 1, 5 and 6 reuse baLink as a goods
			// ID or user ID.
			switch (banner.getCategory()) {
			case 1:
				banner.setGoodsId(obj.optString("baLink"));
				break;
			case 3:
				banner.setGameCategory(Integer.parseInt(obj
						.optString("baLink")));
				break;
			case 4:
				banner.setHuodong(obj.optString("huodongpic"));
				break;
			case 5:
				banner.setGoodsId(obj.optString("baLink"));
				banner.setGameName(obj.optString("gamename"));
				banner.setStarNums(obj.getInt("starnums"));
				banner.setXuanChuan(obj.optString("xuanchuan"));
				banner.setConsumeFlow(obj.optString("consumeFlow"));
				break;
			case 6:
				banner.setUserID(obj.optString("baLink"));
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return banner;
	}

	/**
	 * Runs on the main thread from onPostExecute; it always hides the loader, and on success shows
	 * the banner and attaches the click handlers, otherwise shows a failure message through
	 * Util.markText.
	 */
	final void loadCommplete(boolean flag) {
		loading.setVisibility(View.GONE);
		if (flag) {
			// The bitmap returned directly and the one delivered to imageLoaded get the same
			// sizing, so both paths leave the header laid out the same.
			Bitmap bitmap = mImageLoader.loadBitmap(
					mBanner.getStrImageUrl(),
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap bitmap, String strUrl) {
							iv_bannerMain.setImageBitmap(bitmap);
							// Header height is screen width × 0.75 × 16 / 35: on a 720-pixel-wide
							// screen 720 × 0.75 = 540, × 16 / 35 ≈ 246.9, truncated to 246, and
							// each side button gets 246 / 2 − 2 = 121.
							int height = (int) (Util
									.getScreenWidth(getActivity()) * 0.75
									* 16.0 / 35.0);
							setParam(iv_bannerMain, height);
							setParams(iv_prerogative, height / 2 - 2);
							setParams(iv_raiders, height / 2 - 2);
						}

						@Override
						public void imageLoadFailed(Bitmap bitmap, String strUrl) {
						}
					});
			if (bitmap != null) {
				iv_bannerMain.setImageBitmap(bitmap);
				int height = (int) (Util.getScreenWidth(getActivity())
						* 0.75
						* 16.0 / 35.0);
				setParam(iv_bannerMain, height);
				setParams(iv_prerogative, height / 2 - 2);
				setParams(iv_raiders, height / 2 - 2);
			} else {
				// With no bitmap returned yet, banner_bg fills the slot; imageLoaded replaces it
				// if the callback fires later.
				iv_bannerMain.setImageResource(R.drawable.banner_bg);
			}
			// The fragment itself handles the banner tap, routing it through onClick below by
			// mBanner's category.
			iv_bannerMain.setTag(mBanner);
			iv_bannerMain.setOnClickListener(this);
			iv_raiders.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(),
							PageGameGiftBag.class);
					startActivity(intent);
				}
			});
			iv_prerogative.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The preference is read again at tap time, so a changed config_btn_01 takes
					// effect without rebuilding the header; both branches open PageBanner with
					// category 30005 and differ only in the title extra.
					String type = ((AlderoApplication) AlderoApplication.getContext())
							.getAppPreferences()
							.getString("config_btn_01", "zhongwen");
					if (type.equals("zhongwen")) {
						Intent intent = new Intent();
						intent.putExtra(
								"BANNER_GAME_CATEGORY",
								30005);
						intent.putExtra(
								"page_banner_title",
								"中文游戏");
						intent.setClass(getActivity(),
								PageBanner.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent();
						intent.putExtra(
								"BANNER_GAME_CATEGORY",
								30005);
						intent.putExtra(
								"page_banner_title",
								"新服游戏");
						intent.setClass(getActivity(),
								PageBanner.class);
						startActivity(intent);
					}
				}
			});
		} else {
			Util.markText(getActivity(), "获取失败!");
		}
	}

	/**
	 * 加载首页大图
	 */
	private void loadData() {
		// 只看本页自己的大图是否已取到；专题页填的共享列表与它无关
		if (mBanner.getCategory() == -1) {
			loading.setVisibility(View.VISIBLE);
			// From Honeycomb on, AsyncTask.execute runs tasks one after another on a shared serial
			// executor, so newer platforms submit to ThreadPool's executor instead, and older ones
			// use execute.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				new GetDetailAsynTask().executeOnExecutor(ThreadPool.getExecutor(),
						new Void[] { null });
			} else {
				new GetDetailAsynTask().execute();
			}
		} else {
			loading.setVisibility(View.GONE);
		}
	}

	/**
	 * 
	 * @ClassName: GetDetailAsynTask
	 * @Description: 获取首页大图
	 */
	class GetDetailAsynTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Passed by onPostExecute to loadCommplete to choose between showing the banner and
		 * showing the failure message.
		 */
		boolean isSuccess = false;

		@Override
		protected Void doInBackground(Void... paramArrayOfParams) {
			// Runs on a worker thread and writes into the shared mBanner, which the main thread
			// reads in loadCommplete and onClick once this returns.
			try {
				// 获取首页大图
				getBanner(mBanner);
				isSuccess = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			loadCommplete(isSuccess);
		}
	}

	/**
	 * Sizes the main banner to the width left of layout_secondtxt at the given height, with a
	 * 4-pixel bottom margin; RelativeLayout params only apply when the banner's parent is a
	 * RelativeLayout.
	 */
	final void setParam(ImageView iv, int height) {
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, height);
		param.setMargins(0, 0, 0, 4);
		param.addRule(RelativeLayout.LEFT_OF, R.id.layout_secondtxt);
		iv.setLayoutParams(param);
	}

	/**
	 * Side buttons take a quarter of the screen width, e.g. 180 pixels on a 720-pixel screen, with
	 * 4-pixel left and bottom margins; LinearLayout params only apply when their parent is a
	 * LinearLayout.
	 */
	final void setParams(ImageView iv, int height) {
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				(int) (Util.getScreenWidth(getActivity()) * 0.25),
				height);
		param.setMargins(4, 0, 0, 4);
		iv.setLayoutParams(param);
	}

	@Override
	public void onResume() {
		super.onResume();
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
	}

	@Override
	public void onClick(View v) {
		// Routes a banner tap by the category getBanner stored: 1 and 5 open game detail with the
		// goods ID, 3 opens PageBanner with the parsed game category, 4 opens PageShow with
		// huodongpic, 6 opens a user's page and 8 opens PageFlowersList; other values open
		// nothing.
		switch (mBanner.getCategory()) {
		case 1:
		case 5:
			Intent intent = new Intent();
			intent.putExtra("strGoodsID", mBanner.getGoodsId());
			intent.setClass(getActivity(), PageGameDetail.class);
			startActivity(intent);
			break;
		case 3:
			Intent bannerIntent = new Intent();
			bannerIntent.putExtra("BANNER_GAME_CATEGORY",
					mBanner.getGameCategory());
			bannerIntent.setClass(getActivity(), PageBanner.class);
			startActivity(bannerIntent);
			break;
		case 4:
			Intent showIntent = new Intent();
			showIntent.putExtra("huodongpic", mBanner.getHuodong());
			showIntent.setClass(getActivity(), PageShow.class);
			startActivity(showIntent);
			break;
		case 6:
			Intent intentCoolhu = new Intent(getActivity(),
					PageMyCoolHu.class);
			intentCoolhu.putExtra("USERID", mBanner.getUserID());
			startActivity(intentCoolhu);
			break;
		case 8:
			startActivity(new Intent(getActivity(),
					PageFlowersList.class));
			break;
		default:
			break;
		}
		// Every tap except category 7 is reported to ReportBannerClick with the banner ID,
		// including taps that opened no page.
		if (mBanner.getCategory() != 7) {
			Intent i = new Intent(getActivity(), ReportBannerClick.class);
			i.putExtra("baID", mBanner.getBannerID());
			getActivity().startService(i);
		}
	}

}
