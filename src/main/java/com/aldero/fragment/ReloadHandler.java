/*
 * Reloads the owner's game list on message 111: it clears the current list, rereads local storage
 * through GameManager and hands the fresh list to the adapter, printing any failure.
 */
package com.aldero.fragment;

import android.os.Handler;
import android.os.Message;

import com.aldero.manager.GameManager;

class ReloadHandler extends Handler {

	final PlayingFragment owner;

	ReloadHandler(PlayingFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		case 111:
			try {
				owner.data.clear();
				GameManager.getIns().readPlayingListFromLocal(
						owner.activity);
				owner.data = GameManager.getIns().getGameList(
						"PLAYINGGAME", null);
				owner.mAdapter.refreshData(owner.data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
