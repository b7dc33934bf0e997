package com.telravik.online.base.client.model;

import android.content.Context;

import com.common.client.DataConst.DataConst;
import com.common.client.impl.OnClickLisetener;
import com.common.client.model.BaseBean;
import com.common.client.util.CacheUtil;
import com.telravik.online.base.client.TokenApplication;

/**
 * The logged-in user, cached under DataConst.user_cache by HttpUtil.login.
 */
public class UserBean extends BaseBean {

	private String id;

	private String workerName;

	private String headImage;

	private String cellPhone;

	public static boolean isLogin(Context context) {
		return getUser(context) != null;
	}

	/**
	 * The cached user, or null when nobody is logged in.
	 */
	public static UserBean getUser(Context context) {
		Object user = CacheUtil.readObject(context, DataConst.user_cache);
		return user instanceof UserBean ? (UserBean) user : null;
	}

	/**
	 * Forgets the cached user and the user's shelf and records, then calls back (1, 1, null, true).
	 */
	public static void logout(Context context, OnClickLisetener<BaseBean> listener) {
		CacheUtil.saveObject(context, null, DataConst.user_cache);
		TokenApplication application = (TokenApplication) context.getApplicationContext();
		application.getShelfSet().clear();
		application.getRecordMap().clear();
		if (listener != null) {
			listener.onClicked(1, 1, null, true);
		}
	}

	public String getId() {
		return id;
	}

	public String getWorkerName() {
		return workerName;
	}

	public String getHeadImage() {
		return headImage;
	}

	public String getCellPhone() {
		return cellPhone;
	}
}
