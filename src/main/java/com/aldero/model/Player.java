/*
 * Models one player with an id, name and icon URL, built in bulk from a JSON "players" array.
 * Players compare equal by id alone, which lets the parser drop repeated entries. The icon setter
 * swaps empty input for a default avatar, and the getter passes the stored URL through
 * Tool.getStandarUri.
 */
package com.aldero.model;

import android.text.TextUtils;

import com.aldero.util.Tool;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Player extends BaseObject{
	
	private static final long serialVersionUID = 1L;
	private String id;
	private String iconUrl;
	private String name;

	/**
	 * Missing keys in an entry become empty strings. A missing "players" array is caught and
	 * printed, and an empty list is returned. Of entries with a repeated id, only the first is
	 * kept.
	 */
	public static ArrayList getPlayersFromJson(JSONObject data){
		ArrayList ps = new ArrayList();
		try {
			JSONArray ja = data.getJSONArray("players");
			for(int i=0;i<ja.length();i++){
				JSONObject jb = (JSONObject)ja.opt(i);
				Player p = new Player();
				p.setId(jb.optString("playerID"));
				p.setName(jb.optString("playerName"));
				p.setIconUrl(jb.optString("playerIconUrl"));
				if(!ps.contains(p)){
					ps.add(p);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return ps;
	}
	
	@Override
	public boolean equals(Object o) {
		Player p = (Player)o;
		return id.equals(p.id);
	}
	
	/**
	 * @return the iconUrl
	 */
	public String getIconUrl() {
		return Tool.getStandarUri(iconUrl);
	}
	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	@Override
	public int hashCode() {
		return 0;
	}
	/**
	 * @param iconUrl the iconUrl to set
	 */
	public void setIconUrl(String iconUrl) {
		// Null or empty input falls back to the default avatar, so the stored icon is never empty.
		if(TextUtils.isEmpty(iconUrl) || iconUrl.equals("")){
			iconUrl = "http://203.0.113.10:8085/upload/morentouxiang_1.png";
		}
		this.iconUrl = iconUrl;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	@Override
	public String toString() {
		return "Player [id=" + id + ", iconUrl=" + iconUrl + ", name=" + name
				+ "]";
	}
}
