/*
 * Binds each Dynamic feed item into a reusable list row and handles that row's taps. getView
 * inflates a row or reuses a recycled one, keeping its child views in a ViewHolder. init then
 * resets every optional view, fills in up to two replies, sets up the image area and applies
 * per-category text and click targets. Tapping an enlargeable image calls changPopState, which
 * uses the shared isOpenPop flag and one lazily built PopupWindow that reads the image URL from
 * the tapped view's tag. deleteItem asks the DeleteDy service to delete an item and drops it from
 * the local list straight away.
 */
package com.aldero.adapter;

import com.dradelin.koohoo.R;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.aldero.constants.AlderoApplication;
import com.aldero.coolhu.PageGameDetail;
import com.aldero.coolhu.PageMyCoolHu;
import com.aldero.image.BitmapUtil;
import com.aldero.model.Dynamic;
import com.aldero.model.Reply;
import com.aldero.service.DeleteDy;
import com.aldero.util.PageUtil;
import com.aldero.util.Tool;
import com.aldero.util.Util;

public class DynamicAdapter extends AbstractBaseAdapter {

	private static final String TAG = "DynamicAdapter";
	/**
	 * Built lazily on the first popAwindow call, then reused for every enlarged image, so one
	 * adapter holds at most one PopupWindow.
	 */
	PopupWindow window = null;
	private ImageView imageViewBig = null;// 大图片
	/**
	 * Flipped by changPopState and set back to false by the popup's dismiss listener, so the flag
	 * stays in step even when the popup is dismissed by an outside touch.
	 */
	boolean isOpenPop;// 弹出窗口是否打开
	/**
	 * Both params are 30dp squares, converted to pixels once in the constructor and then assigned
	 * to every row's image views on each bind.
	 */
	FrameLayout.LayoutParams params;
	LinearLayout.LayoutParams flParams;

	public DynamicAdapter(Context context, Handler handler) {
		super(context, handler);
		params = new FrameLayout.LayoutParams(
				Util.dip2px(context, 30), Util.dip2px(context, 30));
		flParams = new LinearLayout.LayoutParams(
				Util.dip2px(context, 30), Util.dip2px(context, 30));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mContext.getLayoutInflater().inflate(
					R.layout.dynamic_item, null);
			holder.rl_main = (RelativeLayout) convertView
					.findViewById(R.id.rl_main);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.iv_game = (ImageView) convertView.findViewById(R.id.iv_game);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_comment = (TextView) convertView
					.findViewById(R.id.tv_comment);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_reply = (TextView) convertView.findViewById(R.id.tv_reply);
			holder.tv_address = (TextView) convertView
					.findViewById(R.id.tv_address);
			holder.tv_shareinfo = (TextView) convertView
					.findViewById(R.id.tv_shareinfo);
			holder.rb = (RatingBar) convertView.findViewById(R.id.rb);
			holder.tv_replay01 = (TextView) convertView
					.findViewById(R.id.tv_replay01);
			holder.tv_replay02 = (TextView) convertView
					.findViewById(R.id.tv_replay02);
			holder.tv_replay01_content = (TextView) convertView
					.findViewById(R.id.tv_replay01_content);
			holder.tv_replay02_content = (TextView) convertView
					.findViewById(R.id.tv_replay02_content);
			holder.iv_replay01 = (ImageView) convertView
					.findViewById(R.id.iv_reply01);
			holder.iv_replay02 = (ImageView) convertView
					.findViewById(R.id.iv_reply02);
			holder.tv_reply_more = (TextView) convertView
					.findViewById(R.id.tv_reply_more);
			holder.v_reply = convertView.findViewById(R.id.v_reply);
			holder.v_line = convertView.findViewById(R.id.v_line);
			holder.v_line02 = convertView.findViewById(R.id.v_line02);
			holder.v_v = convertView.findViewById(R.id.v_v);
			holder.tv_replyTime01 = (TextView) convertView
					.findViewById(R.id.tv_replyTime01);
			holder.tv_replyTime02 = (TextView) convertView
					.findViewById(R.id.tv_replyTime02);
			holder.fl_game_icon = (FrameLayout) convertView
					.findViewById(R.id.fl_game_icon);
			holder.iv_mask = convertView.findViewById(R.id.iv_mask);
			holder.iv_upload = (ImageView) convertView
					.findViewById(R.id.iv_upload);
			// Keeping the holder in the tag lets later calls skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		init(position, holder);
		return convertView;
	}

