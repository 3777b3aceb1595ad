/*
 * Opens PageSearch the way the search dialog does, with an ACTION_SEARCH intent carrying the query
 * "小". It then checks the two result tabs' counts, the games and users lists, and the history row
 * the suggestion provider now returns for that query.
 */
package com.aldero.store;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.aldero.ServerTestBase;
import com.aldero.coolhu.PageSearch;
import com.aldero.model.Game;
import com.aldero.model.User;
import com.dradelin.koohoo.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The search dialog's query opens PageSearch with games, users and their counts, and is kept as history. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest extends ServerTestBase {

	@Test
	public void searchListsGamesAndUsersAndKeepsTheQuery() throws Exception {
		// A searchable activity receives the dialog's query in SearchManager.QUERY on an
		// ACTION_SEARCH intent, so this intent imitates a real search.
		Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "小");
		Activity page = Robolectric.buildActivity(PageSearch.class, search).setup().get();
		RadioGroup tabs = (RadioGroup) page.findViewById(R.id.searchResultTab);
		ListView games = (ListView) page.findViewById(R.id.listViewGameRanks);
		ListView users = (ListView) page.findViewById(R.id.listViewUserRanks);
		// The user tab label carries the count in brackets, so "用户(2)" matching means the user
		// results have been applied to the tab as well as the list.
		waitFor(() -> later() && "用户(2)".equals(((TextView) tabs.getChildAt(1)).getText().toString())
				&& items(games, Game.class).size() == 2 && items(users, User.class).size() == 2);
		assertEquals("游戏(2)", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals(List.of("小镇农场", "山海异闻录"), items(games, Game.class));
		assertEquals(List.of("小虎", "游戏小编"), items(users, User.class));

		// the query went into the search history that the search dialog suggests from
		waitFor(() -> {
			// The suggestions path of MySuggestionProvider, the same table the search dialog reads
			// its suggestions from.
			Cursor history = page.getContentResolver().query(Uri.parse("content://com.aldero.provider.MySuggestionProvider/suggestions"),
					null, null, null, null);
			// On an empty history moveToFirst is false, so the condition keeps failing until the
			// query row has been written.
			return history.moveToFirst() && "小".equals(history.getString(history.getColumnIndex("query")));
		});
	}
}
