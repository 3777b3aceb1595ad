/*
 * Binds a list of Game objects to rows of the game_list_item layout for several screens, chosen by
 * the category value. getView inflates a row once, keeps its ViewHolder as the view tag, and sets
 * the start button's look from the category in force at that moment. initData then fills the row
 * on every call: name, slogan, rating, data usage, icon, up to four player avatars, and
 * per-category click handlers that start an install or open a player's page. setCategory and
 * setUserID change how later rows are bound, and refreshData swaps the whole list.
 */
package com.aldero.adapter;

import com.dradelin.koohoo.R;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.aldero.coolhu.PageMyCoolHu;
import com.aldero.down.InstallManager;
import com.aldero.down.SoftInstallManager;
import com.aldero.flow.ikaka.tool.Tool;
import com.aldero.image.AsyncImageLoader;
import com.aldero.model.BaseObject;
import com.aldero.model.Game;
import com.aldero.model.Player;
import com.aldero.viewholder.ViewHolder;

import java.util.ArrayList;

/**
 * @function 系列ListView的adapter 主页面 排行榜 方案 搜索 等
 * 
 */
public class CustomListViewAdapter extends AbstractBaseAdapter {

	public final static int RANK_GAME_CATEGORY = 1;// 排行榜 方案
	public final static int SOFT_CAYEGORY = 2;// 首页 推荐
	public final static int NOMAL_CATEGORY = 3;
	public final static int PLAYEDGAMES = 4;// 参与的 方案 使用的 状态 就差了一按钮
	public final static int SEARCH_GAME = 5;// 搜索的结果 状态也不能完全相通 状态,搜索也需要
	public final static int BANNER_CATEGORY_GAMES = 6;// banner列表
	public final static int GAME_RECOMMEND = 8;// 首页推荐的游戏
	/**
	 * Read both when a row is inflated (button look) and on every bind (icons and click targets).
	 * Set it before rows are created, since recycled rows keep the button setup from their
	 * inflation.
	 */
	private int whatCategory = NOMAL_CATEGORY;// 默认是3
	private AsyncImageLoader mImageLoader;
	private DisplayImageOptions options;
	
	/** 默认为null */
	public ArrayList data = null;
	/** 默认为null */
	Context mContext = null;
	/** 显示的内容 */
	private ViewHolder viewHolder = null;

	/**
	 * Compared with each game's lord ID in the PLAYEDGAMES category; while it is empty, the lord
	 * marker stays hidden.
	 */
	private String userID = "";

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public CustomListViewAdapter(Context context, ArrayList users,
			Handler handler) {
		super(context, handler);
		mContext = context;
		this.data = users;
		mImageLoader = new AsyncImageLoader();
		// Shared by every icon and avatar load: the default icon shows for an empty URI and while
		// loading, and results are cached in memory and on disk.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.defaulticon).showStubImage(R.drawable.defaulticon)
				.cacheInMemory().cacheOnDisc().build();
	}

