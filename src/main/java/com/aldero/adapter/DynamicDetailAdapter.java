/*
 * Displays the replies under one dynamic post, one Reply per row of dynamic_detail_item, on top of
 * AbstractBaseAdapter, which supplies the context, handler and getItem. Each row shows the
 * author's avatar, name, time and content. Tapping the avatar or name opens the author's home
 * page, and the comment button opens PageRate with this adapter's dynamicID. The current user's
 * own replies get a delete link, and tapping it posts a message to the handler given to the
 * constructor so the host screen can act on it.
 */
package com.aldero.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.aldero.coolhu.PageRate;
import com.dradelin.koohoo.R;
import com.aldero.model.LocalUser;
import com.aldero.model.Reply;
import com.aldero.util.PageUtil;
import com.aldero.util.Tool;

public class DynamicDetailAdapter extends AbstractBaseAdapter {
	private DisplayImageOptions options;
	/**
	 * Id of the dynamic that the replies belong to; it is only forwarded as rate_id when the
	 * comment button opens PageRate.
	 */
	String dynamicID;

	public DynamicDetailAdapter(Context context, Handler handler, String dynamicID) {
		super(context, handler);
		this.dynamicID=dynamicID;
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.defaulticon)
			.showStubImage(R.drawable.defaulticon).cacheInMemory()
			.cacheOnDisc().build();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mContext.getLayoutInflater().inflate(
					R.layout.dynamic_detail_item, null);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.btn_comment = (Button) convertView
					.findViewById(R.id.btn_comment);
			holder.tv_deleteReply = (TextView) convertView
					.findViewById(R.id.tv_delete_reply);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each item from getItem is cast to Reply and captured as final, so the click listeners
		// below act on this row's reply.
		final Reply reply = (Reply) getItem(position);
		ImageLoader.getInstance().displayImage(reply.getUserAvatar(),
				holder.iv_icon, options);
		holder.iv_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PageUtil.jump2HomePage(mContext, reply.getUserId());
			}
		});
		holder.tv_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PageUtil.jump2HomePage(mContext, reply.getUserId());
			}
		});
		holder.tv_name.setText(reply.getUserName());
		holder.tv_time.setText(reply.getTime());
		// 评论里面加表情
		Tool.formatExpression(mContext, reply.getContent(), holder.tv_content);
		holder.btn_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, PageRate.class);
				intent.putExtra("userID", reply.getUserId());
				// The comment screen receives the reply's author as userID, a fixed dynamicState
				// of 4 and the dynamic's id as rate_id.
				intent.putExtra("dynamicState", 4);
				intent.putExtra("rate_id", dynamicID);
				mContext.startActivity(intent);
			}
		});
		// The delete link shows only when LocalUser has a logged-in user whose id equals the
		// reply's userId; otherwise it is hidden, which also clears it from recycled rows.
		if(LocalUser.getIns().getUserMyself()!=null&&reply.getUserId().equals(LocalUser.getIns().getUserMyself().getId())){
			holder.tv_deleteReply.setVisibility(View.VISIBLE);
			holder.tv_deleteReply.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// No deletion happens here: the handler gets what=-970, the row position in
					// arg1 and the Reply in obj.
					android.os.Message msg=new android.os.Message();
					msg.what=-970;
					msg.arg1=position;
					msg.obj=reply;
					mHandler.sendMessage(msg);					
					
				}
			});
		}else{
			holder.tv_deleteReply.setVisibility(View.GONE);
		}
		// The row itself is made non-focusable, non-clickable and unselected, so taps go to the
		// listeners on the avatar, name, comment button and delete link.
		convertView.setFocusable(false);
		convertView.setClickable(false);
		convertView.setSelected(false);

		return convertView;
	}

	class ViewHolder {
		ImageView iv_icon;
		TextView tv_name;
		TextView tv_time;
		TextView tv_content;
		Button btn_comment;
		TextView tv_deleteReply;
	}

}
