/*
 * Mutable holder filled through its two setters; until they are called, an instance stands for a
 * direct connection with no access point name.
 */
package com.aldero.model;

import org.apache.http.HttpHost;

/**
 * Result of AlderoApplication.getHttpProxy(): the WAP proxy to use (null = connect directly) and
 * the name of the access point. Both stay null when no network is available.
 */
public class AlderoHttpHost {
	private HttpHost httpHost = null;
	private String apnName = null;

	public void setHttpHost(HttpHost httpHost) {
		this.httpHost = httpHost;
	}

	public void setApnName(String apnName) {
		this.apnName = apnName;
	}
}
