package com.telravik.online.base.client;

import android.app.Application;

import com.telravik.online.base.client.model.BookRecordBean;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The application: it keeps the ids of the books on the user's shelf and the user's reading
 * records, both filled from the server.
 */
public class TokenApplication extends Application {
	private final Set<String> shelfSet = new HashSet<>();
	private final Map<String, BookRecordBean> recordMap = new HashMap<>();

	public Set<String> getShelfSet() {
		return shelfSet;
	}

	public Map<String, BookRecordBean> getRecordMap() {
		return recordMap;
	}
}
