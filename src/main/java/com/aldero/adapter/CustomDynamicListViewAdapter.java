/*
 * Binds a list of activity-feed entries, each a DynamicBasic or one of its subclasses, to recycled
 * list rows. getView inflates a row or reuses one and caches its child views in a
 * DynamicViewHolder kept as the row's tag. It then calls initData, which resets the widgets to a
 * default state, fills in up to two reply previews, and adjusts the row for the entry's category
 * code, loading images through Universal Image Loader. Callers set homeUser, goodsIDString, curId
 * and the big-picture listener, and these only affect rows bound or clicked after they are set.
 * deleteItem and refreshData change the backing list and call notifyDataSetChanged so the visible
 * rows are bound again.
 */
package com.aldero.adapter;

import com.dradelin.koohoo.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.aldero.constants.AlderoApplication;
import com.aldero.coolhu.PageGameDetail;
import com.aldero.coolhu.PageMyCoolHu;
import com.aldero.image.AsyncImageLoader;
import com.aldero.image.BitmapUtil;
import com.aldero.listener.IOnShowBigPic;
import com.aldero.model.Dynamic;
import com.aldero.model.DynamicBasic;
import com.aldero.model.DynamicLeaveMessage;
import com.aldero.model.DynamicModifySig;
import com.aldero.model.DynamicObtainGift;
import com.aldero.model.DynamicPlayMessage;
import com.aldero.model.DynamicRateGame;
import com.aldero.model.DynamicUploadIcon;
import com.aldero.model.DynamicUploadPic;
import com.aldero.model.Reply;
import com.aldero.model.User;
import com.aldero.service.DeleteDy;
import com.aldero.util.PageUtil;
import com.aldero.util.Tool;
import com.aldero.util.Util;
import com.aldero.viewholder.DynamicViewHolder;

import java.util.ArrayList;

/**
 * mHandler, read in update, is inherited from AbstractBaseAdapter, which also receives the context
 * and handler passed to the constructor.
 */
public class CustomDynamicListViewAdapter extends AbstractBaseAdapter {

	/**
	 * When this is null, taps on uploaded pictures do nothing, and for categories 6 and 7 the
	 * picture view is also made unclickable.
	 */
	IOnShowBigPic iOnShowBigPic = null;
	/**
	 * Raw list shared by reference with the caller, and getData hands the same reference back.
	 * initData casts each element to DynamicBasic, and the switch casts it again to the subclass
	 * that matches its category code.
	 */
	private ArrayList data = null;

	Context mContext = null;
	/**
	 * A single holder slot that getView overwrites on every call, either with a new holder or with
	 * the one taken from the row's tag, before passing it to initData.
	 */
	private DynamicViewHolder viewHolder = null;
	/**
	 * User whose page hosts this list. entryTheHomePage compares tapped users with it, and
	 * categories 5, 11 and 13 put its name straight into the row text, so setHomeUser must be
	 * called before rows of those categories are bound.
	 */
	private User homeUser = null;

	/**
	 * Resolved once, from the application context, when the adapter is constructed; initData
	 * reapplies it to the verb and share text views on every bind.
	 */
	private int COLOR_DEFALUT = AlderoApplication.getContext().getResources()
			.getColor(R.color.hint);

	/**
	 * Goods id of the game page that hosts the list, if there is one. In a category 1 row, tapping
	 * that same game gives a message instead of opening another detail page.
	 */
	String goodsIDString = null;
	/**
	 * Id of the last user whose page was launched from an avatar tap. A repeat tap on that id
	 * starts nothing until the field changes, and because it is public a caller can clear it.
	 */
	public String curId;
	
	private AsyncImageLoader mImageLoader;
	
    /**
     * Both are 30x30 dp. initData reapplies them to the game icon and its frame on every bind, so
     * a recycled row starts from this size even after an earlier bind passed fl_game_icon to
     * BitmapUtil.setImageW.
     */
    FrameLayout.LayoutParams params;
    LinearLayout.LayoutParams flParams;

	/**
	 * Shows the default icon while a download runs and when the URI is empty, caching in memory
	 * and on disc; it is used for the poster's avatar and the category 1 game icon.
	 */
	private DisplayImageOptions options;

