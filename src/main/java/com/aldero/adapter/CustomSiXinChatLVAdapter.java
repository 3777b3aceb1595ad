/*
 * Binds a list of Message items to rows of the sixinpage_lsitview_items layout for a
 * private-message chat list. Each row shows the sender's avatar, name, time and formatted content.
 * getView inflates a row, or reuses a recycled one through the holder kept in its tag, and then
 * initData fills it from the item at that position. refreshData swaps the backing list and asks
 * the list view to redraw.
 */
package com.aldero.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.aldero.model.Message;
import com.aldero.model.User;
import com.aldero.util.Tool;
import com.aldero.viewholder.SiXinPageViewHolder;

import java.util.List;

/**
 * 私信聊天界面的简单的自定义adapter。
 * 
 * */
public class CustomSiXinChatLVAdapter extends BaseAdapter {
	private int whatCategory = 3;
	final public static int NOMAL_CATEGORY = 3;
	final public static int RANK_GAME_CATEGORY = 1;
	final public static int SOFT_CAYEGORY = 2;
	/**
	 * Backing list, with each element cast to Message in initData; getCount treats null as an
	 * empty list, and refreshData replaces it.
	 */
	private List data = null;
	Context mContext = null;
	/**
	 * Shared by getView and initData: getView points it at the current row's holder before passing
	 * it on.
	 */
	SiXinPageViewHolder viewHolder = null;
	private DisplayImageOptions options;

	/**
	 * The image options show defaulticon while an avatar loads and when its URL is empty, and
	 * cache loaded images in memory and on disc.
	 */
	public CustomSiXinChatLVAdapter(Context context, List data) {
		this.mContext = context;
		this.data = data;
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.defaulticon)
				.showStubImage(R.drawable.defaulticon).cacheInMemory()
				.cacheOnDisc().build();
	}

	@Override
	public int getCount() {

		return this.data == null ? 0 : this.data.size();
	}

	@Override
	public Object getItem(int position) {
		return this.data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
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

			viewHolder.arrorImageView = (ImageView) convertView
					.findViewById(R.id.sixinpage_image_jiantou);
			// The arrow and the new-message badge are hidden only when a row is inflated, and
			// nothing in this adapter shows them again, so recycled rows keep them hidden.
			viewHolder.arrorImageView.setVisibility(View.GONE);
			viewHolder.newmessageTextView = (TextView) convertView
					.findViewById(R.id.sixinpage_item_new_text_view);
			viewHolder.newmessageTextView.setVisibility(View.GONE);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SiXinPageViewHolder) convertView.getTag();
		}
		initData(position, viewHolder, data);
		return convertView;
	}

	private void initData(final int position, SiXinPageViewHolder viewHolder,
			final List data) {
		if (data == null)
			return;

		// The sender from getUserFrom supplies the avatar and name, and the same Message is
		// fetched again for the time and content.
		final User chatUser = ((Message) data.get(position)).getUserFrom();
		ImageLoader.getInstance().displayImage(chatUser.getIconUrl(), viewHolder.iconImageView,
				options);
		viewHolder.nameTextView.setText(chatUser.getName());
		viewHolder.shijian
				.setText(((Message) data.get(position)).getStrTime());
		// The content is handed with its target view to Tool.formatExpression instead of a plain
		// setText.
		Tool.formatExpression(mContext, ((Message) data.get(position))
				.getStrContent(), viewHolder.zuihouneirong);
		viewHolder.iconImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v1) {
				// Tapping the avatar opens PageMyCoolHu with the sender's id as USERID, except
				// when Tool.isMeself reports that the sender is the current user.
				if (!Tool.isMeself(chatUser)) {
					Intent intent = new Intent(mContext, PageMyCoolHu.class);
					intent.putExtra("USERID", chatUser.getId());
					mContext.startActivity(intent);
				}
			}
		});
	}

	/**
	 * Replaces the list reference and calls notifyDataSetChanged so that visible rows are rebound
	 * from the new data.
	 */
	public void refreshData(List data) {
		this.data = data;
		this.notifyDataSetChanged();
	}

	public void setCategory(int whatCategory) {
		this.whatCategory = whatCategory;
	}

	public List getData() {
		return data;
	}

}
