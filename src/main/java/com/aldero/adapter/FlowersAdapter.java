/*
 * Renders a ranked list of User items in rows of flowers_item. Each row shows an avatar, a
 * numbered name, a signature, flower and fan counts, a gender icon and up to four recent game
 * icons. getView reuses rows through a ViewHolder in the tag and fills every field from the item
 * returned by AbstractBaseAdapter's getItem. Each game icon opens PageGameDetail, and tapping the
 * whole row opens the user's PageMyCoolHu page for a result.
 */
package com.aldero.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.aldero.coolhu.PageGameDetail;
import com.aldero.coolhu.PageMyCoolHu;
import com.dradelin.koohoo.R;
import com.aldero.model.Game;
import com.aldero.model.User;

import java.util.ArrayList;

public class FlowersAdapter extends AbstractBaseAdapter{
    private DisplayImageOptions options;

	public FlowersAdapter(Context context, Handler handler) {
		super(context, handler);
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.defaulticon)
				.showStubImage(R.drawable.defaulticon)
				.cacheInMemory().cacheOnDisc().build();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.flowers_item, null);
			holder = new ViewHolder();

			holder.iv_icon=(ImageView)convertView.findViewById(R.id.iv_icon);
			holder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
			holder.tv_sign=(TextView)convertView.findViewById(R.id.tv_sign);
			holder.iv_gender=(ImageView)convertView.findViewById(R.id.iv_gender);
			holder.btn_chat=(Button)convertView.findViewById(R.id.btn_chat);
			holder.tv_flowers=(TextView)convertView.findViewById(R.id.tv_flowers);
			holder.tv_fans=(TextView)convertView.findViewById(R.id.tv_fans);
			holder.iv_game0=(ImageView)convertView.findViewById(R.id.iv_game0);
			holder.iv_game1=(ImageView)convertView.findViewById(R.id.iv_game1);
			holder.iv_game2=(ImageView)convertView.findViewById(R.id.iv_game2);
			holder.iv_game3=(ImageView)convertView.findViewById(R.id.iv_game3);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final User user = (User) getItem(position);
		ImageLoader.getInstance().displayImage(user.getIconUrl(), holder.iv_icon,
				options);
		// The rank is the position plus one, so the item at position 2 shows as "3." followed by
		// the name.
		holder.tv_name.setText(position+1+"."+user.getName());
		holder.tv_sign.setText(user.getGexingqianming());
		holder.tv_flowers.setText(String.valueOf(user.getFlowers()));
		// doFlowerList fills the fan count (userFansCount), not the followers list.
		holder.tv_fans.setText(String.valueOf(user.getFansCount()));
		// Sex 0 selects the nernbian drawable, and every other value selects nbian.
		if(user.getSex()==0)
			holder.iv_gender.setBackgroundResource(R.drawable.nernbian);
		else
			holder.iv_gender.setBackgroundResource(R.drawable.nbian);

		// All four game slots are hidden first, so a recycled row does not keep icons from a user
		// who had more games.
		holder.iv_game0.setVisibility(View.GONE);
		holder.iv_game1.setVisibility(View.GONE);
		holder.iv_game2.setVisibility(View.GONE);
		holder.iv_game3.setVisibility(View.GONE);
		ImageView iv=null;
		int index=0;
		// Games fill slots 0 to 3 in list order. From the fifth game on, iv is null and that game
		// is skipped, so a user with 6 games shows only the first 4.
		for(final Game game:(ArrayList<Game>)user.getRecentGames()){
			switch (index) {
			case 0:
				iv=holder.iv_game0;
				break;
			case 1:
				iv=holder.iv_game1;
				break;
			case 2:
				iv=holder.iv_game2;
				break;
			case 3:
				iv=holder.iv_game3;
				break;

			default:
				iv=null;
				break;
			}
			index++;
			if(iv!=null){
				iv.setVisibility(View.VISIBLE);
				// Each listener captures its own game, so the slot opens PageGameDetail with that
				// game's strGoodsID and with the Game object itself as game_detail.
				iv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(mContext, PageGameDetail.class);
						intent.putExtra("strGoodsID", game.getStrGoodsID());
						intent.putExtra("game_detail", game);
						mContext.startActivity(intent);						
					}
				});
				
				ImageLoader.getInstance().displayImage(game.getStrIconUrl(), iv, options);
			}
			
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent	intent2 = new Intent(mContext, PageMyCoolHu.class);
				intent2.putExtra("USERID", user.getId());
				// Opened with request code 100, so the calling screen's result callback can
				// recognize the return from this page.
				mContext.startActivityForResult(intent2, 100);
				
			}
		});
		return convertView;
	}
	
	class ViewHolder {
		public ImageView iv_icon;
		public TextView tv_name;
		public TextView tv_sign;
		public TextView tv_flowers;
		public TextView tv_fans;
		public ImageView iv_gender;
		public Button btn_chat;
		public ImageView iv_game0;
		public ImageView iv_game1;
		public ImageView iv_game2;
		public ImageView iv_game3;
	}

}
