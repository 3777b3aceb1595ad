package com.aldero.listener;

import android.view.View;

/**
 * Callback interface that receives a View through onShowBigPic.
 */
public interface IOnShowBigPic {
	public void onShowBigPic(View view);
}
