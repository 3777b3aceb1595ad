/*
 * Static rules screen opened from the explain link in PageExchange: it loads the rules layout,
 * reuses the exchange title string and closes itself when the back button is pressed.
 */
package com.aldero.coolhu;

import com.dradelin.koohoo.R;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class PageExchangeExplain extends Activity
{
	private TextView tv_title;
	private Button btn_back;
	@Override
    protected void onCreate(Bundle savedInstanceState)
	{
    	super.onCreate(savedInstanceState);
    	
    	setContentView(R.layout.page_exchange_rules);
    	tv_title = (TextView)findViewById(R.id.tv_base_title);
    	tv_title.setText(getString(R.string.str_exchange_flowers));
    	btn_back = (Button)findViewById(R.id.btn_base_back);
    	// Finishing this activity returns to the screen that started it.
    	btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PageExchangeExplain.this.finish();				
			}
		});
    }
}
