package com.aldero.listener;

/**
 * Callback interface with a single method, excuteGetPos, that takes no arguments and returns
 * nothing.
 */
public interface IOnWillGPSListener {
	public void excuteGetPos();
}