	/**
	 * Runs in a fixed order: defaults, replies, image-area visibility, the category switch, then
	 * the row click. Later steps may override earlier ones. Listeners are attached again on every
	 * bind so they capture the current item rather than one from a recycled row.
	 */
	private void init(int position, final ViewHolder holder) {
		final Dynamic item = (Dynamic) getItem(position);
		holder.tv_reply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PageUtil.jump2Reply(mContext, item);
			}
		});
		// The else branch matters because a recycled ImageView would otherwise keep the previous
		// item's avatar.
		if (TextUtils.isEmpty(item.getUserAvatar())) {
			holder.iv_icon.setImageResource(R.drawable.icon);
		} else {
			ImageLoader.getInstance().displayImage(item.getUserAvatar(),
					holder.iv_icon, AlderoApplication.getOptionsScale());
		}
		holder.iv_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PageUtil.jump2HomePage(mContext, item.getUserID());
			}
		});
		holder.tv_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PageUtil.jump2HomePage(mContext, item.getUserID());
			}
		});
		holder.tv_name.setText(item.getUserName());
		// Resets the colour because categories 10 and 14 turn it red, and a recycled row would
		// otherwise keep that red.
		holder.tv_content.setTextColor(mContext.getResources().getColor(R.color._808080));
		// Default content text. Categories 1, 6, 9 and 14 replace it in the switch below.
		Tool.formatExpression(mContext, item.getContent(), holder.tv_content);
		if (!TextUtils.isEmpty(item.getAddress())) {
			holder.tv_address.setVisibility(View.VISIBLE);
			holder.tv_address.setText(item.getAddress());
		} else {
			holder.tv_address.setVisibility(View.GONE);
		}
		holder.tv_time.setText(item.getStrTime());

		// Hides every reply widget first, and the loop re-shows only the slots that have data. For
		// example, a single reply shows slot one while slot two stays hidden.
		holder.tv_reply_more.setVisibility(View.GONE);
		holder.v_line.setVisibility(View.GONE);
		holder.v_line02.setVisibility(View.GONE);
		holder.v_v.setVisibility(View.GONE);
		holder.iv_replay01.setVisibility(View.GONE);
		holder.iv_replay02.setVisibility(View.GONE);
		holder.tv_replay01.setVisibility(View.GONE);
		holder.tv_replay02.setVisibility(View.GONE);
		holder.tv_replyTime01.setVisibility(View.GONE);
		holder.tv_replyTime02.setVisibility(View.GONE);
		holder.tv_replay01_content.setVisibility(View.GONE);
		holder.tv_replay02_content.setVisibility(View.GONE);
		holder.v_reply.setVisibility(View.GONE);

		// iv_mask is visible by default, and only categories 6, 7 and 15 hide it.
		holder.fl_game_icon.setVisibility(View.GONE);
		holder.iv_game.setVisibility(View.GONE);
		holder.iv_mask.setVisibility(View.VISIBLE);
		holder.iv_upload.setVisibility(View.GONE);
		holder.tv_comment.setVisibility(View.VISIBLE);
		holder.tv_comment.setText("");
		// Only indices 0 and 1 are drawn, and later replies are skipped. An empty list skips the
		// whole block, leaving all reply views hidden.
		for (int i = 0; i < item.getReplyList().size(); i++) {
			// Declared final so the avatar click listener captures this reply's user.
			final Reply reply = (Reply) item.getReplyList().get(i);
			if (i == 0) {
				holder.v_reply.setVisibility(View.VISIBLE);
				holder.tv_replay01.setText(reply.getUserName());
				holder.tv_replay01.setVisibility(View.VISIBLE);
				holder.v_line.setVisibility(View.VISIBLE);
				holder.tv_replay01_content.setVisibility(View.VISIBLE);
				holder.tv_replyTime01.setVisibility(View.VISIBLE);
				holder.iv_replay01.setVisibility(View.VISIBLE);
				Tool.formatExpression(mContext, reply.getContent(),
						holder.tv_replay01_content);

				holder.tv_replyTime01.setText(reply.getTime());
				if (!TextUtils.isEmpty(reply.getUserAvatar())) {
					ImageLoader.getInstance().displayImage(
							reply.getUserAvatar(), holder.iv_replay01,
							AlderoApplication.getOptionsScale());
				} else {
					holder.iv_replay01.setImageResource(R.drawable.icon);
				}
				holder.iv_replay01.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						PageUtil.jump2HomePage(mContext, reply.getUserId());
					}
				});
				// Shown with the first reply, so the link to the detail page appears when there is
				// one reply or more, not only when replies are cut off.
				holder.v_v.setVisibility(View.VISIBLE);
				holder.tv_reply_more.setVisibility(View.VISIBLE);
				holder.tv_reply_more.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						PageUtil.jump2DynamicDeatil(mContext, item.getId());
					}
				});
			} else if (i == 1) {
				holder.tv_replay02.setText(reply.getUserName());
				Tool.formatExpression(mContext, reply.getContent(),
						holder.tv_replay02_content);
				holder.tv_replyTime02.setText(reply.getTime());
				holder.tv_replay02.setVisibility(View.VISIBLE);
				holder.tv_replyTime02.setVisibility(View.VISIBLE);
				holder.iv_replay02.setVisibility(View.VISIBLE);
				holder.v_line02.setVisibility(View.VISIBLE);
				holder.tv_replay02_content.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(reply.getUserAvatar())) {
					ImageLoader.getInstance().displayImage(
							reply.getUserAvatar(), holder.iv_replay02,
							AlderoApplication.getOptionsScale());
				} else {
					holder.iv_replay02.setImageResource(R.drawable.icon);
				}
				holder.iv_replay02.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						PageUtil.jump2HomePage(mContext, reply.getUserId());
					}
				});
			}
		}

		// Reassigning the 30dp params on every bind resets the row's image size to 30dp, whatever
		// size the previous item left.
		holder.fl_game_icon.setLayoutParams(flParams);
		// Makes the icon unclickable before any case runs, so a listener left from a previous item
		// cannot fire. Cases 1, 3, 6, 7, 10 and 14 turn clicks back on.
		holder.iv_game.setClickable(false);
		holder.iv_game.setLayoutParams(params);
		// Three outcomes. A non-empty iconUrl shows the image area. Otherwise a picture or game
		// icon URL shows it with the placeholder. Otherwise the frame is hidden. The category
		// switch may still override this visibility.
		if (!TextUtils.isEmpty(item.getIconUrl())) {
			holder.iv_game.setVisibility(View.VISIBLE);
			holder.fl_game_icon.setVisibility(View.VISIBLE);
		} else if (!TextUtils.isEmpty(item.getPicUrl())

		|| !TextUtils.isEmpty(item.getGameIconUrl())) {
			holder.fl_game_icon.setVisibility(View.VISIBLE);
			holder.iv_game.setVisibility(View.VISIBLE);
			holder.iv_game.setImageResource(R.drawable.icon);
		} else {
			holder.fl_game_icon.setVisibility(View.GONE);
			holder.iv_game.setImageResource(R.drawable.icon);
		}
		// rb and tv_shareinfo are not reset above, so each listed case sets their visibility
		// itself. Categories not listed here keep the defaults from above.
		switch (item.getCategory()) {
		// Replaces the content with the game name, and a tap on the icon opens PageGameDetail with
		// the play-game ID and name.
		case 1:
			// 我玩了一个游戏
			holder.rb.setVisibility(View.GONE);
			holder.tv_shareinfo.setVisibility(View.GONE);
			holder.tv_comment.setVisibility(View.VISIBLE);
			holder.tv_comment.setText("玩了");
			holder.tv_content.setText(item.getGameName());
			ImageLoader.getInstance().displayImage(item.getGameIconUrl(),
					holder.iv_game, AlderoApplication.getOptionsScale());
			holder.iv_game.setClickable(true);
			holder.iv_game.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("strGoodsID", item.getPlayGameID());
					intent.putExtra("game_name", item.getGameName());
					intent.setClass(mContext, PageGameDetail.class);
					mContext.startActivity(intent);
				}
			});
			break;

		case 2:
			holder.rb.setVisibility(View.GONE);
			holder.tv_shareinfo.setVisibility(View.GONE);
			holder.tv_name.setText(item.getUserName());
			holder.tv_comment.setText("留言");
			Tool.formatExpression(mContext, item.getContent(), holder.tv_content);
			break;
		// A rating of 0 means a plain comment with the rating bar hidden. Any other rating shows
		// the bar and a "rated" label.
		case 3:
			holder.tv_shareinfo.setVisibility(View.GONE);
			Tool.formatExpression(mContext, item.getContent(), holder.tv_content);
			holder.tv_comment.setVisibility(View.VISIBLE);
			if (item.getRating() == 0) {
				holder.tv_comment.setText("");
				holder.rb.setVisibility(View.GONE);
				holder.tv_comment.setText("评论了" + item.getGameName());
			} else {
				holder.tv_comment.setText("给" + item.getGameName() + "评分");
				holder.rb.setVisibility(View.VISIBLE);
			}
			ImageLoader.getInstance().displayImage(item.getGameIconUrl(),
					holder.iv_game, AlderoApplication.getOptionsScale());
			holder.iv_game.setClickable(true);
			holder.iv_game.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("strGoodsID", item.getPlayGameID());
					intent.putExtra("game_name", item.getGameName());
					intent.setClass(mContext, PageGameDetail.class);
					mContext.startActivity(intent);
				}
			});
			// Halves the stored value, so a rating of 8 shows as 4.0 on the bar.
			holder.rb.setRating(item.getRating() / 2.0F);
			break;
		// Loads the game icon but adds no listener, so the icon stays unclickable from the reset
		// above.
		case 4:
			holder.rb.setVisibility(View.GONE);
			holder.tv_shareinfo.setVisibility(View.GONE);
			holder.tv_comment.setText("分享了游戏角色");
			ImageLoader.getInstance().displayImage(item.getGameIconUrl(),
					holder.iv_game, AlderoApplication.getOptionsScale());
			break;
		// Only the label is set here. The row click for this category is chosen in the second
		// switch.
		case 5:
			holder.rb.setVisibility(View.GONE);
			holder.tv_shareinfo.setVisibility(View.GONE);
			holder.tv_comment.setText("送给我一朵鲜花");
			break;
		// Shows the item's icon URL unscaled. When it finishes loading, BitmapUtil.setImageW
		// receives the bitmap, the image view and its frame.
		case 6:
			// 上传了新头像
			holder.rb.setVisibility(View.GONE);
			holder.tv_shareinfo.setVisibility(View.GONE);
			holder.iv_mask.setVisibility(View.GONE);
			holder.tv_comment.setText("上传了新头像");
			holder.tv_content.setText("");
			holder.iv_game.setVisibility(View.VISIBLE);
			holder.fl_game_icon.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(item.getIconUrl(),
					holder.iv_game, AlderoApplication.getOptionsNOScale(),
					new SimpleImageLoadingListener() {

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view,
									loadedImage);
							BitmapUtil.setImageW(loadedImage,
									(ImageView) (view), holder.fl_game_icon);
						}
					});
			// The URL in the tag is what popAwindow loads into the enlarged view.
			holder.iv_game.setTag(item.getIconUrl());
			holder.iv_game.setClickable(true);
			holder.iv_game.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					changPopState(v);
				}
			});
			break;
		// Same pattern as category 6, but for the picture URL.
		case 7:
			// 添加新图片
			holder.rb.setVisibility(View.GONE);
			holder.tv_shareinfo.setVisibility(View.GONE);
			holder.tv_comment.setText("上传了新照片");
			holder.iv_game.setVisibility(View.VISIBLE);
			holder.fl_game_icon.setVisibility(View.VISIBLE);

			ImageLoader.getInstance().displayImage(item.getPicUrl(),
					holder.iv_game, AlderoApplication.getOptionsNOScale(),
					new SimpleImageLoadingListener() {

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view,
									loadedImage);
							BitmapUtil.setImageW(loadedImage,
									(ImageView) (view), holder.fl_game_icon);
						}
					});
			holder.iv_game.setTag(item.getPicUrl());
			holder.iv_game.setClickable(true);
			holder.iv_game.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					changPopState(v);
				}
			});
			holder.iv_mask.setVisibility(View.GONE);
			break;

		// Hides only the icon, so the frame keeps whatever visibility the icon check above gave
		// it.
		case 8:
			// 修改个人资料
			holder.rb.setVisibility(View.GONE);
			holder.tv_shareinfo.setVisibility(View.GONE);
			holder.iv_game.setVisibility(View.GONE);
			holder.tv_comment.setText("修改了个人资料");
			break;
		// Shows the signature in place of the content text.
		case 9:
			// 个性签名
			holder.rb.setVisibility(View.GONE);
			holder.tv_shareinfo.setVisibility(View.GONE);
			holder.iv_game.setVisibility(View.GONE);
			holder.fl_game_icon.setVisibility(View.GONE);
			holder.tv_comment.setText("修改了个性签名");
			holder.tv_content.setText(item.getSignture());
			break;
		// The gift name is shown in red. This is why the colour is reset near the start of init.
		case 10:
			// 领取了礼包
			holder.rb.setVisibility(View.GONE);
			holder.tv_shareinfo.setVisibility(View.GONE);
			holder.tv_comment.setText("领取了礼包");
			holder.tv_content.setTextColor(mContext.getResources().getColor(
					R.color._EC422F));
			holder.tv_content.setText(item.getGiftName());
			ImageLoader.getInstance().displayImage(item.getGameIconUrl(),
					holder.iv_game, AlderoApplication.getOptionsScale());
			holder.iv_game.setClickable(true);
			holder.iv_game.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("strGoodsID", item.getPlayGameID());
					intent.putExtra("game_name", item.getGameName());
					intent.setClass(mContext, PageGameDetail.class);
					mContext.startActivity(intent);
				}
			});
			break;
		// Categories 11 and 13 only hide the rating and share info, keeping the default label and
		// content set above.
		case 11:
			holder.rb.setVisibility(View.GONE);
			holder.tv_shareinfo.setVisibility(View.GONE);
			break;
		case 13:
			holder.rb.setVisibility(View.GONE);
			holder.tv_shareinfo.setVisibility(View.GONE);

			break;
		// The label is hidden and the whole message goes into the content in red, built as
		// "became" plus the game name plus "'s game lord".
		case 14:
			// 成为游戏领主
			holder.rb.setVisibility(View.GONE);
			holder.tv_shareinfo.setVisibility(View.GONE);
			holder.tv_comment.setVisibility(View.GONE);
			holder.fl_game_icon.setVisibility(View.VISIBLE);
			holder.iv_game.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(item.getGameIconUrl(),
					holder.iv_game, AlderoApplication.getOptionsScale());
			holder.tv_content.setText("成为了" + item.getGameName() + "的游戏领主!");
			holder.tv_content.setTextColor(mContext.getResources().getColor(
					R.color._EC422F));
			holder.iv_game.setClickable(true);
			holder.iv_game.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("strGoodsID", item.getPlayGameID());
					intent.putExtra("game_name", item.getGameName());
					intent.setClass(mContext, PageGameDetail.class);
					mContext.startActivity(intent);
				}
			});
			break;
		// The picture goes into the separate iv_upload view instead of the small icon area, which
		// is hidden. A null or empty picture URL hides iv_upload.
		case 15:
			holder.rb.setVisibility(View.GONE);
			holder.tv_shareinfo.setVisibility(View.GONE);
			holder.tv_comment.setVisibility(View.GONE);
			holder.iv_mask.setVisibility(View.GONE);
			holder.iv_game.setVisibility(View.GONE);
			holder.fl_game_icon.setVisibility(View.GONE);
			if (item.getPicUrl() != null && !item.getPicUrl().equals("")) {
				holder.iv_upload.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(item.getPicUrl(),
						holder.iv_upload, AlderoApplication.getOptionsNOScale(),
						new SimpleImageLoadingListener() {

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view,
										loadedImage);
								// setImageL receives the loaded bitmap and the view and, unlike
								// setImageW, is given no frame.
								BitmapUtil.setImageL(loadedImage,
										(ImageView) (view));
							}
						});
				// Stored for popAwindow, as in categories 6 and 7.
				holder.iv_upload.setTag(item.getPicUrl());
				holder.iv_upload.setClickable(true);
				holder.iv_upload.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						changPopState(v);
					}
				});
			} else {
				holder.iv_upload.setVisibility(View.GONE);
			}
			break;
		}
		// Picks the row-wide click. Category 5 opens PageMyCoolHu for the item's user with request
		// code 100, and every other category opens the item's detail page.
		switch (item.getCategory()) {
		case 5:
			// 送花
			holder.rl_main.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, PageMyCoolHu.class);
					intent.putExtra("USERID", item.getUserID());
					mContext.startActivityForResult(intent, 100);
				}
			});
			break;

		default:
			holder.rl_main.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PageUtil.jump2DynamicDeatil(mContext, item.getId());
				}
			});
			break;
		}

	}

	/**
	 * Shows the URL in v's tag full-screen, centred over v. A view without a tag opens nothing.
	 */
	private void popAwindow(View v) {

		if (v.getTag() == null) {
			return;
		}
		// Inflated only once. Later calls reuse the same view and window and just load a new
		// image.
		if (window == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View popupView = inflater.inflate(R.layout.big_image, null);
			imageViewBig = (ImageView) popupView.findViewById(R.id.imageViewBig);
			window = new PopupWindow(popupView, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
		}

		// Tapping the enlarged image dismisses the window, which in turn fires the dismiss
		// listener below.
		imageViewBig.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (window != null)
					window.dismiss();
			}

		});

		ImageLoader.getInstance().displayImage(v.getTag().toString(),
				imageViewBig, AlderoApplication.getOptionsNOScale());
		// PopupWindow needs a background drawable for focus and outside-touch dismissal to take
		// effect on older Android versions.
		window.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.mask));
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		// Keeps isOpenPop in step when the window closes any other way, so the next image tap
		// opens it again.
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				isOpenPop = false;
			}
		});

		window.update();
		window.showAtLocation(v, Gravity.CENTER, 0, 0);
	}

	/**
	 * Each call flips the flag and then opens or closes. A close goes through dismiss, whose
	 * listener sets the flag to false again.
	 */
	public void changPopState(View v) {
		isOpenPop = !isOpenPop;
		if (isOpenPop) {
			popAwindow(v);
		} else {
			if (window != null)
				window.dismiss();
		}
	}

	/**
	 * Removes the row immediately after starting the delete service and does not wait for a
	 * result. position must be a valid index into mDataList.
	 */
	public void deleteItem(int position, Dynamic dy) {
		Intent intent = new Intent(mContext, DeleteDy.class);// 启动删除朋友圈服务
		intent.putExtra("dynamicID", dy.getId());
		intent.putExtra("category", dy.getCategory());
		mContext.startService(intent);
		mDataList.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * One holder per inflated row, stored in the row's tag by getView.
	 */
	class ViewHolder {
		/*
		 *  图像及头像
		*/
		ImageView iv_icon;
		/**
		 * Depending on the category, shows a game icon, a new avatar or an uploaded photo. For the
		 * last two its tag holds the URL to enlarge.
		 */
		ImageView iv_game;
		View iv_mask;
		FrameLayout fl_game_icon;
		RelativeLayout rl_main;
		//内容
		/*
		 * 用户名称
		 */
		TextView tv_name;
		/*
		 * 发表的内容
		 */
		TextView tv_content;
		/**
		 * Action label whose text is chosen per category, for example "played" or "left a
		 * message".
		 */
		TextView tv_comment;
		/*
		 * 评论朋友圈
		 */
		TextView tv_reply;
		/*
		 * 分享的信息
		 */
		TextView tv_shareinfo;
		/*
		 * 星星
		 */
		RatingBar rb;
		/**
		 * 时间
		 */
		TextView tv_time;
		/**
		 * 地址
		 */
		TextView tv_address;

		View v_line;
		View v_line02;
		/**
		 * Container for the reply area, shown only when the item has at least one reply.
		 */
		View v_reply;
		View v_v;
		ImageView iv_replay02;
		TextView tv_replay01;
		ImageView iv_replay01;
		/**
		 * Used only by category 15 to show an uploaded picture at a larger size.
		 */
		ImageView iv_upload;
		TextView tv_replay02;
		TextView tv_replay01_content;
		TextView tv_replay02_content;
		TextView tv_reply_more;
		TextView tv_replyTime01;
		TextView tv_replyTime02;
	}

}
