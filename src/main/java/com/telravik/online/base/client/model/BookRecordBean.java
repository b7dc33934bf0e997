package com.telravik.online.base.client.model;

import com.common.client.model.BaseBean;

/**
 * One entry of a user's reading history: the book, its cover and when it was read.
 */
public class BookRecordBean extends BaseBean {

	private String bookId;

	private String deptId;

	private String shopId;

	private String bookName;

	private String img;

	private String createTime;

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

	public String getCreateTime() {
		return createTime;
	}
}
