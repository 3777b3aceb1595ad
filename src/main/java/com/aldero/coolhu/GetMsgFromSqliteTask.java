/*
 * Loads the local user's message records off the UI thread into the shared GlobalSetting list,
 * then calls back the owning PageMsg through onGetDataCommplete. When the first read gives null or
 * no records, the list from MessageItem.getMsgList(0) is saved through the same service and the
 * records are read again.
 */
package com.aldero.coolhu;

import android.os.AsyncTask;

import com.aldero.constants.GlobalSetting;
import com.aldero.model.LocalUser;
import com.aldero.model.MessageItem;
import com.aldero.model.MessageRecord;

import java.util.Vector;

class GetMsgFromSqliteTask extends AsyncTask<Void, Void, Void> {

	final PageMsg page;

	GetMsgFromSqliteTask(PageMsg page) {
		this.page = page;
	}

	@Override
	protected Void doInBackground(Void... params) {
		Vector<MessageRecord> MessageRecords = page.mMsgService.getMessageRecords(LocalUser.getIns().getUserMyself()
				.getId());
		GlobalSetting.getInstance().setMsgRecords(MessageRecords);
		if (GlobalSetting.getInstance().getMsgRecords() == null
				|| GlobalSetting.getInstance().getMsgRecords().size() == 0) {
			Vector<MessageItem> mList = MessageItem.getMsgList(0);
			page.mMsgService.saveMessageItem(mList);
			Vector<MessageRecord> msgs = page.mMsgService.getMessageRecords(LocalUser.getIns().getUserMyself().getId());
			GlobalSetting.getInstance().setMsgRecords(msgs);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// This runs on the UI thread after doInBackground, so PageMsg can rebind its list and
		// adapter here.
		page.onGetDataCommplete();

	}

}
