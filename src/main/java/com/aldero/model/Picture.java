/*
 * Carries one picture's id, URLs, name and kind. Identity is the pair of id and display URL, so
 * the download URL, name and kind never affect equality or hashing.
 */
package com.aldero.model;

/**
 * One album photo (picSex 2), an uploaded avatar (picSex 1, picName "Avatar") or a pushed
 * picture with its download URL.
 */
public class Picture extends BaseObject {
	private static final long serialVersionUID = 1L;
	private String picIDS = null;
	private String picUrl = null;
	private String picName = null;
	private int picSex = 0;
	private String downLoadUrl = null;

	public String getPicIDS() {
		return picIDS;
	}

	public void setPicIDS(String picIDS) {
		this.picIDS = picIDS;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public void setPicName(String picName) {
		this.picName = picName;
	}

	public void setPicSex(int picSex) {
		this.picSex = picSex;
	}

	public String getDownLoadUrl() {
		return downLoadUrl;
	}

	public void setDownLoadUrl(String downLoadUrl) {
		this.downLoadUrl = downLoadUrl;
	}

	/**
	 * Two pictures are equal when both their ids and their URLs match (either may be null).
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof Picture) {
			Picture p = (Picture) o;
			// Example: two pictures with null ids and the same picUrl are equal; the same id with
			// a different picUrl is not.
			return (picIDS == null ? p.picIDS == null : picIDS.equals(p.picIDS))
					&& (picUrl == null ? p.picUrl == null : picUrl.equals(p.picUrl));
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Hashes only picUrl, which equal pictures always share, so the hash stays consistent with
		// equals; pictures with the same URL but different ids land in the same bucket.
		return picUrl == null ? 0 : picUrl.hashCode();
	}

	@Override
	public String toString() {
		return "Picture [picIDS=" + picIDS + ", picUrl=" + picUrl + ", picName=" + picName
				+ ", picSex=" + picSex + ", downLoadUrl=" + downLoadUrl + "]";
	}
}
