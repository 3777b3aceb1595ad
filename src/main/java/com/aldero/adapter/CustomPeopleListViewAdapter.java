/*
 * Binds a list of User objects to rows of the nearby_list_item layout for the follower, following,
 * nearby, user-search and invite-selection screens, chosen by the category value. getView inflates
 * a row once, keeps its PeopleViewHolder as the tag, and hides the distance label unless the
 * category is nearby. initData then fills the avatar, name, sex, towns, action button and up to
 * four recent-game icons on every call. Button taps either open a login or reply page or, in the
 * selection screen, send a message carrying the chosen user to the handler passed in the
 * constructor.
 */
package com.aldero.adapter;

import com.dradelin.koohoo.R;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.aldero.coolhu.PageGameDetail;
import com.aldero.model.Game;
import com.aldero.model.LocalUser;
import com.aldero.model.User;
import com.aldero.util.PageUtil;
import com.aldero.viewholder.PeopleViewHolder;

import java.util.ArrayList;

/**
 * @function 同城的人 (关注的人 粉丝 同城玩家 搜索好友)
 * @ 附近的同城的人 同城显示使用一个框架 
 */
public class CustomPeopleListViewAdapter extends AbstractBaseAdapter
{
	public final static int ADAPTER_FOR_FOLLOWERS = 1;
	public final static int ADAPTER_FOR_NEARBY = 2;
	public final static int ADAPTER_FOR_FOLLOWING = 3;
	public final static int ADAPTER_FOR_SEARCH_USER = 4;
	public final static int ADAPTER_FOR_SELECT = 5;
	private static final String TAG = "CustomPeopleListViewAdapter";
	/**
	 * Defaults to the nearby screen. It is read at inflation (distance label) and at every bind
	 * (button behaviour).
	 */
	private int whatCategory = ADAPTER_FOR_NEARBY;
	/** 默认为null */
	private ArrayList data = null;	
	/** 默认为null */
	Context mContext= null;
	/**页面刷新控制器*/
	Handler mHandler;	
	/**显示的内容*/
	private PeopleViewHolder viewHolder = null;
	private DisplayImageOptions options;

