/*
 * Process-wide holder for a banner list: getIns lazily creates the single instance, getBannerLists
 * creates the list on first use, and release clears the list and drops the instance so the next
 * getIns starts empty.
 */
package com.aldero.manager;

import java.util.ArrayList;
import java.util.List;

public class BannerManger {

	private static BannerManger bManager = null;
	
	List lists = null;
	
	private BannerManger(){
		
	}
	
	public static BannerManger getIns(){
		if (bManager == null)
			bManager = new BannerManger();
		return bManager;
	}
	
	public List getBannerLists(){
		if (lists == null){
			lists = new ArrayList();
		}
		return lists;
	}
	
	public void release(){
		if (lists != null){
			lists.clear();
			lists = null;
		}
		bManager = null;
	}
	
}
