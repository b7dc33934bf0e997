package com.telravik.online.base.client.model;

import android.content.Context;

import com.common.client.DataConst.DataConst;
import com.common.client.model.BaseBean;
import com.common.client.util.CacheUtil;

/**
 * The shop whose books the app shows; the current one is cached under DataConst.shoper_cache.
 */
public class ShoperBean extends BaseBean {

	private String id;

	private String deptId;

	private String name;

	public ShoperBean(String id, String deptId, String name) {
		this.id = id;
		this.deptId = deptId;
		this.name = name;
	}

	/**
	 * The cached shop, or null when none is cached yet.
	 */
	public static ShoperBean getShop(Context context) {
		Object shop = CacheUtil.readObject(context, DataConst.shoper_cache);
		return shop instanceof ShoperBean ? (ShoperBean) shop : null;
	}

	public String getId() {
		return id;
	}

	public String getDeptId() {
		return deptId;
	}
}
