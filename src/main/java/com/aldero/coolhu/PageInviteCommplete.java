/*
 * Confirms a sent invite. It takes the Game passed under "game_detail" and labels the play button
 * by whether that game's package is found on the device. Tapping play closes the screen and passes
 * the game to InstallManager.goDown(false). Tapping wait only closes it.
 */
package com.aldero.coolhu;

import com.dradelin.koohoo.R;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.aldero.down.InstallManager;
import com.aldero.model.Game;
import com.aldero.util.Tool;

public class PageInviteCommplete extends Activity{

	private Button btn_play;
	private Button btn_wait;
	
	Game game;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_commplet);
		Bundle bundle =  this.getIntent().getExtras();
		// The caller must put a Game under "game_detail", as PageInvitePlay.inviteCommplete does;
		// without it game stays null and the package check below throws.
		game = (Game) bundle.get("game_detail");
		
		btn_play = (Button) findViewById(R.id.btn_play);
		btn_wait = (Button) findViewById(R.id.btn_wait);
		btn_wait.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		if (Tool.pkgNameInSystem(this, game.getAppInfo().getPkgName())) {
			btn_play.setText("开始游戏");
		} else {
			btn_play.setText("下载游戏");
		}
		btn_play.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
				InstallManager mInstallManager = new InstallManager(
						PageInviteCommplete.this, game, 0);
				mInstallManager.goDown(false);
			}
		});
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
