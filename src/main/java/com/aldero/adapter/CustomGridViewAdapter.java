/*
 * Shows games in a grid, one cell per Game from the inherited mDataList. Each cell is built once
 * and stored on its Game, so getView ignores convertView, returns that stored view and refreshes
 * its data rate, download state and update dot through the holder on the view's tag. Icons come
 * from the app info, with a remote URL loaded by Universal Image Loader as the fallback, using the
 * options built in the instance initializer. refreshData swaps in a new list and redraws the grid.
 */
package com.aldero.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dradelin.koohoo.R;
import com.aldero.flow.ikaka.tool.Tool;
import com.aldero.model.Game;
import com.aldero.viewholder.GR_ViewHolder;

import java.util.ArrayList;

/**
 * Shows the games in a grid.
 */
public class CustomGridViewAdapter   extends AbstractBaseAdapter  {

	 private Context mContext = null;
	/**
	 * Keeps only the most recently created holder; getView reads each cell's holder from the tag
	 * of the Game's stored view.
	 */
	private	GR_ViewHolder    viewHolder=null; 
	public CustomGridViewAdapter(Context context, Handler handler) {
		super(context, handler); 
		mContext = context; 
	}
   
    

    public int getCount() {
        return mDataList.size();
    }
    public  ArrayList  getDataList(){
    	
    	return mDataList;
    }
    public Object getItem(int position) { 
        return mDataList.get(position);
    }
    /**
     * Linear search comparing each Game's download URL; returns the first match, or null if none
     * matches.
     */
    public Object  getItemByUrl(String  downUrl){
    	for(int i = 0;i < mDataList.size();i++){
    	     if(( (Game ) mDataList.get(i)).getStrdownUrl().equals(downUrl))
    	    	 return mDataList.get(i);
    	}
    	return null;
    }
    /**
     * Every item reports id 0.
     */
    public long getItemId(int position) {
        return 0;
    }
    

    public void refreshData(ArrayList mlist)
    {
    	// Replaces the list reference without copying; Game objects carried over keep their stored
    	// views.
    	mDataList = mlist;
    	super.notifyDataSetChanged();
    }
    
    private   DisplayImageOptions  options ; 
    
	{ 

		// The default icon shows for an empty URI and while loading, and loaded icons are cached
		// in memory and on disk.
		options = new DisplayImageOptions.Builder()
				
		.showImageForEmptyUri(R.drawable.defaulticon).showStubImage(R.drawable.defaulticon)
		.cacheInMemory().cacheOnDisc().build();
	}


