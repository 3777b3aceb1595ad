/*
 * Lists the local user's conversations from the shared GlobalSetting record list. Every list
 * action goes through one Handler keyed by negative codes, and MessageAdapter gets the same
 * Handler. When the list is empty on resume, or after returning from a chat, a
 * GetMsgFromSqliteTask loads the records in the background and calls back onGetDataCommplete to
 * rebind the adapter. To delete, a row index picks mDelMessageRecord and opens the chat dialog,
 * and tapping an item there posts the delete code with that record. Each resume also broadcasts an
 * unread-message update.
 */
package com.aldero.coolhu;

import com.dradelin.koohoo.R;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.aldero.adapter.MessageAdapter;
import com.aldero.cache.MessageService;
import com.aldero.constants.GlobalSetting;
import com.aldero.model.MessageRecord;
import com.aldero.model.User;
import com.aldero.thread.ThreadPool;

import java.util.List;

public class PageMsg extends Activity {

	private static final int DIALOG_DELETE_CHAT = 0;

	/** 私信ListView */
	private ListView m_msgListview;

	private MessageAdapter mMsgAdapter;

	private GetMsgFromSqliteTask getMsgFromSqlTask;

	MessageService mMsgService;

	MessageRecord mDelMessageRecord;

	public boolean mIsChatToMessage;

	Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_list);

		m_msgListview = (ListView) findViewById(R.id.listviewDM);
		// Codes: -985 loads from the database, -987 opens the delete dialog, -984 rechecks the
		// list, -986 opens the chat of a row, -981 deletes a chat. The same handler is handed to
		// MessageAdapter.
		mHandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case -985:
					chatToMsgRefresh();
					break;
				case -987:
					// msg.arg1 is the row position in the global list. The record is kept in a
					// field because the dialog reads it only when an item is tapped.
					mDelMessageRecord = (MessageRecord) GlobalSetting.getInstance().getMsgRecords().get(msg.arg1);
					showDialog(DIALOG_DELETE_CHAT);
					break;
				case -984:
					checkMsgIsNull();
					break;
				case -986: {
					// Opens the chat with the record's other user; on return the records are read again (-985).
					MessageRecord record = (MessageRecord) GlobalSetting.getInstance().getMsgRecords().get(msg.arg1);
					User other = new User();
					other.setId(record.getOtherUserid());
					other.setName(record.getChatUsername());
					other.setIconUrl(record.getTargetUrl());
					Intent in = new Intent(PageMsg.this, PageChat.class);
					in.putExtra("common_base_object", other);
					startActivityForResult(in, 0);
					break;
				}
				case -981:
					// Deletes the conversation and its messages.
					mMsgService.deleteMessageRecord((MessageRecord) msg.obj);
					GlobalSetting.getInstance().removeMsgRecord((MessageRecord) msg.obj);
					mMsgAdapter.notifyDataAll();
					break;
				}
				// Returning false lets the Handler's own handleMessage run as well after each
				// code.
				return false;
			}
		});
		mMsgAdapter = new MessageAdapter(GlobalSetting.getInstance().getMsgRecords(), this, mHandler);
		m_msgListview.setAdapter(mMsgAdapter);
		// The service is set after the handler exists, but it is read only when a queued message
		// runs later on this thread, and by then this line has run.
		mMsgService = MessageService.getInstance(this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list is reloaded whatever the request code or result.
		mHandler.sendEmptyMessage(-985);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_DELETE_CHAT:
			// After the first showDialog the Activity keeps the dialog made here. Its listener
			// reads mDelMessageRecord at tap time, so the kept dialog still acts on the latest
			// chosen record.
			dialog = createMsgTextDialog("");
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		checkMsgIsNull();
	}

	final void checkMsgIsNull() {
		if (mMsgAdapter == null) {
			mMsgAdapter = new MessageAdapter(GlobalSetting.getInstance().getMsgRecords(), this, mHandler);
			m_msgListview.setAdapter(mMsgAdapter);
		}
		if (GlobalSetting.getInstance().getMsgRecords() == null
				|| GlobalSetting.getInstance().getMsgRecords().size() == 0) {
			// A missing or empty list starts a background load instead of a plain refresh.
			mHandler.sendEmptyMessage(-985);
		} else {
			if (mMsgAdapter == null) {
				mMsgAdapter = new MessageAdapter(GlobalSetting.getInstance().getMsgRecords(), this, mHandler);
				m_msgListview.setAdapter(mMsgAdapter);
			} else {
				mMsgAdapter.notifyDataSetChanged();
			}
		}
		// The broadcast is sent on every call, whichever branch ran.
		sendBroadcastToUpdate();
	}

	private Dialog createMsgTextDialog(String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("聊天");
		builder.setItems(this.getResources().getStringArray(R.array.chat_items), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Message msg = new Message();
				msg.what = -981;
				msg.obj = mDelMessageRecord;
				// Whichever item of chat_items is tapped, the same delete message is posted.
				mHandler.sendMessage(msg);
			}
		});
		return builder.create();
	}

	final void chatToMsgRefresh() {
		mIsChatToMessage = true;
		// A non-null task means a load is already running, so further -985 messages during it
		// start nothing new.
		if (getMsgFromSqlTask == null) {
			getMsgFromSqlTask = new GetMsgFromSqliteTask(this);
			// Above API 10 the task runs on the shared ThreadPool executor; older versions use
			// execute().
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				getMsgFromSqlTask.executeOnExecutor(ThreadPool.getExecutor(), (Void) null);
			} else {
				getMsgFromSqlTask.execute();
			}
		}
	}

	final void onGetDataCommplete() {
		if (getMsgFromSqlTask != null) {
			notifyDataChanges(GlobalSetting.getInstance().getMsgRecords());
			// Clearing the field lets the next -985 start a new task.
			getMsgFromSqlTask = null;
		}
	}

	private void notifyDataChanges(List<MessageRecord> msgs) {

		// An empty result leaves the adapter showing what it had.
		if (null == msgs || msgs.isEmpty()) {
			return;
		}

		mMsgAdapter.setList(msgs);
		// Setting the adapter again after setList makes the ListView rebuild its rows from the new
		// list.
		m_msgListview.setAdapter(mMsgAdapter);
		mMsgAdapter.notifyDataSetChanged();

	}

	/** 发送广播更新未读消息 */
	private void sendBroadcastToUpdate() {
		Intent intent = new Intent();
		intent.setAction("msg.message.unread.broadcast");
		sendBroadcast(intent);
	}
}
