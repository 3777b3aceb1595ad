/*
 * Game category entry holding a label, an icon address, a numeric category and a game count.
 * Equality follows the numeric category, and the icon getter passes the stored address through
 * Tool.getStandarUri.
 */
package com.aldero.model;

import com.aldero.util.Tool;

public class Category {

	public static final String CATEGORY_STRING = "category";
	public static final String LABEL_STRING = "strLabel";
	private String strLabel = ""; // 标签,也就是名字
	private String strIconUrl = ""; // 游戏图标的url地址
	private int category = 0; // 游戏的类别
	private int gameSize = 0; // 该游戏的数量
	
	public Category() {
		super();
	}

	public int getCategory() {
		return category;
	}

	public int getGameSize() {
		return gameSize;
	}

	public String getStrIconUrl() {
		return Tool.getStandarUri(strIconUrl);
	}

	public String getStrLabel() {
		return strLabel;
	}

	/**
	 * Despite its name, this setter stores into gameSize, which getGameSize reads back.
	 */
	public void setGameNums(int gameSize) {
		this.gameSize = gameSize;
	}

	/**
	 * Sets the numeric category, which is the value equals compares.
	 */
	public void setID(int category) {
		this.category = category;
	}

	public void setStrIconUrl(String strIconUrl) {
		this.strIconUrl = strIconUrl;
	}

	public void setStrLabel(String strLabel) {
		this.strLabel = strLabel;
	}

	@Override
	public boolean equals(Object object) {
		if (object instanceof Category) {
			if (((Category) object).category == this.category) {
				return true;
			}
		}
		// A different category, or a non-Category argument, falls back to identity comparison.
		return super.equals(object);
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}
	
	
	
	
}