	/**
	 * Description: 获取item view
	 * 
	 * @param position 位置
	 * @param convertView 当前view
	 * @param parent 父控件
	 * @return View 返回view
	 */
	public View getView(final int position, View convertView, ViewGroup parent) { 
		
		
		


		final Game item = (Game) mDataList.get(position); 
		// The view is built only for a Game with none stored, so index records the position at
		// creation and is not updated afterwards.
		if(item.getGameView() == null){

			convertView = LayoutInflater.from(mContext).inflate(R.layout.game_grid_item, null); 




			viewHolder = new GR_ViewHolder();


			viewHolder.progress = (ProgressBar)convertView.findViewById(R.id.gr_item_progress);
			viewHolder.iconImageView = (ImageView)convertView.findViewById(R.id.gr_item_icon);
			viewHolder.gamenameTextView = (TextView)convertView.findViewById(R.id.gr_item_gamename);
			viewHolder.iconImageCover = (ImageView)convertView.findViewById(R.id.gr_item_iconCover);
			viewHolder.updateDot = (ImageView)convertView.findViewById(R.id.gr_item_update);
			viewHolder.tvFlowrate = (TextView)convertView.findViewById(R.id.gr_item_flowrate);
			convertView.setTag(viewHolder);			
			viewHolder.index = position;

			viewHolder.progress.setVisibility(View.INVISIBLE);

			viewHolder.updateDot.setVisibility(View.INVISIBLE);

			
			viewHolder.iconImageView.setImageDrawable(item.getAppInfo().getAppIcon());
			viewHolder.gamenameTextView.setText(item.getAppInfo().getAppLabel()); 
			
			// The remote icon is loaded only when the app info has no icon and a URL exists.
			if(item.getAppInfo().getAppIcon()==null&&item.getStrIconUrl()!=null){ 
				 
				ImageLoader.getInstance().displayImage(item.getStrIconUrl(),     viewHolder.iconImageView,options	);

			} 
			item.setGameView(convertView);

		} 
		// The used flow is divided by 1024 twice and the played seconds by 3600. For example,
		// 104857600 over 7200 seconds gives 100 over 2, which is 50 M/h. A played time of zero
		// shows 0 instead of dividing by zero.
		float nUsedK = item.getUsedFlowrate()/1024.0F ;
		float usedM = nUsedK/1024.0F;
		float onlineHour = (float)(item.getPlayedTime())/(float)3600;
		float nSpeed; 
		if(onlineHour==0) 
			nSpeed=0;
		else
			nSpeed = Tool.round(usedM/onlineHour,2); 
		
		// Checks whether the game's package holds the INTERNET permission. If granted, the cell
		// shows the rate; otherwise it shows 0流量·放心玩 (no data use). Any exception is printed and
		// the label is left unchanged.
		int permissionStatus = mContext.getPackageManager().checkPermission(
				android.Manifest.permission.INTERNET,
     		   item.getAppInfo().getPkgName());

		  try{ 
		   if(permissionStatus == PackageManager.PERMISSION_GRANTED){ 
			  
			   ((GR_ViewHolder) item.getGameView().getTag()).tvFlowrate.setText (nSpeed +" M/h" );
			    
			} else{
			
				((GR_ViewHolder) item.getGameView().getTag()).tvFlowrate.setText ("0流量·放心玩" ); 
			}
		  } catch (Exception e)
		  {
			 e.printStackTrace();
		  } 
			


		// The download state picks the overlay. States 2 and 1 show the progress bar at
		// getProgressIndex with 暂停 or 正在载入... in place of the name, and state 5 keeps the real
		// name. All three show the icon cover, and any other state hides both the progress bar and
		// the cover.
		if(item.getDownState() == 2){ 
			((GR_ViewHolder) item.getGameView().getTag()).progress.setVisibility(View.VISIBLE);
			((GR_ViewHolder) item.getGameView().getTag()).progress.setProgress(item.getProgressIndex());

			((GR_ViewHolder) item.getGameView().getTag()).gamenameTextView.setText("暂停");

			((GR_ViewHolder) item.getGameView().getTag()).iconImageCover.setVisibility(View.VISIBLE);

		}else if(item.getDownState() == 5){ 
			((GR_ViewHolder) item.getGameView().getTag()).progress.setVisibility(View.INVISIBLE);
			((GR_ViewHolder) item.getGameView().getTag()).gamenameTextView.setText(item.getAppInfo().getAppLabel());

			((GR_ViewHolder) item.getGameView().getTag()).iconImageCover.setVisibility(View.VISIBLE);

		}else if(item.getDownState() == 1){  
			((GR_ViewHolder) item.getGameView().getTag()).progress.setVisibility(View.VISIBLE);
			((GR_ViewHolder) item.getGameView().getTag()).progress.setProgress(item.getProgressIndex());

			((GR_ViewHolder) item.getGameView().getTag()).gamenameTextView.setText("正在载入...");

			((GR_ViewHolder) item.getGameView().getTag()).iconImageCover.setVisibility(View.VISIBLE);

		}else{

			((GR_ViewHolder) item.getGameView().getTag()).progress.setVisibility(View.INVISIBLE);
			((GR_ViewHolder) item.getGameView().getTag()).gamenameTextView.setText(item.getAppInfo().getAppLabel());
			((GR_ViewHolder) item.getGameView().getTag()).iconImageCover.setVisibility(View.GONE);
		}

		// The update dot shows only when the newest version is higher and the installed version is
		// positive. For example, installed 3 with newest 4 shows the dot, while installed 0 never
		// does.
		if(item.getMostNewVersion()>item.getiVersion()&&item.getiVersion()>0){

			((GR_ViewHolder) item.getGameView().getTag()).updateDot.setVisibility(View.VISIBLE);



		}else{

			((GR_ViewHolder) item.getGameView().getTag()).updateDot.setVisibility(View.INVISIBLE);

		}

		// Returns the Game's stored view, not convertView, so the grid gets the same view object
		// for a given game on every call.
		return item.getGameView();
	}

 

}