	// 初始化信息
	private void initData(final int position, ViewHolder holder,
			ArrayList datas) {
		if (datas != null) {
			// getView sets the viewHolder field to this same holder just before calling here, so
			// viewHolder and holder name one row.
			final Game mGame = (Game) getItem(position);
			
			// The star count is halved for the rating bar, so a count of 7 shows as 3.5 stars.
			viewHolder.ratingBar.setRating(mGame.getiStarCount()/2f);
			
			// Reset to visible on every bind because the category switch below may hide them, and
			// a recycled row would otherwise keep an earlier row's hidden state.
			viewHolder.arrowImageView.setVisibility(View.VISIBLE);
			viewHolder.giftImageView.setVisibility(View.VISIBLE);
			
			if(mGame.getIsNewServer()==1){//开服
				viewHolder.iv_newServer.setVisibility(View.VISIBLE);
			}else{
				viewHolder.iv_newServer.setVisibility(View.GONE);
			}

			holder.gamenameTextView.setText(mGame.getStrGameNameInIdianStore());// 游戏名称
			if (TextUtils.isEmpty(mGame.getStrGameXunanChuan().trim()))
				holder.gamexuanchuanView.setVisibility(View.GONE);
			else {
				holder.gamexuanchuanView.setVisibility(View.VISIBLE);
				holder.gamexuanchuanView.setText(mGame.getStrGameXunanChuan());// 游戏宣传口号
			}

			// Three cases: a value other than "0" is parsed, passed through Tool.round with 1, and
			// shown between the used-flow and megabyte strings; exactly "0" shows a fixed
			// zero-data label; null or empty hides the label.
			if (mGame.getConsumeFlow() != null
					&& !mGame.getConsumeFlow().equals("")
					&& !mGame.getConsumeFlow().equals("0")) {
				float flowvalue = Tool.round(Float
						.parseFloat(mGame.getConsumeFlow()), 1);
				holder.tv_consumeFlow.setText(mContext.getString(R.string.usedflow) + flowvalue
						+ mContext.getString(R.string.megabite));
				holder.tv_consumeFlow.setVisibility(View.VISIBLE);
			} else if (mGame.getConsumeFlow() != null
					&& mGame.getConsumeFlow().equals("0")) {
				holder.tv_consumeFlow.setText(" 0流量·放心玩 ");
				holder.tv_consumeFlow.setVisibility(View.VISIBLE);
			} else {
				holder.tv_consumeFlow.setVisibility(View.GONE);
			}
			// The play count fills the label whose id names download count.
			holder.downcounTextView.setText(mGame.getPlays());// 下载量改为玩量
			holder.gamesizeTextView.setText(mGame.getdGameSize() + "");// 游戏大小
			holder.gametypeTextView.setText(mGame.getStrGameType());// 游戏类型
			
			if ((!TextUtils.isEmpty(mGame.getStrIconUrl()))
					&& canLoadImage(position)) {
				ImageLoader.getInstance().displayImage(mGame.getStrIconUrl(), holder.iconImageView, options);
				
			} else {
				holder.iconImageView.setImageResource(R.drawable.defaulticon);
			}
			
			// All four avatar slots are hidden first, so a recycled row that showed four players,
			// bound to a game with two, ends up with only two visible.
			viewHolder.iv_user0.setVisibility(View.GONE);
			viewHolder.iv_user1.setVisibility(View.GONE);
			viewHolder.iv_user2.setVisibility(View.GONE);
			viewHolder.iv_user3.setVisibility(View.GONE);
			
			// 最多显示四个玩家头像
			int i=0;
			// i counts filled slots. From the fifth player on, the switch leaves iv null and the
			// player is skipped, so a game with 6 players shows the first 4. Each entry is cast to
			// Player.
			for (BaseObject object : (ArrayList<BaseObject>) mGame.getPlayersList()) {
				
				ImageView iv=null;
				
				switch (i) {
				case 0:
					iv = viewHolder.iv_user0;
					break;
				case 1:
					iv = viewHolder.iv_user1;
					break;
				case 2:
					iv = viewHolder.iv_user2;
					break;
				case 3:
					iv = viewHolder.iv_user3;
					break;
				}	
				
				if(iv!=null){
					iv.setVisibility(View.VISIBLE);
					
					iv.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							// The tapped player's id goes to PageMyCoolHu under the USERID extra.
							intent.putExtra("USERID", ((Player) object).getId());
							intent.setClass(mContext, PageMyCoolHu.class);
							mContext.startActivity(intent);
						}
					});
					
					// The avatar loads only when the URL is non-empty and canLoadImage(position)
					// allows it; otherwise the default icon is set directly.
					if ((!TextUtils.isEmpty(((Player) object).getIconUrl()))
							&& canLoadImage(position)) {
						ImageLoader.getInstance().displayImage(((Player) object).getIconUrl(), iv, options);
						
					} else {
						iv.setImageResource(R.drawable.defaulticon);
					}
					
					i++;
				}
				
			}

			
			// Category-specific changes run after the common fields and override the visibility
			// set above.
			switch (whatCategory) {
			case CustomListViewAdapter.SOFT_CAYEGORY:
				holder.stargameButton
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// The install manager receives the game and this row's position.
								new SoftInstallManager(mContext, mGame,
										position).goDown();
							}
						});
				viewHolder.arrowImageView.setVisibility(View.GONE);
				viewHolder.giftImageView.setVisibility(View.GONE);
				viewHolder.iv_newServer.setVisibility(View.GONE);
				break;
			// Shows the lord marker only when userID is set and equals the game's lord ID. It then
			// falls through into GAME_RECOMMEND, so the gift and new-server icons are hidden too.
			case CustomListViewAdapter.PLAYEDGAMES:// 使用后除了不用显示那个 剩下的都一样咧
				if (userID.equals("") || !userID.equals(mGame.getLordID()))
					viewHolder.v_lord.setVisibility(View.GONE);
				else
					viewHolder.v_lord.setVisibility(View.VISIBLE);
				
			case CustomListViewAdapter.GAME_RECOMMEND:
				viewHolder.giftImageView.setVisibility(View.GONE);
				viewHolder.iv_newServer.setVisibility(View.GONE);
				break;
			default:

				// Other categories keep the gift icon only when the game's package flag is not 0.
				if (mGame.getIsHaveFisherPkg() == 0)
					viewHolder.giftImageView.setVisibility(View.GONE);
				break;
			}

			// GAME_RECOMMEND gets its own start-button handler here, calling InstallManager with
			// -1 as position and goDown(true), and hides the arrow, gift and new-server icons.
			switch (whatCategory) {
			case CustomListViewAdapter.GAME_RECOMMEND:
				holder.stargameButton
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {

								new InstallManager(mContext, mGame, -1)
										.goDown(true);
							}
						});
				viewHolder.arrowImageView.setVisibility(View.GONE);
				viewHolder.giftImageView.setVisibility(View.GONE);
				viewHolder.iv_newServer.setVisibility(View.GONE);
				break;
			}

		}
	}

	/**
	 * Posts notifyDataSetChanged on the handler 1000 ms later; does nothing when there is no
	 * handler.
	 */
	private void update() {
		if (mHandler != null) {
			mHandler.postDelayed(new Runnable() {
				public void run() {
					CustomListViewAdapter.this.notifyDataSetChanged();
				}
			}, 1000);
		}
	}

	/*****
	 * 
	 * @param position
	 * @return
	 */
	// 取得对象的数据。超出范围时返回最后一个
	@Override
	public Object getItem(int position) {
		// Positions above 0 that are past the end are clamped to the last item: with 5 items,
		// position 7 returns item 4. Returns null when no list is set.
		return data == null ? null
				: (position >= data.size() && position > 0) ? data
						.get(data.size() - 1) : data.get(position);
	}

	// 取得对象的列表数据
	public ArrayList getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	// 设置刷新数据
	public void refreshData(ArrayList users) {
		// Replaces the list reference rather than copying it, then redraws.
		this.data = users;
		this.notifyDataSetChanged();
	}

	// 设置分类
	public void setCategory(int cate) {
		whatCategory = cate;
	}

	// 取得分类
	public int getCategory() {
		return whatCategory;
	}

	// 重写获取View 判断convertview是否为null。要不是利用原来的view。要不是新生成个view.
	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {

		// A new row is inflated only when no recycled view is offered. Its views are looked up
		// once into a ViewHolder that is kept as the tag.
		if (convertView == null) {

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.game_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.iconImageView = (ImageView) convertView
					.findViewById(R.id.iconImage);
			viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);
			viewHolder.stargameButton = (Button) convertView
					.findViewById(R.id.startButton);
			viewHolder.gamenameTextView = (TextView) convertView
					.findViewById(R.id.gamename);
			viewHolder.gametypeTextView = (TextView) convertView
					.findViewById(R.id.gametype);
			viewHolder.gamesizeTextView = (TextView) convertView
					.findViewById(R.id.gamesize);
			viewHolder.downcounTextView = (TextView) convertView
					.findViewById(R.id.downconuntText);
			
			viewHolder.gamexuanchuanView = (TextView) convertView
					.findViewById(R.id.game_xuanchuan);
			viewHolder.arrowImageView = (ImageView) convertView
					.findViewById(R.id.jenttimg);
			viewHolder.giftImageView = (ImageView) convertView
					.findViewById(R.id.giftImage);
			viewHolder.tv_consumeFlow = (TextView) convertView
					.findViewById(R.id.tv_consumeFlow);
			
			viewHolder.iv_newServer = (ImageView)convertView.findViewById(R.id.imageView_newService);
			
			viewHolder.iv_user0 = (ImageView)convertView.findViewById(R.id.imageView_user0);
			viewHolder.iv_user1 = (ImageView)convertView.findViewById(R.id.imageView_user1);
			viewHolder.iv_user2 = (ImageView)convertView.findViewById(R.id.imageView_user2);
			viewHolder.iv_user3 = (ImageView)convertView.findViewById(R.id.imageView_user3);
			viewHolder.v_lord = convertView.findViewById(R.id.view_lord);
			
			// The start button's look is decided only here, at inflation: recommend and soft rows
			// get the start background and lose the arrow; every other category hides the button
			// entirely.
			switch (whatCategory) {
			case CustomListViewAdapter.GAME_RECOMMEND:
			case CustomListViewAdapter.SOFT_CAYEGORY:
				viewHolder.stargameButton
						.setBackgroundResource(R.drawable.startbutton);
				viewHolder.arrowImageView.setVisibility(View.GONE);

				break;
			default:
				viewHolder.stargameButton.setVisibility(View.GONE);
				break;
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Runs for both new and recycled rows, so every field must be set again in initData.
		initData(position, viewHolder, data);
		return convertView;
	}

}
