/*
 * Shows the nickname and password held by LocalUser after registration. OK closes the screen, and
 * Modify opens PageEditProfile and then closes this one, so going back does not return here.
 */
package com.aldero.coolhu;

import com.dradelin.koohoo.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.aldero.model.LocalUser;

public class PageRegistCommplete extends Activity {

	private Button btn_modify;
	private Button btn_ok;
	private EditText et_username;
	private EditText et_password;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_commplete);
		
		btn_modify = (Button) findViewById(R.id.btn_modify);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		
		// Both fields are filled once, in onCreate, from the LocalUser singleton; later changes to
		// it do not show here.
		et_username.setText(LocalUser.getIns().getNickName());
		et_password.setText(LocalUser.getIns().getPassword());
		
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_modify.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PageRegistCommplete.this, PageEditProfile.class);
				startActivity(intent);
				finish();
			}
		});
	}

	
}
