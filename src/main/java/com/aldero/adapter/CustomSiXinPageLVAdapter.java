/*
 * Binds a list of MessageManager items, one per private-message conversation, to rows of the
 * sixinpage_lsitview_items layout. getView inflates or reuses a row through the holder in its tag,
 * and initData fills it with the other user's avatar and name and the latest message's time and
 * content. When the conversation's read flag is non-zero, initData also shows an unread badge and
 * highlights the background. refreshData swaps the list and triggers a redraw, and tapping an
 * avatar opens that user's page.
 */
package com.aldero.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.aldero.coolhu.PageMyCoolHu;
import com.dradelin.koohoo.R;
import com.aldero.listener.IOnPersonPageClicListener;
import com.aldero.manager.MessageManager;
import com.aldero.model.Message;
import com.aldero.model.User;
import com.aldero.util.Tool;
import com.aldero.viewholder.SiXinPageViewHolder;

import java.util.LinkedList;
import java.util.List;

/**
 * 私信页面的简单的自定义adapter。
 * 
 * */
public class CustomSiXinPageLVAdapter extends BaseAdapter {
	private int whatCategory = 3;
	final public static int NOMAL_CATEGORY = 3;
	final public static int RANK_GAME_CATEGORY = 1;
	final public static int SOFT_CAYEGORY = 2;

	/**
	 * Backing list, with each element cast to MessageManager in initData; refreshData replaces it.
	 */
	private List data = null;
	Context mContext = null;
	/**
	 * Shared by getView and initData: getView points it at the current row's holder before passing
	 * it on.
	 */
	private SiXinPageViewHolder viewHolder = null;
	private DisplayImageOptions options;

	// 监听事件
	private IOnPersonPageClicListener iOnPersonPageClicListener = null;

	public CustomSiXinPageLVAdapter(Context context, List data) {
		this.mContext = context;
		this.data = data;
		// Avatars show defaulticon while loading or when the URL is empty, and loaded images are
		// cached in memory and on disc.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.defaulticon)
				.showStubImage(R.drawable.defaulticon)
				.cacheInMemory().cacheOnDisc().build();
	}

	@Override
	public int getCount() {
		return this.data.size();
	}

	@Override
	public Object getItem(int position) {

		return this.data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.sixinpage_lsitview_items, null);
			viewHolder = new SiXinPageViewHolder();

			viewHolder.iconImageView = (ImageView) convertView
					.findViewById(R.id.sixin_page_icon_imageView);
			viewHolder.nameTextView = (TextView) convertView
					.findViewById(R.id.sixin_page_name_textView);

			viewHolder.zuihouneirong = (TextView) convertView
					.findViewById(R.id.sixin_page_name_textView1);
			viewHolder.shijian = (TextView) convertView
					.findViewById(R.id.sixin_page_name_textView2);

			viewHolder.newmessageTextView = (TextView) convertView
					.findViewById(R.id.sixinpage_item_new_text_view);

			// Set once at inflation, so the last-message preview stays on a single line and long
			// text ends in an ellipsis.
			viewHolder.zuihouneirong.setEllipsize(TextUtils.TruncateAt.END);
			viewHolder.zuihouneirong.setSingleLine(true);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SiXinPageViewHolder) convertView.getTag();
		}
		initData(convertView, position, viewHolder, data);
		return convertView;
	}

	private void initData(View convertView, final int position,
			SiXinPageViewHolder viewHolder, List data) {
		if (data == null)
			return;

		// The background is reset on every bind before the unread check, so a recycled row that
		// was highlighted does not keep the highlight for a read conversation.
		convertView.setBackgroundColor(0xF0F0F0);

		MessageManager mManager = (MessageManager) data.get(position);

		final User mUser = mManager.getUser();
		ImageLoader.getInstance().displayImage(mUser.getIconUrl(), viewHolder.iconImageView,
				options);
		viewHolder.nameTextView.setText(mUser.getName());
		// Unlike the chat adapter, this avatar click opens PageMyCoolHu for any user, including
		// the current one.
		viewHolder.iconImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent2 = new Intent(mContext, PageMyCoolHu.class);
				intent2.putExtra("USERID", mUser.getId());
				mContext.startActivity(intent2);
			}
		});

		Message lastMessage = null;
		// The newest message is taken from the tail of the conversation's message list, which is
		// cast to LinkedList. If the list is null or empty, getLastMessage on the manager is used
		// instead.
		LinkedList<Message> list = (LinkedList<Message>) mManager.getMessageList();
		if (list != null && list.size() > 0) {
			lastMessage = list.getLast();
		}
		if (null == lastMessage) {
			lastMessage = mManager.getLastMessage();
		}
		if (lastMessage != null) {

			viewHolder.shijian.setText(lastMessage.getStrTime());
			// The content is first set as plain text and then passed with the same view to
			// Tool.formatExpression.
			viewHolder.zuihouneirong.setText(lastMessage.getStrContent());
			Tool.formatExpression(mContext, lastMessage.getStrContent(),
					viewHolder.zuihouneirong);
		}
		
		// getIsRead works as a flag: 0 hides the badge and keeps the reset background, and any
		// other value shows the badge and switches the background to 0xFFF5F5.
		viewHolder.newmessageTextView.setVisibility(mManager
				.getIsRead() == 0 ? View.GONE : View.VISIBLE);
		
	
		if (mManager.getIsRead() != 0) {
			convertView.setBackgroundColor(0xFFF5F5);
		}
	}

	/**
	 * Replaces the list reference and calls notifyDataSetChanged so that visible rows are rebound.
	 */
	public void refreshData(List data) {
		this.data = data;
		this.notifyDataSetChanged();
	}

	public void setCategory(int whatCategory) {
		this.whatCategory = whatCategory;
	}

	public void setListener(IOnPersonPageClicListener iOnPersonPageClicListener) {
		this.iOnPersonPageClicListener = iOnPersonPageClicListener;
	}

	public List getData() {
		return data;
	}

}
