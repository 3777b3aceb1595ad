/*
 * Process-wide cache of User objects kept in one list and looked up through User.equals; release
 * empties the list and drops the instance, so the next getIns starts over.
 */
package com.aldero.manager;

import com.aldero.model.User;

import java.util.ArrayList;
import java.util.List;

public class UserManager {

	private static UserManager uManager = null;
	
	private List lists = null;
	
	private UserManager(){
		lists = new ArrayList();
	}
	
	public static UserManager getIns(){
		if (uManager == null)
			uManager = new UserManager();
		return uManager;
	}
	/**
	 * 添加用户
	 * @param user
	 */
	public void addUser(User user){
		if (!lists.contains(user))
			lists.add(user); 
	}
	/**
	 * Returns the cached user with this id, adding a new one if none exists.
	 */
	public User getUser(String userId){
		// A null id returns null and adds nothing to the cache.
		if (userId == null){
			return null;
		}
		// A new User built from the id serves as the probe; when an equal User is cached, the
		// cached object is returned instead, so callers share one instance for each equal User.
		User mUser = new User(userId);
		if (lists.contains(mUser)){
			int index = lists.indexOf(mUser);
			mUser = (User) lists.get(index);
		}
		else 
			lists.add(mUser);
		return mUser;
	}
	
	public List getUserList(){
		return lists;
	}
	
	public void release(){
		if (lists != null){
			lists.clear();
			lists = null;
		}
		uManager = null;
	}
	
}
