package com.aldero.listener;

import com.aldero.model.User;

/**
 * Callback for a chosen person, given the item position and its User.
 */
public interface IOnPersonPageClicListener {
	public void onClickPeople(int position,User mUser);
}
