/*
 * Process-wide holder for the category list, which is created together with the instance by
 * getIns; release clears and drops both, so the next getIns returns a fresh empty list.
 */
package com.aldero.manager;

import java.util.ArrayList;
import java.util.List;

public class CategoryManager {

	private static CategoryManager cManager = null;
	
	private List lCategories = null;
	
	private CategoryManager(){
		lCategories = new ArrayList();
	}
	
	public static CategoryManager getIns(){
		if (cManager == null)
			cManager = new CategoryManager();
		return cManager;
	}

	public List getlCategories() {
		return lCategories;
	}
	
	public void release(){
		if (lCategories != null){
			lCategories.clear();
			lCategories = null;
		}
		cManager = null;
	}
}
