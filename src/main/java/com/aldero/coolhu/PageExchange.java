/*
 * Screen where the user trades flowers for a game currency amount. onCreate starts
 * GetFlowerExchangeTask, whose background call to getFlowerExchange fills mList with Game entries
 * and sets convertibleNum; onLoadCommplete then binds that list to the spinner. Choosing a spinner
 * item makes addView rebuild a radio group of that game's exchange methods, and checking a button
 * copies its amount, flowers and unit into shared fields. The commit button sends those fields
 * from doFlowerExchange on a pool thread and closes the screen on success.
 */
package com.aldero.coolhu;

import com.dradelin.koohoo.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.aldero.adapter.ExchangeAdapter;
import com.aldero.http.SyncHttp;
import com.aldero.model.ExchangeMethod;
import com.aldero.model.Game;
import com.aldero.model.LocalUser;
import com.aldero.thread.ThreadPool;
import com.aldero.util.Util;

import java.util.ArrayList;

import org.json.JSONObject;

public class PageExchange extends Activity
{
	public static final String TAG = "PageExchange";
	private Spinner mSpinner;
	private LinearLayout ll_main;
	
	private Button mCommitBtn;
	private TextView tv_explain_rules;
	private TextView tv_title;
	private Button btn_back;
	
	private View v_loading;
	private TextView tv_status;
	
	/**
	 * Set from the server reply in getFlowerExchange and compared by addView against each option's
	 * flower cost.
	 */
	private int convertibleNum; //金币数
	
	/**
	 * These four fields hold the pending exchange: the game is set when a spinner item is
	 * selected, and the other three only when a radio button is checked.
	 */
	String mGameId; //游戏id
	int mExchangeFlowers; //兑换花朵
	int mAmount; //兑换金币
	String mUnit; //兑换货币
	
