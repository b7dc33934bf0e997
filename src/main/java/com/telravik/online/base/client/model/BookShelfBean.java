package com.telravik.online.base.client.model;

import com.common.client.model.BaseBean;

/**
 * One book on the user's shelf; id is the shelf row, bookId the book.
 */
public class BookShelfBean extends BaseBean {

	private String id;

	private String bookId;

	private String deptId;

	private String shopId;

	private String bookName;

	private String img;

	public String getId() {
		return id;
	}

	public String getBookId() {
		return bookId;
	}

	public String getDeptId() {
		return deptId;
	}

	public String getShopId() {
		return shopId;
	}

	public String getBookName() {
		return bookName;
	}

	public String getImg() {
		return img;
	}
}