	public CustomDynamicListViewAdapter(Context context, Handler h,
			ArrayList data) {
		super(context, h);
		mContext = context;
		this.data = data;
		this.mImageLoader = new AsyncImageLoader();

		// Both sizes come from passing 30 and the context through Util.dip2px, so they are in
		// pixels for this context.
		params = new FrameLayout.LayoutParams(Util.dip2px(context, 30),
				Util.dip2px(context, 30));
		flParams = new LinearLayout.LayoutParams(Util.dip2px(context, 30),
				Util.dip2px(context, 30));
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.defaulticon)
		.showStubImage(R.drawable.defaulticon) 
		.cacheInMemory()
		.cacheOnDisc()
		.build();
	}	
	
	/**
	 * Handles an avatar tap. If the user equals homeUser the list is already on that user's page,
	 * so only a message is shown, with different wording for one's own page and someone else's.
	 * Otherwise PageMyCoolHu is started for a result with request code 100, which means mContext
	 * must be an Activity or the cast throws.
	 */
	final void entryTheHomePage(User user) {
		if (homeUser != null && homeUser.equals(user)) {
			if (Tool.isMeself(homeUser)) {
				Util.markText(mContext, "您正在自己 的主页");
			} else {
				String text = "您正在 " + user.getName() + "的主页";
				Util.markText(mContext, text);
			}
		} else {
			// Guards against launching twice for the same user: with curId "42", a second tap on
			// user "42" does nothing, while a tap on user "43" launches and sets curId to "43".
			if(curId==null||!curId.equals(user.getId()))
			{
				Intent intent = new Intent(mContext, PageMyCoolHu.class);
				intent.putExtra("USERID", user.getId());
				curId=user.getId();
				((Activity) mContext).startActivityForResult(intent,
						100);

			}	
		}
	}
	/**
	 * Rows are recycled, so every widget a category might change is first put back to a known
	 * state. Reply previews are filled in next, and the category switch then overrides the
	 * defaults. The mData argument is only checked for null, and the item itself is read through
	 * getItem from the data field.
	 */
	private void initData(int pos, final DynamicViewHolder holder,
			ArrayList mData) {
		if (mData == null) {
			return;
		}
		// Throws ClassCastException if the list holds anything other than a DynamicBasic.
		final DynamicBasic item = (DynamicBasic) getItem(pos);
		final User user = item.getUser();

		ImageLoader.getInstance().displayImage(user.getIconUrl(), holder.iconImageView, options);

		holder.iconImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A user with an empty id is not registered, so the tap only shows a message and
				// never reaches entryTheHomePage.
				if (TextUtils.isEmpty(user.getId())) {// 没有注册
					Util.markText(mContext, "该用户未注册");
				} else {
					entryTheHomePage(user);
				}

			}
		});
		
		
		holder.time.setText(item.getStrTime());
		holder.nameTextView.setText(user.getName());
		// The address line is shown only when the entry has a non-empty address; otherwise it is
		// removed from the layout.
		if(!TextUtils.isEmpty(item.getAdds())){
			holder.tViewAddress.setText(item.getAdds());
			holder.tViewAddress.setVisibility(View.VISIBLE);
		}else{
			holder.tViewAddress.setVisibility(View.GONE);
		}
		// 让一些控件回到其初始状态
		holder.fl_game_icon.setVisibility(View.VISIBLE);
		holder.gameicon.setVisibility(View.VISIBLE);
		holder.pinglunle.setVisibility(View.VISIBLE);
		holder.content.setVisibility(View.VISIBLE);
		holder.content.setTextColor(mContext.getResources().getColor(R.color.valueText));
		holder.pinglunle.setTextColor(COLOR_DEFALUT);
		holder.tv_content.setTextColor(COLOR_DEFALUT);
		holder.ratingBar.setVisibility(View.VISIBLE);
		holder.shareinfo.setVisibility(View.VISIBLE);
		holder.shareinfo.setTextColor(COLOR_DEFALUT);
		// By default the verb goes in pinglunle and tv_content stays hidden, and each category
		// that has a verb picks which of the two views carries it.
		holder.tv_content.setVisibility(View.GONE);
		holder.gameicon.setClickable(true);
		holder.tv_reply_more.setVisibility(View.GONE);
		holder.rl_reply01.setVisibility(View.GONE);
		holder.rl_reply02.setVisibility(View.GONE);
		holder.ll_main.setVisibility(View.GONE);
		holder.v_line.setVisibility(View.GONE);
		holder.iv_mask.setVisibility(View.VISIBLE);
		holder.iv_upload.setVisibility(View.GONE);

		// 点击回复
		holder.tv_reply.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The reply page is opened only for an entry whose poster has an id; the Dynamic
				// passed to PageUtil.jump2Reply carries the entry id, the poster's name and id,
				// and the category.
				if (item.getUser() != null
						&& !TextUtils.isEmpty(item.getUser().getId())) {

					Dynamic dy = new Dynamic();
					dy.setId(item.getDynamicID());
					dy.setUserName(item.getUser().getName());
					dy.setUserID(item.getUser().getId());
					dy.setCategory(item.getCategory());
					PageUtil.jump2Reply(mContext, dy);
				}

			}
		});
		holder.fl_game_icon.setLayoutParams(flParams);
		holder.gameicon.setLayoutParams(params);
		
		// Only the first two replies are previewed. For example, with three replies rl_reply01,
		// rl_reply02 and the more link become visible and the third reply is not shown. An empty
		// list leaves everything hidden as the reset set it, and getReplyList must not return
		// null.
		for (int i = 0; i < item.getReplyList().size(); i++) {
			final Reply reply = (Reply) item.getReplyList().get(i);
			if (i == 0) {
				holder.ll_main.setVisibility(View.VISIBLE);
				holder.tv_replay01.setText(reply.getUserName());
				Tool.formatExpression(mContext, reply.getContent(),
						holder.tv_replay01_content);
				holder.rl_reply01.setVisibility(View.VISIBLE);
				holder.tv_replyTime01.setText(reply.getTime());
				// A reply without an avatar URL gets the placeholder drawable; only replies that
				// have one get a tap handler that opens the replier's home page.
				if (!TextUtils.isEmpty(reply.getUserAvatar())) {
					ImageLoader.getInstance().displayImage(reply.getUserAvatar(),
							holder.iv_replay01, AlderoApplication
									.getOptionsScale());
					holder.iv_replay01.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							PageUtil.jump2HomePage(mContext, reply.getUserId());
						}
					});
				} else {
					holder.iv_replay01.setImageResource(R.drawable.personattent);
				}

				// The more link appears whenever at least one reply exists and opens the entry's
				// detail page, the same target as tapping the row body.
				holder.tv_reply_more.setVisibility(View.VISIBLE);
				holder.tv_reply_more.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// 跳转到动态详情页
						PageUtil.jump2DynamicDeatil(mContext,
								item.getDynamicID(), item.getBeUserID());
					}
				});
			} else if (i == 1) {

				holder.tv_replay02.setText(reply.getUserName());
				Tool.formatExpression(mContext, reply.getContent(),
						holder.tv_replay02_content);
				holder.rl_reply02.setVisibility(View.VISIBLE);
				holder.tv_replyTime02.setText(reply.getTime());
				if (!TextUtils.isEmpty(reply.getUserAvatar())) {
					ImageLoader.getInstance().displayImage(reply.getUserAvatar(),
							holder.iv_replay02, AlderoApplication
									.getOptionsScale());

					holder.iv_replay02.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							PageUtil.jump2HomePage(mContext, reply.getUserId());
						}
					});
				} else {
					holder.iv_replay02.setImageResource(R.drawable.personattent);
				}
			}

		}
		// Row body taps open the detail page only when the poster has an id, the same condition
		// the reply button uses.
		holder.rl_main.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (item.getUser() != null
						&& !TextUtils.isEmpty(item.getUser().getId())) {
					// 跳转到动态详情页
					PageUtil.jump2DynamicDeatil(mContext, item.getDynamicID(),
							item.getBeUserID());
				}
			}
		});

		// Category codes decide which subclass the item is cast to and which widgets stay visible.
		// Codes not listed here, such as 12, fall to default and keep the reset state from above.
		switch (item.getCategory()) {
		// 玩了游戏
		case 1:
			holder.ratingBar.setVisibility(View.GONE);
			holder.shareinfo.setVisibility(View.GONE);
			holder.tv_content.setTextColor(COLOR_DEFALUT);
			holder.pinglunle.setTextColor(COLOR_DEFALUT);

			// Long names push the verb into tv_content instead of pinglunle. Category 1 uses a
			// limit of 10 characters and the other categories use 5, so a 7-character name keeps
			// the verb in pinglunle here but moves it to tv_content in category 4.
			if ((user.getName().length()) > 10) {
				holder.pinglunle.setVisibility(View.GONE);
				holder.tv_content.setVisibility(View.VISIBLE);

				holder.tv_content.setText("玩了");
			} else {
				holder.tv_content.setVisibility(View.GONE);
				holder.pinglunle.setVisibility(View.VISIBLE);
				holder.pinglunle.setText("玩了");
			}
			final DynamicPlayMessage message = (DynamicPlayMessage) item;

			ImageLoader.getInstance().displayImage(message.getGame().getStrIconUrl(),
					holder.gameicon, options);
			holder.content.setText(message.getGame().getStrGameNameInIdianStore());

			// The goods id is compared at tap time, so a later call to setTheGoodsId changes the
			// behaviour of rows that are already bound.
			holder.gameicon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 如果商品ID相同，不跳转到游戏详情
					if (goodsIDString != null
							&& message.getGame().getStrGoodsID()
									.equals(goodsIDString)) {
						String text = "您正在此游戏详情页面";
						Util.markText(mContext, text);
					} else {
						Intent intent = new Intent();
						intent.putExtra("strGoodsID",
								message.getGame().getStrGoodsID());
						intent.putExtra("game_detail", message.getGame());
						intent.setClass(mContext, PageGameDetail.class);
						mContext.startActivity(intent);
					}
				}
			});
			break;

		// 评论了游戏
		case 2:
			// Comment entries hide the game icon and its frame and show the comment text through
			// Tool.formatExpression; an attached photo, if there is one, goes in iv_upload.
			final DynamicLeaveMessage dynamicleavemessage = (DynamicLeaveMessage) item;
			holder.ratingBar.setVisibility(View.GONE);
			holder.shareinfo.setVisibility(View.GONE);
			holder.pinglunle.setText("");
			holder.iv_mask.setVisibility(View.GONE);
			holder.gameicon.setVisibility(View.GONE);
			holder.fl_game_icon.setVisibility(View.GONE);

			Tool.formatExpression(mContext,
					dynamicleavemessage.getStrContent(), holder.content);
			if (item.getPhotoCommentUrl() != null
					&& !item.getPhotoCommentUrl().equals("")) {
				holder.iv_upload.setVisibility(View.VISIBLE);
				// Once the bitmap arrives, it and the target view are handed to
				// BitmapUtil.setImageL.
				ImageLoader.getInstance().displayImage(item.getPhotoCommentUrl(),
						holder.iv_upload, AlderoApplication.getOptionsNOScale(),
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view,
										loadedImage);
								BitmapUtil.setImageL(loadedImage,
										(ImageView) view);
							}
						});
				holder.iv_upload.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The URL is stored as the view's tag just before the listener is called,
						// so the listener can read it from the view it receives.
						holder.iv_upload.setTag(item.getPhotoCommentUrl());
						if (iOnShowBigPic != null) {
							iOnShowBigPic.onShowBigPic(holder.iv_upload);
						}
					}
				});
			} else {
				holder.gameicon.setVisibility(View.GONE);
			}
			break;

		// 给游戏评分
		case 3:
			final DynamicRateGame rateGame = (DynamicRateGame) item;
			holder.gameicon.setVisibility(View.GONE);
			holder.fl_game_icon.setVisibility(View.GONE);
			holder.shareinfo.setVisibility(View.GONE);
			holder.pinglunle.setTextColor(COLOR_DEFALUT);
			
			
			// A score of 0 shows neither the verb nor the rating bar; only the comment text below
			// is filled in.
			if (rateGame.getCent() == 0) {
				holder.pinglunle.setText("");
				holder.ratingBar.setVisibility(View.GONE);

			} else {
				if ((user.getName().length()) > 5) {
					holder.pinglunle.setVisibility(View.GONE);
					holder.tv_content.setVisibility(View.VISIBLE);
					
					holder.tv_content.setText("给出评分");
				} else {
					holder.tv_content.setVisibility(View.GONE);
					holder.pinglunle.setVisibility(View.VISIBLE);
					holder.pinglunle.setText("给出评分");
				}
				// The bar only displays the score, because getView makes it an indicator, so the
				// user cannot change it.
				holder.ratingBar.setRating(rateGame.getCent());
			}
			Tool.formatExpression(mContext,
					rateGame.getStrContent(), holder.content);
			break;

		// 分享了游戏角色
		case 4:
			holder.gameicon.setVisibility(View.GONE);
			holder.fl_game_icon.setVisibility(View.GONE);
			holder.ratingBar.setVisibility(View.GONE);
			holder.tv_content.setTextColor(COLOR_DEFALUT);
			holder.pinglunle.setTextColor(COLOR_DEFALUT);
			if ((user.getName().length()) > 5) {
				holder.pinglunle.setVisibility(View.GONE);
				holder.tv_content.setVisibility(View.VISIBLE);
				holder.tv_content.setText("分享了游戏角色");
			} else {
				holder.tv_content.setVisibility(View.GONE);
				holder.pinglunle.setVisibility(View.VISIBLE);
				holder.pinglunle.setText("分享了游戏角色");
			}
			break;

		// 送花
		case 5:
			holder.gameicon.setVisibility(View.GONE);
			holder.fl_game_icon.setVisibility(View.GONE);
			holder.ratingBar.setVisibility(View.GONE);
			holder.shareinfo.setVisibility(View.GONE);
			holder.pinglunle.setText("");
			holder.tv_content.setTextColor(COLOR_DEFALUT);

			// The sentence is built around homeUser's name rather than the poster's, so homeUser
			// must be set before these rows are bound.
			holder.content.setText("送给" + homeUser.getName() + "1朵鲜花");
			break;

		// 上传新头像
		case 6:
			final DynamicUploadIcon dynamicuploadicon = (DynamicUploadIcon) item;
			holder.ratingBar.setVisibility(View.GONE);
			holder.shareinfo.setVisibility(View.GONE);
			holder.tv_content.setTextColor(COLOR_DEFALUT);
			holder.pinglunle.setTextColor(COLOR_DEFALUT);
			holder.iv_mask.setVisibility(View.GONE);
			if ((user.getName().length()) > 5) {
				holder.pinglunle.setVisibility(View.GONE);
				holder.tv_content.setVisibility(View.VISIBLE);
				
				holder.tv_content.setText("上传了新头像");
			} else {
				holder.tv_content.setVisibility(View.GONE);
				holder.pinglunle.setVisibility(View.VISIBLE);
				holder.pinglunle.setText("上传了新头像");
			}
			// With no big-picture listener the picture cannot be tapped; otherwise it stays
			// clickable from the reset at the top.
			if (iOnShowBigPic == null) {
				holder.gameicon.setClickable(false);
			}
			// When the bitmap arrives, it is passed to BitmapUtil.setImageW together with both the
			// image view and fl_game_icon.
			ImageLoader.getInstance().displayImage(dynamicuploadicon.getNewIconUrl(),
					holder.gameicon, AlderoApplication.getOptionsNOScale(),
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view,
									loadedImage);
							BitmapUtil.setImageW(loadedImage,
									(ImageView) view, holder.fl_game_icon);
						}
					});

			// The picture stands in for text, so content is emptied rather than hidden.
			holder.content.setText("");
			holder.gameicon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					holder.gameicon
							.setTag(dynamicuploadicon.getNewIconUrl());
					if (iOnShowBigPic != null) {
						iOnShowBigPic.onShowBigPic(holder.gameicon);
					}
				}
			});

			break;

		// 上传新照片
		case 7:
			final DynamicUploadPic dynamicuploadpic = (DynamicUploadPic) item;
			holder.ratingBar.setVisibility(View.GONE);
			holder.shareinfo.setVisibility(View.GONE);
			holder.tv_content.setTextColor(COLOR_DEFALUT);
			holder.pinglunle.setTextColor(COLOR_DEFALUT);
			holder.iv_mask.setVisibility(View.GONE);
			if ((user.getName().length()) > 5) {
				holder.pinglunle.setVisibility(View.GONE);
				holder.tv_content.setVisibility(View.VISIBLE);
				holder.tv_content.setText("上传了新照片");
			} else {
				holder.tv_content.setVisibility(View.GONE);
				holder.pinglunle.setVisibility(View.VISIBLE);
				holder.pinglunle.setText("上传了新照片");
			}
			if (iOnShowBigPic == null) {
				holder.gameicon.setClickable(false);
			}
			// Same flow as category 6, except the picture URL comes from getStrNewPic.
			ImageLoader.getInstance().displayImage(dynamicuploadpic.getStrNewPic(),
					holder.gameicon,
					AlderoApplication.getOptionsNOScale(),
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view,
									loadedImage);
							BitmapUtil.setImageW(loadedImage,
									(ImageView) view, holder.fl_game_icon);
						}
					});

			holder.content.setText("");
			holder.gameicon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					holder.gameicon.setTag(dynamicuploadpic
							.getStrNewPic());
					if (iOnShowBigPic != null) {
						iOnShowBigPic.onShowBigPic(holder.gameicon);
					}
				}
			});
			break;

		// 修改了个人资料
		case 8:
			holder.gameicon.setVisibility(View.GONE);
			holder.fl_game_icon.setVisibility(View.GONE);
			holder.ratingBar.setVisibility(View.GONE);
			holder.shareinfo.setVisibility(View.GONE);
			holder.tv_content.setTextColor(COLOR_DEFALUT);
			holder.pinglunle.setTextColor(COLOR_DEFALUT);
			if ((user.getName().length()) > 5) {
				holder.pinglunle.setVisibility(View.GONE);
				holder.tv_content.setVisibility(View.VISIBLE);
				
				holder.tv_content.setText("修改了个人资料");
			} else {
				holder.tv_content.setVisibility(View.GONE);
				holder.pinglunle.setVisibility(View.VISIBLE);
				holder.pinglunle.setText("修改了个人资料");
			}
			// Only the verb is shown for a profile edit; content is hidden, and the reset at the
			// top makes it visible again for the next bind.
			holder.content.setVisibility(View.GONE);
			break;
		// 修改个性签名
		case 9:
			final DynamicModifySig dynamicmodifysig = (DynamicModifySig) item;
			holder.gameicon.setVisibility(View.GONE);
			holder.fl_game_icon.setVisibility(View.GONE);
			holder.ratingBar.setVisibility(View.GONE);
			holder.shareinfo.setVisibility(View.GONE);
			holder.tv_content.setTextColor(COLOR_DEFALUT);
			holder.pinglunle.setTextColor(COLOR_DEFALUT);
			if ((user.getName().length()) > 5) {
				holder.pinglunle.setVisibility(View.GONE);
				holder.tv_content.setVisibility(View.VISIBLE);
				holder.tv_content.setText("修改了个性签名");
			} else {
				holder.tv_content.setVisibility(View.GONE);
				holder.pinglunle.setVisibility(View.VISIBLE);
				holder.pinglunle.setText("修改了个性签名");
			}
			// The new signature goes in content as plain text, without the formatExpression step
			// used for comments.
			holder.content.setText(dynamicmodifysig.getStrSignture());
			break;

		// 关注+
		case 11:
			holder.gameicon.setVisibility(View.GONE);
			holder.fl_game_icon.setVisibility(View.GONE);
			holder.ratingBar.setVisibility(View.GONE);
			holder.shareinfo.setVisibility(View.GONE);
			holder.tv_content.setTextColor(COLOR_DEFALUT);
			holder.pinglunle.setTextColor(COLOR_DEFALUT);
			if ((user.getName().length()) > 5) {
				holder.pinglunle.setVisibility(View.GONE);
				holder.tv_content.setVisibility(View.VISIBLE);
				holder.tv_content.setText("关注了");
			} else {
				holder.tv_content.setVisibility(View.GONE);
				holder.pinglunle.setVisibility(View.VISIBLE);
				holder.pinglunle.setText("关注了");
			}
			// The followed user shown here is homeUser, not an id carried by the entry.
			holder.content.setText(homeUser.getName());
			break;

		// 获得了礼包
		case 10:
			final DynamicObtainGift gift = (DynamicObtainGift) item;
			holder.ratingBar.setVisibility(View.GONE);
			holder.shareinfo.setVisibility(View.GONE);
			// This category and 14 recolour content; the reset at the top restores valueText on
			// the next bind.
			holder.content.setTextColor(mContext.getResources()
					.getColor(R.color.hinsttext));
			holder.tv_content.setTextColor(COLOR_DEFALUT);
			holder.pinglunle.setTextColor(COLOR_DEFALUT);
			if ((user.getName().length()) > 5) {
				holder.pinglunle.setVisibility(View.GONE);
				holder.tv_content.setVisibility(View.VISIBLE);
				
				holder.tv_content.setText("领取了礼包");
			} else {
				holder.tv_content.setVisibility(View.GONE);
				holder.pinglunle.setVisibility(View.VISIBLE);
				holder.pinglunle.setText("领取了礼包");
			}

			ImageLoader.getInstance().displayImage(gift.getGame().getStrIconUrl(), holder.gameicon, AlderoApplication.getOptionsScale());
			holder.content.setText(gift.getGiftNameString());
			// Unlike category 1, this tap never checks goodsIDString and passes only the goods id,
			// not the game object.
			holder.gameicon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("strGoodsID", gift.getGame()
							.getStrGoodsID());
					intent.setClass(mContext, PageGameDetail.class);
					mContext.startActivity(intent);
				}
			});

			break;

		// 评论了照片
		case 13:
			holder.ratingBar.setVisibility(View.GONE);
			holder.shareinfo.setVisibility(View.GONE);
			holder.tv_content.setTextColor(COLOR_DEFALUT);
			holder.pinglunle.setTextColor(COLOR_DEFALUT);
			holder.gameicon.setVisibility(View.GONE);
			holder.fl_game_icon.setVisibility(View.GONE);
			if ((user.getName().length()) > 5) {
				holder.pinglunle.setVisibility(View.GONE);
				holder.tv_content.setVisibility(View.VISIBLE);
				holder.tv_content.setText("评论了" + homeUser.getName() + "的照片");
			} else {
				holder.tv_content.setVisibility(View.GONE);
				holder.pinglunle.setVisibility(View.VISIBLE);
				holder.pinglunle.setText("评论了" + homeUser.getName() + "的照片");
			}

			// An empty or null photo URL hides iv_upload; the comment text is filled in either
			// way.
			if (item.getPhotoCommentUrl() != null && !item.getPhotoCommentUrl().equals("")) {
				holder.iv_upload.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(item.getPhotoCommentUrl(),
						holder.iv_upload, AlderoApplication.getOptionsNOScale(),new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view,
										loadedImage);
								BitmapUtil.setImageL(loadedImage,
										(ImageView) view);
							}
						});
				holder.iv_upload.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						holder.iv_upload.setTag(item.getPhotoCommentUrl());
						if (iOnShowBigPic != null) {
							iOnShowBigPic.onShowBigPic(holder.iv_upload);
						}
					}
				});
			} else {
				holder.iv_upload.setVisibility(View.GONE);
			}
			Tool.formatExpression(mContext,
					item.getPhotoCommentContent(),
					holder.content);

			break;
		// Both verb views are hidden, and the whole sentence, built from the game name, goes in
		// content.
		case 14:// 成为了游戏领主
			holder.ratingBar.setVisibility(View.GONE);
			holder.pinglunle.setVisibility(View.GONE);
			holder.tv_content.setVisibility(View.GONE);
			holder.shareinfo.setVisibility(View.GONE);
			holder.tv_content.setTextColor(COLOR_DEFALUT);
			holder.pinglunle.setTextColor(COLOR_DEFALUT);

			ImageLoader.getInstance().displayImage(item.getGameIconUrl(),
					holder.gameicon, AlderoApplication.getOptionsScale());

			// Opens the game detail page using the entry's game id as the goods id.
			holder.gameicon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("strGoodsID", item.getGameId());
					intent.setClass(mContext, PageGameDetail.class);
					mContext.startActivity(intent);
				}
			});

			holder.content.setTextColor(mContext.getResources().getColor(
					R.color.hinsttext));
			holder.content.setText("成为了" + item.getGameName() + "的游戏领主!");
			break;
		default:
			break;
		}
	}

	/**
	 * Posts notifyDataSetChanged to mHandler so it runs on that handler's thread. If no handler
	 * was supplied, nothing happens.
	 */
	private void update() {
		if (mHandler != null) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * Starts the DeleteDy service with the entry's id and category, then removes the row at once
	 * without waiting for any result. position must be a valid index in data, or remove throws.
	 */
	public void deleteItem(int position, DynamicBasic item) {
		Intent intent = new Intent(mContext, DeleteDy.class);
		intent.putExtra("dynamicID", item.getDynamicID());
		intent.putExtra("category", item.getCategory());

		mContext.startService(intent);

		data.remove(position);
		notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the live list, not a copy, so changes the caller makes show up here after the next
	 * notifyDataSetChanged.
	 */
	public ArrayList getData() {
		return data;

	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Looks up each child view only when a new row is inflated. Recycled rows get their holder
	 * back from the tag, and both paths end in initData.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (convertView == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.coolbird_list_item, null);
			viewHolder = new DynamicViewHolder();

			viewHolder.rl_main = (RelativeLayout) view
					.findViewById(R.id.rl_main);
			viewHolder.iconImageView = (ImageView) view
					.findViewById(R.id.userimage);
			viewHolder.nameTextView = (TextView) view
					.findViewById(R.id.tv_name);

			viewHolder.pinglunle = (TextView) view
					.findViewById(R.id.playgame_tip);
			viewHolder.gameicon = (ImageView) view.findViewById(R.id.gameicon);
			viewHolder.fl_game_icon = (FrameLayout) view.findViewById(R.id.fl_game_icon);

			viewHolder.content = (TextView) view.findViewById(R.id.content);
			viewHolder.time = (TextView) view.findViewById(R.id.time);
			viewHolder.tViewAddress = (TextView) view.findViewById(R.id.tViewAddress);
			viewHolder.ratingBar = (RatingBar) view
					.findViewById(R.id.rb_rateGame);
			viewHolder.shareinfo = (TextView) view
					.findViewById(R.id.shareinfo);
			// Set once per inflated row because the setting survives recycling.
			viewHolder.ratingBar.setIsIndicator(true);
			viewHolder.tv_content = (TextView) view
					.findViewById(R.id.tv_content);
			viewHolder.tv_replay01 = (TextView) view
					.findViewById(R.id.tv_reply01);
			viewHolder.tv_replay02 = (TextView) view
					.findViewById(R.id.tv_reply02);
			viewHolder.tv_replay01_content = (TextView) view
					.findViewById(R.id.tv_reply01_content);
			viewHolder.tv_replay02_content = (TextView) view
					.findViewById(R.id.tv_reply02_content);
			viewHolder.rl_reply01 = (RelativeLayout) view
					.findViewById(R.id.rl_reply01);
			viewHolder.rl_reply02 = (RelativeLayout) view
					.findViewById(R.id.rl_reply02);
			viewHolder.iv_replay01 = (ImageView) view
					.findViewById(R.id.iv_reply01);
			viewHolder.iv_replay02 = (ImageView) view
					.findViewById(R.id.iv_reply02);
			viewHolder.tv_replyTime01 = (TextView) view
					.findViewById(R.id.tv_replytime01);
			viewHolder.tv_replyTime02 = (TextView) view
					.findViewById(R.id.tv_replytime02);

			viewHolder.tv_reply_more = (TextView) view
					.findViewById(R.id.tv_replymore);
			viewHolder.ll_main = (LinearLayout) view
					.findViewById(R.id.ll_main);
			viewHolder.v_line = view.findViewById(R.id.view_line);
			viewHolder.tv_reply = (TextView) view
					.findViewById(R.id.tv_reply);
			
			viewHolder.iv_mask= view.findViewById(R.id.iv_mask);
			viewHolder.iv_upload= (ImageView) view.findViewById(R.id.iv_upload);
			
			// Storing the holder as the tag is what allows the else branch to skip the
			// findViewById lookups for recycled rows.
			view.setTag(viewHolder);
		} else {
			viewHolder = (DynamicViewHolder) view.getTag();
		}
		initData(position, viewHolder, data);
		return view;
	}

	/**
	 * Replaces the list reference instead of copying it, so getData returns the caller's list
	 * afterwards.
	 */
	public void refreshData(ArrayList arr) {
		this.data = arr;
		this.notifyDataSetChanged();
	}

	/**
	 * Needed before rows of categories 5, 11 and 13 are bound, and also read when an avatar is
	 * tapped.
	 */
	public void setHomeUser(User user) {
		this.homeUser = user;
	}

	/**
	 * Must be set before binding if uploaded pictures in categories 6 and 7 are to stay clickable.
	 */
	public void setOnShowBigPicListener(IOnShowBigPic iOnShowBigPic) {
		this.iOnShowBigPic = iOnShowBigPic;
	}

	/**
	 * Read when a category 1 game icon is tapped; null lets every such tap open the detail page.
	 */
	public void setTheGoodsId(String goodsId) {

		goodsIDString = goodsId;
		
	
	}
}