	public CustomPeopleListViewAdapter(Context context, Handler handler,ArrayList users)
	{
		super(context, handler);
		mContext = context;
		// Kept here so that invite taps in the selection category can message the owning page.
		this.mHandler = handler;	
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.defaulticon).showStubImage(R.drawable.defaulticon)
				.cacheInMemory().cacheOnDisc().build();
		this.data = users;
	}
	
	//初始化信息
	private void initData(final int position,PeopleViewHolder holder,ArrayList users){
		
		if(users!=null){
			// getView sets the viewHolder field before calling here, so holder is that same row.
			final User user = (User)getItem(position);
			if ((!TextUtils.isEmpty(user.getIconUrl())) && canLoadImage(position)) {				
				ImageLoader.getInstance().displayImage(user.getIconUrl(), holder.iconImageView, options);	
			}
			else
			{
				holder.iconImageView.setImageResource(R.drawable.defaulticon);
			}
			
			holder.nameTextView.setText(user.getName());
			// Made visible on every bind, since a recycled row may have been hidden by the type
			// check below.
			holder.buttonSiliao.setVisibility(View.VISIBLE);
			
			// 0 and 1 pick the two sex backgrounds; any other value leaves whatever background the
			// recycled row had.
			switch(user.getSex())//判断用户的性别
	        {
	        case 0:
	        	holder.sexImageView.setBackgroundResource(R.drawable.nvsexbg);
	        	break;
	        case 1:
	        	holder.sexImageView.setBackgroundResource(R.drawable.mansexbg);
	        	break;
	        default:
	        	break;
	        }
			// The 人 suffix is appended to the hometown.
			holder.homeTextView.setText(user.getHometown()+ "人");
			holder.nowTextView.setText(user.getNowtown());
			
			switch (whatCategory) {
			case CustomPeopleListViewAdapter.ADAPTER_FOR_NEARBY:
				
				// Only the nearby screen fills in the distance; other categories hid this label at
				// inflation.
				holder.juliTextView.setText(user.getJuli());
				
				holder.buttonSiliao.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Without a logged-in user the tap opens login. Otherwise the row's user
						// is read again by position, and the reply page opens with its id and
						// name.
						if(!LocalUser.isLogin())
							PageUtil.jump2Login(mContext);
						else{
							User user = (User) getItem(position);
							PageUtil.jump2Reply(mContext,user.getId(), user.getName());
						}
						
					}
				});
				
				break;
			// The selection screen turns the button into an invite control and hides the arrow.
			case ADAPTER_FOR_SELECT:
				
				// 邀请玩游戏
				holder.buttonSiliao.setBackgroundResource(R.drawable.button_ok);
				holder.iv_arrow.setVisibility(View.GONE);
				
				// An already invited user gets a disabled button with its own background and no
				// new listener. Otherwise the button is enabled, and a tap sends a Message whose
				// obj is this user to mHandler, leaving the invite work to the page.
				if (user.isInvited()) {
					holder.buttonSiliao
							.setBackgroundResource(2130837544);
					holder.buttonSiliao.setText("已邀请");
					holder.buttonSiliao.setClickable(false);
					holder.buttonSiliao.setEnabled(false);
					holder.buttonSiliao.setSelected(false);
				} else {
					holder.buttonSiliao.setText("邀请");
					holder.buttonSiliao.setClickable(true);
					holder.buttonSiliao.setEnabled(true);
					holder.buttonSiliao.setSelected(true);
					holder.buttonSiliao
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// 通知页面邀请该用户
									Message inviteMessage = new Message();
									inviteMessage.what = -974;
									inviteMessage.obj = user;
									mHandler.sendMessage(inviteMessage);
								}
							});
				}
				
				break;
			// Follower, following and search rows use the same login-or-reply action as nearby,
			// without the distance.
			default:
				holder.buttonSiliao.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(!LocalUser.isLogin())
							PageUtil.jump2Login(mContext);
						else{
							User user = (User) getItem(position);
							PageUtil.jump2Reply(mContext,user.getId(), user.getName());
						}
						
					}
				});
				break;
			}
			
			// Type 2 users keep the button's space but hide it. The recent-game icons are reset
			// for every user and filled only for other types.
			//初始化game image
			holder.game0ImageView.setVisibility(View.GONE);
			holder.game1ImageView.setVisibility(View.GONE);
			holder.game2ImageView.setVisibility(View.GONE);
			holder.game3ImageView.setVisibility(View.GONE);
			if (user.getType() == 2) {
				holder.buttonSiliao.setVisibility(View.INVISIBLE);
			}else{
				//显示用户最近玩的游戏
				int i=0;
				// Same four-slot scheme as the avatars: i counts filled icons, so a fifth or later
				// game finds no slot and is skipped.
				for (Game mgame : (ArrayList<Game>) user.getRecentGames()) {
					
					ImageView iv=null;
					
					switch (i) {
					case 0:
						iv = holder.game0ImageView;
						break;
					case 1:
						iv = holder.game1ImageView;
						break;
					case 2:
						iv = holder.game2ImageView;
						break;
					case 3:
						iv = holder.game3ImageView;
						break;
					}	
					
					if(iv!=null){
						iv.setVisibility(View.VISIBLE);
						
						iv.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								// The detail page gets both the goods id and the Game object
								// itself.
								intent.putExtra("strGoodsID", mgame.getStrGoodsID());
								intent.setClass(mContext, PageGameDetail.class);
								intent.putExtra("game_detail",mgame);			
								mContext.startActivity(intent);
							}
						});
						
						// The icon loads only for a non-empty URL when canLoadImage(position)
						// permits; otherwise the default icon is set.
						if ((!TextUtils.isEmpty(mgame.getStrIconUrl())) && canLoadImage(position)) {				
							ImageLoader.getInstance().displayImage(mgame.getStrIconUrl(), iv, options);
						}
						else
						{
							iv.setImageResource(R.drawable.defaulticon);
						}
						
						i++;
					}
					
				}
					
								
				
			}
			
		}
	}	
	
	/***** 
	 * @param position
	 * @return
	 */
	//取得对象的数据。value是对应对象的数组
	@Override
	public Object getItem(int position) {
		// The position is used as is, with no clamping to the list size.
		return data.get(position);
	}
	
	//取得对象的列表数据
	public ArrayList getData() {
		return data;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}   

	//设置刷新数据
	public void refreshData(ArrayList users) {
		// Swaps the list reference and redraws.
		this.data = users;
		this.notifyDataSetChanged();
	}
	
	//设置分类
	public void setCategory(int cate) {
		whatCategory = cate;
	}
	
	//取得分类
	public int getCategory() {
		return whatCategory;
	}
	
	//重写获取View 判断convertview是否为null。要不是利用原来的view。要不是新生成个view.
	@Override
	public View getView(final int position, View convertView,final ViewGroup parent) {		
		
		if (convertView == null) {

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.nearby_list_item, null);
			viewHolder = new PeopleViewHolder();
			viewHolder.ll_chat = (LinearLayout) convertView.findViewById(R.id.ll_chat);
			
			viewHolder.iconImageView = (ImageView)convertView.findViewById(R.id.iconImage);
			viewHolder.nameTextView = (TextView)convertView.findViewById(R.id.nearby_name);
			viewHolder.sexImageView = (ImageView)convertView.findViewById(R.id.sex_img);
			viewHolder.homeTextView = (TextView)convertView.findViewById(R.id.hometown);
			viewHolder.nowTextView = (TextView)convertView.findViewById(R.id.nowTown);
			viewHolder.juliTextView = (TextView)convertView.findViewById(R.id.juliText);
			viewHolder.buttonSiliao = (Button)convertView.findViewById(R.id.startButton);
			viewHolder.gameLayout = (LinearLayout) convertView.findViewById(R.id.game_linearLayout);
			viewHolder.game0ImageView = (ImageView)convertView.findViewById(R.id.iv_game0);
			viewHolder.game1ImageView = (ImageView)convertView.findViewById(R.id.iv_game1);
			viewHolder.game2ImageView = (ImageView)convertView.findViewById(R.id.iv_game2);
			viewHolder.game3ImageView = (ImageView)convertView.findViewById(R.id.iv_game3);
			
			viewHolder.iv_arrow =  (ImageView)convertView.findViewById(R.id.jenttimg);

			// The distance label is hidden for every category except nearby, once per inflated
			// row; changing the category later does not re-show it on recycled rows.
			switch(whatCategory)
			{
			case ADAPTER_FOR_NEARBY:
				viewHolder.juliTextView = (TextView)convertView.findViewById(R.id.juliText);
				break;
			default:
				viewHolder.juliTextView.setVisibility(View.GONE);
				break;
				
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (PeopleViewHolder) convertView.getTag();
		}
		// Rebinds every field for new and recycled rows alike.
		initData(position,viewHolder,data);		
		return convertView;
	}

}