	/**
	 * Holds Game objects, written by the background task and read by addView at the spinner
	 * position.
	 */
	ArrayList mList;
	private TextView tv_tips;
	private TextView tv_convertibleNum;
	private TextView tv_flowerme;
	private ExchangeAdapter mAdapter;
	/**
	 * Set on the first load and only cleared in onDestroy, so the exchange list loads once per
	 * activity instance.
	 */
	private GetFlowerExchangeTask mGetDataTask;
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.page_exchange);
        
        tv_convertibleNum = (TextView) findViewById(R.id.tv_convertibleNum);
        mSpinner = (Spinner)findViewById(R.id.spinner_exchange_game);
        ll_main = (LinearLayout)findViewById(R.id.ll_exchange_list);
        mCommitBtn = (Button)findViewById(R.id.btn_exchange_commit);
        tv_explain_rules = (TextView)findViewById(R.id.tv_explain_rules);
        v_loading = findViewById(R.id.v_exchange_loading);
        tv_status = (TextView)findViewById(R.id.tv_base_status);
        tv_tips = (TextView)findViewById(R.id.tips);
        tv_title = (TextView)findViewById(R.id.tv_base_title);
        btn_back = (Button)findViewById(R.id.btn_base_back);
        tv_flowerme = (TextView)findViewById(R.id.tv_flower_me);
    	mList = new ArrayList();
    	
    	mAdapter = new ExchangeAdapter(PageExchange.this, new Handler());
      	mSpinner.setAdapter(mAdapter);
    	
        tv_title.setText(getString(R.string.str_exchange_flowers));
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView parent, View view, int position,
					long id) {
				
				// Clearing the previous choice means commit is refused until a method of the newly
				// selected game is checked.
				mAmount = 0;
				mExchangeFlowers = 0;
				addView(position);				
			}

			@Override
			public void onNothingSelected(AdapterView parent) {				
			}
        	
        });
        
        mCommitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try
				{
					// mAmount stays 0 until a radio button is checked, so this branch catches a
					// commit without a chosen option.
					if(mGameId.equals("") || mAmount == 0)
					{
						Util.markText(PageExchange.this, getString(R.string.str_exchange_tip));
					}
					else
					{
						// The request must not run on the UI thread (NetworkOnMainThreadException from API 11).
						ThreadPool.getExecutor().execute(new Runnable() {
							public void run() {
								doFlowerExchange();
							}
						});
					}
				}catch(Exception ex)
				{
					ex.printStackTrace();
				}				
			}
		});
        
        tv_explain_rules.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PageExchange.this.startActivity(new Intent().setClass(PageExchange.this, PageExchangeExplain.class));								
			}
		});
        
        btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PageExchange.this.finish();				
			}
		});
        	
        tv_flowerme.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(PageExchange.this,PageSendFlowers.class);
				// PageSendFlowers receives the current user's ID under this extra key.
				i.putExtra("send_flower_user_id", LocalUser.getIns().getUserID());
				PageExchange.this.startActivity(i);				
			}
		});
        
        // Starts the one-time load; the spinner adapter only receives data in onLoadCommplete.
        excuteGetFlowersList();
       
    } 
	
	final void addView(int position)
	{
		try
		{
			// The previous game's radio group is removed first so only the selected game's methods
			// are shown.
			ll_main.removeAllViews();
			Game game = (Game)mList.get(position);
			mGameId = game.getStrGoodsID();
			ArrayList methods = (ArrayList) game.getExchangeMethod();
		    RadioGroup group = new RadioGroup(this);
		    // Full width with weight 1; this one params object is shared by the group and every
		    // button.
		    RadioGroup.LayoutParams param = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT, 1.0F);
		    group.setLayoutParams(param);
		    for(int i = 0; i < methods.size(); i++)
		    {		    
		    	final ExchangeMethod method = (ExchangeMethod) methods.get(i);
		    	RadioButton button = new RadioButton(this);
		    	// Label is amount, unit, "--", flower cost and the flower string, e.g. amount 10
		    	// and cost 100 give "  10" plus the unit, then "--100" and the flower string.
		    	button.setText("  "+ method.getAccount() + method.getUnit() + "--" + method.getConsumeFlowers() + getString(R.string.str_flower));
		    	button.setLayoutParams(param);
		    	button.setGravity(Gravity.CENTER_VERTICAL);
		    	button.setTextColor(this.getResources().getColor(R.color.txt_number));
		    	// Each listener captures its own final method, so the last checked button decides
		    	// the pending exchange; the unchecked event of the previous button is ignored.
		    	button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if(isChecked)
						{
							mAmount = method.getAccount();
							mExchangeFlowers = method.getConsumeFlowers();
							mUnit = method.getUnit();
						}						
					}
				});
		    	// options costing more flowers than the user can convert are not selectable
		    	if(method.getConsumeFlowers() > convertibleNum)
		    	{
		    		button.setEnabled(false);
		    	}
		    	group.addView(button); 
		    }
		    
			ll_main.addView(group);
		    
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}		
	}
	
	/**
	 * Runs on a ThreadPool thread started by the commit listener. It posts the pending exchange as
	 * JSON and parses the reply; only code 1 shows success and finishes the activity, posted to
	 * the UI thread via runOnUiThread, while any other code or any exception shows the failure
	 * message and leaves the screen open.
	 */
	final void doFlowerExchange()
	{
		try
		{			
			JSONObject request = new JSONObject();
			request.put("method", "doFlowerExchange");
			request.put("userID", LocalUser.getIns().getUserID());
			request.put("exchangeFlowers", mExchangeFlowers);
			request.put("amount", mAmount);
			request.put("gameID", mGameId);				
			request.put("unit", mUnit);	
			
			SyncHttp shttp = new SyncHttp();
			// The JSON request is sent as the bytes of its string form, and the whole reply must
			// parse as a JSON object.
			String response = shttp.httpPost("http://203.0.113.10:8085/AldeRoAndroid/aldeRoAndroidTwo", request.toString().getBytes());
			JSONObject res = new JSONObject(response); 
			int code = res.getInt("code");
			if(code == 1)
			{
				Util.markText(this, getString(R.string.str_exchange_status_success));
				runOnUiThread(new Runnable() {
					public void run() {
						finish();
					}
				});
			}
			else
			{
				Util.markText(this, getString(R.string.str_exchange_status_failed));
			}
		}catch(Exception ex)
		{
			Util.markText(this, getString(R.string.str_exchange_status_failed));
			ex.printStackTrace();
		}
	}
	
	/**
	 * Starts GetFlowerExchangeTask only while mGetDataTask is null. Above API 10 executeOnExecutor
	 * puts it on the shared ThreadPool executor instead of AsyncTask's default one.
	 */
	private void excuteGetFlowersList()
   	{
   		if(mGetDataTask == null)
   		{
   			showProgress(true);
   			mGetDataTask = new GetFlowerExchangeTask(this);
   			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
   			{
   				mGetDataTask.executeOnExecutor(ThreadPool.getExecutor(), (Void)null);
   			}
   			else
   			{
   				mGetDataTask.execute();
   			}   			
   		}
   	}
	
	/**
	 * Called from the task's onPostExecute. On success it binds mList to the spinner adapter and
	 * shows convertibleNum after the title string; on failure it hides the spinner and commit
	 * button and shows the empty status. The null check drops callbacks once onDestroy has cleared
	 * the task.
	 */
	final void onLoadCommplete(boolean bState)
	{
		if(mGetDataTask != null)
		{
			showProgress(false);
			if(bState)
			{
				tv_tips.setText(getString(R.string.wait));
				mSpinner.setVisibility(View.VISIBLE);
				mCommitBtn.setVisibility(View.VISIBLE);
				mAdapter.setDataList(mList);
				mAdapter.notifyDataSetChanged();
				tv_convertibleNum.setText(getString(R.string.str_send_flowers_title) + convertibleNum);
			}
			else
			{
				tv_tips.setText(getString(2131230776));
				mSpinner.setVisibility(View.INVISIBLE);
				mCommitBtn.setVisibility(View.INVISIBLE);
				tv_status.setText(getString(R.string.load_none));
			}
		}		
	}
	
	private void showProgress(final boolean show)
	{
		v_loading.setVisibility(show ? View.VISIBLE : View.GONE);		
	}
	
	/**
	 * Runs on the task's background thread with the current list. Returns null for code 9 (after
	 * showing a message) or for any code other than 1; for code 1 it returns the passed list after
	 * Game.getExchangeGame has used the reply. On an exception the passed list is returned as is.
	 */
	public ArrayList getFlowerExchange(ArrayList pageData)
	{		
		ArrayList game = pageData;
		try
		{
			JSONObject request = new JSONObject();
			request.put("method", "getFlowerExchange");
			request.put("userID", LocalUser.getIns().getUserID());
						
			SyncHttp shttp = new SyncHttp();
			String response = shttp.httpPost("http://203.0.113.10:8085/AldeRoAndroid/aldeRoAndroidTwo", request.toString().getBytes());
			JSONObject res = new JSONObject(response); 
			// Read before the code check, so convertibleNum is updated even when the reply reports
			// failure.
			convertibleNum = res.getInt("convertibleNum");
			int code = res.getInt("code");
			if(code == 9)
			{
				Util.markText(this, getString(R.string.err_phone_msg));
				game = null;
			}
			else if(code != 1)
			{
				game = null;
			}
			else
			{				
				// Receives the same list object that is returned, so mList stays the one list the
				// adapter later gets.
				Game.getExchangeGame(game, res);				
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return game;
	}
	
	@Override
    protected void onDestroy()
	{
		super.onDestroy();
		// cancel(true) may interrupt a running request; nulling the field makes any later
		// onLoadCommplete call do nothing.
		if(mGetDataTask != null)
		{
			mGetDataTask.cancel(true);
			mGetDataTask = null;
		}
	}
}
