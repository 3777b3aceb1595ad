/*
 * Public-field record pairing a card's display name with its integer code.
 */
package com.aldero.flow.bean;

public class CardBean {
	public String cardName = null;
	public int cardCode = 0;
}
