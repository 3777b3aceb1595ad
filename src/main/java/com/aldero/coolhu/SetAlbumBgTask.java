/*
 * Sends the current album picture's URL to the server as the cover image in the background. Back
 * on the UI thread it closes the progress dialog and clears album.mTask so another request can
 * start. Only a result code of 1 counts as success, and in that case the local user's theme
 * picture is updated and a success message shown.
 */
package com.aldero.coolhu;

import android.os.AsyncTask;

import com.aldero.model.LocalUser;
import com.aldero.model.Picture;
import com.aldero.util.HttpTool;
import com.aldero.util.Util;

class SetAlbumBgTask extends AsyncTask<Void, Void, Void> {
	final PageAlbum album;
	/**
	 * Stays 0 until the server call returns, so only a returned 1 takes the success branch.
	 */
	int code = 0;

	SetAlbumBgTask(PageAlbum album) {
		super();
		this.album = album;
	}

	@Override
	protected Void doInBackground(Void... params) {
		Picture picture = album.user.getPictures()
				.get(album.currentPage);
		code = HttpTool.setAlumBg(picture.getPicUrl());
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		album.showWaitingForSetting(false);
		album.mTask = null;
		if (code == 1) {
			LocalUser.getIns()
					.getUserMyself()
					.setThemePic(
							album.user.getPictures()
									.get(album.currentPage).getPicUrl());
			Util.markText(album, "设置背景图片成功");
		} else {
			Util.markText(album, "设置背景图片失败");
		}
	}
}
