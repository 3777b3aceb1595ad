/*
 * Base activity for fragment screens that receives game, person-page and category clicks. Person
 * clicks work on the fragment back stack, and category clicks open the rank page. Key presses go
 * to the parent activity when this one is embedded, and pause and resume are reported to the
 * analytics agent.
 */
package com.aldero.coolhu;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.aldero.listener.IOnGameClicListener;
import com.aldero.listener.IOnPersonPageClicListener;
import com.aldero.listener.IOnSortGridClickListener;
import com.aldero.model.Category;
import com.aldero.model.Game;
import com.aldero.model.User;
import com.umeng.analytics.MobclickAgent;

public class BasicFragmentActivity extends FragmentActivity implements IOnGameClicListener,IOnPersonPageClicListener,IOnSortGridClickListener{
	LinearLayout linearLayout=null;
	/**
	 * Both transaction fields are replaced on every person click, so they only ever hold the
	 * latest transaction.
	 */
	FragmentManager fragmentManager=null;
	FragmentTransaction fragmentTransaction=null; 

	protected void setLayoutID(int rID,String string) {

	}

	@Override
	public void onClickGame(int position, Game game) {

	}

	@Override
	public void onClickPeople(int position, User user){
		fragmentManager=getSupportFragmentManager();
		fragmentTransaction=fragmentManager.beginTransaction();
		// Positions 4 and 10 pop the top back-stack entry. Any other position commits a
		// transaction onto the back stack, although this method adds nothing to it.
		switch (position) {
		case 4:
			fragmentManager.popBackStack();
			break;
		case 10:
			fragmentManager.popBackStack();
			break;
		default:
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
			break;
		}


	}

	@Override
	public void onListClick(Category category) {
		// The category's label and code travel to PageSortRank as the extras strLabel and
		// category.
		Intent intent=new Intent(this,PageSortRank.class);			
		intent.putExtra("strLabel", category.getStrLabel());
		intent.putExtra("category", category.getCategory());
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When this activity runs inside a host such as a tab activity, getParent is non-null and
		// the host handles the key instead.
		Activity parent = getParent();
		if (parent == null) {
			return super.onKeyDown(keyCode, event);
		} else {
			return parent.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The pause and resume calls form a pair, so together they mark when this screen is in
		// front.
		MobclickAgent.onPause(this); //友盟统计
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); //友盟统计
	}
}
