/*
 * Builds PageRank under Robolectric and reads its pager's child fragments by position: 0 holds the
 * main banner, 1 and 2 the month and hot ranks, and 3 the topic list. Both tests of home content
 * share loadedHome, which returns only once all four loads have landed, since they arrive
 * separately. The taps test then replays the click-report service intents itself, and the
 * side-button test feeds an online parameter through a system property before the start activity
 * runs.
 */
package com.aldero.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.aldero.ServerTestBase;
import com.aldero.coolhu.IdianStoreActivity;
import com.aldero.coolhu.PageBanner;
import com.aldero.coolhu.PageRank;
import com.aldero.model.Banner;
import com.aldero.model.Game;
import com.aldero.service.ReportBannerClick;
import com.dradelin.koohoo.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The home page and its banner/topic taps, from the MOSTNEW tab's PageRank. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest extends ServerTestBase {

	/**
	 * The side-button test sets this property for the whole JVM, and MobclickAgent reads it on
	 * every updateOnlineConfig, so leaving it set would change the side button in later tests.
	 */
	@After
	public void clearOnlineConfig() {
		System.clearProperty("koohoo.umeng.onlineConfig");
	}

	/** PageRank's pager pages once the banner, both ranks and the topics have come in. */
	static List<Fragment> loadedHome() throws Exception {
		// setup() runs create, start and resume, so the pager and its child fragments exist by the
		// next line.
		FragmentActivity page = Robolectric.buildActivity(PageRank.class).setup().get();
		List<Fragment> pages = page.getSupportFragmentManager().findFragmentById(R.id.vp_rank_type)
				.getChildFragmentManager().getFragments();
		// A banner tag is only set once a Banner has been bound to the image view, which makes it
		// a usable sign that the banner load finished.
		waitFor(() -> banner(pages.get(0)).getTag() != null && items(list(pages.get(1)), Game.class).size() > 0
				&& items(list(pages.get(2)), Game.class).size() > 0 && items(list(pages.get(3)), Banner.class).size() > 0);
		return pages;
	}

	static ImageView banner(Fragment f) {
		return (ImageView) f.getView().findViewById(R.id.iv_bannerMain);
	}

	static ListView list(Fragment f) {
		// The rank pages hold lv_main and the topic page lv_thematic; checking for lv_main first
		// lets one helper serve pages 1 to 3.
		return (ListView) f.getView().findViewById(f.getView().findViewById(R.id.lv_main) != null ? R.id.lv_main : R.id.lv_thematic);
	}

	@Test
	public void homeShowsBannerMonthAndHotRanksAndTopics() throws Exception {
		List<Fragment> pages = loadedHome();
		assertEquals("1001", ((Banner) banner(pages.get(0)).getTag()).getGoodsId());
		assertTrue(banner(pages.get(0)).hasOnClickListeners());
		// month and hot ranks, most played first
		assertEquals(List.of("仙侠奇缘", "欢乐斗牌", "剑影江湖", "星海远征", "小镇农场"), items(list(pages.get(1)), Game.class));
		assertEquals(List.of("仙侠奇缘", "欢乐斗牌", "剑影江湖", "星海远征", "极速飞车"), items(list(pages.get(2)), Game.class));
		assertEquals(List.of("小镇农场", "近期热门", "春季活动", "玩家达人", "鲜花榜", "公告", "仙侠奇缘"), texts(list(pages.get(3)), R.id.title));
		// a row's icon came from the stand-in server through the configured image loader
		ListView month = list(pages.get(1));
		// With header views the ListView's adapter counts the headers first, so position
		// getHeaderViewsCount() is the first game row, not a header.
		String icon = ((Game) month.getAdapter().getItem(month.getHeaderViewsCount())).getStrIconUrl();
		ImageView iv = (ImageView) month.findViewById(R.id.iconImage);
		// Being a BitmapDrawable is not enough, since a placeholder could be one; the bitmap must
		// be the very one cached under this row's icon URL.
		waitFor(() -> iv.getDrawable() instanceof BitmapDrawable && MemoryCacheUtil.findCachedBitmapsForImageUri(icon,
				ImageLoader.getInstance().getMemoryCache()).contains(((BitmapDrawable) iv.getDrawable()).getBitmap()));
	}

	@Test
	public void bannerAndTopicTapsOpenTheirPagesAndReportTheClick() throws Exception {
		List<Fragment> pages = loadedHome();
		List<String> opened = new ArrayList<>();
		List<Intent> reports = new ArrayList<>();
		// Taps come in a fixed order, the banner then each visible topic row, which gives the
		// eight expected entries below in the same order.
		List<View> taps = new ArrayList<>(List.of(banner(pages.get(0))));
		for (int i = 0; i < list(pages.get(3)).getChildCount(); i++)
			taps.add(list(pages.get(3)).getChildAt(i));
		for (View v : taps) {
			v.performClick();
			Intent started = shadowOf(pages.get(0).getActivity()).getNextStartedActivity();
			Intent report = shadowOf(pages.get(0).getActivity()).getNextStartedService();
			// The started intent's first extra, in bundle iteration order, is shown after the
			// short class name. For example, the 近期热门 row gives "PageBanner 30010". The entry is
			// only unambiguous while each opened page gets a single extra, and "-" marks a tap
			// that started nothing.
			opened.add(started == null ? "-" : started.getComponent().getShortClassName().replace("com.aldero.coolhu.", "")
					+ (started.getExtras() == null ? "" : " " + started.getExtras().get(started.getExtras().keySet().iterator().next())));
			// Eight taps yield seven report intents, so one tap reports nothing, and the id set
			// checked below leaves out b7.
			if (report != null)
				reports.add(report);
		}
		assertEquals(List.of("PageGameDetail 1001", "PageGameDetail 1002", "PageBanner 30010", "PageShow " + server.getBaseUrl()
				+ "/app/upload/huodong/b4.png", "PageMyCoolHu 10002", "PageFlowersList", "-", "PageGameDetail 1004"), opened);
		for (Intent report : reports)
			Robolectric.buildService(ReportBannerClick.class, report).create().startCommand(0, 1);
		waitFor(() -> server.received("doBannerClickNums").size() == 7);
		// A TreeSet collapses duplicate ids; together with the size of 7 waited for above,
		// equality with seven ids means each was reported once.
		Set<Object> ids = new TreeSet<>();
		server.received("doBannerClickNums").forEach(q -> ids.add(q.get("baID")));
		assertEquals(Set.of("b1", "b2", "b3", "b4", "b5", "b6", "b8"), ids);
		// the topic's game list
		ListView games = (ListView) Robolectric.buildActivity(PageBanner.class, new Intent().putExtra("BANNER_GAME_CATEGORY", 30010))
				.setup().get().findViewById(R.id.lv_items_common);
		// 30010 is the category the 近期热门 topic tap passed on, so this is the game list that tap
		// leads to.
		waitFor(() -> items(games, Game.class).equals(List.of("仙侠奇缘", "星海远征", "小镇农场", "泡泡龙宫")));
	}

	/** S5: the home banner is fetched even when the topic page filled the shared banner list first. */
	@Test
	public void bannerLoadsWhenTopicsCameFirst() throws Exception {
		// The first load fills the shared banner list. The second load must still issue exactly
		// one new getBannerInfo and wire the banner's click.
		loadedHome();
		int before = server.received("getBannerInfo").size();
		List<Fragment> again = loadedHome();
		assertEquals(before + 1, server.received("getBannerInfo").size());
		assertTrue(banner(again.get(0)).hasOnClickListeners());
	}

	/** The online parameter index_youyi_btn, fetched at the start, turns the left side button to new-server games. */
	@Test
	public void sideButtonFollowsItsOnlineParameter() throws Exception {
		// This must be set before the activity starts, because MobclickAgent reads the property
		// when updateOnlineConfig is called.
		System.setProperty("koohoo.umeng.onlineConfig", "{\"index_youyi_btn\":\"xinfu\"}");
		Robolectric.buildActivity(IdianStoreActivity.class, launch()).setup();
		// MobclickAgent posts its answer to the main looper, and idling delivers it before the
		// home page is built.
		ShadowLooper.idleMainLooper(); // the online parameters come in
		ImageView side = (ImageView) loadedHome().get(0).getView().findViewById(R.id.iv_prerogative);
		// With "xinfu" the side button shows banner_btn_raiders, and tapping it opens PageBanner
		// titled 新服游戏.
		assertEquals(R.drawable.banner_btn_raiders, shadowOf(side.getDrawable()).getCreatedFromResId());
		side.performClick();
		assertEquals("新服游戏", nextActivity(PageBanner.class).getStringExtra("page_banner_title"));
	}
}
