/*
 * Carries one book's data as Strings plus a list of labels. Most fields have only getters; id,
 * name and pic can also be set, while deptId and shopId can only be set.
 */
package com.telravik.online.base.client.model;

import com.common.client.model.BaseBean;

import java.util.List;

/**
 * A book: cover, synopsis, author, labels and how it is read (method "1" a TXT file at path,
 * "2" chapters).
 */
public class BookBean extends BaseBean {

	private String id;

	private String name;

	private String pic;

	private String simple;

	private String path;

	/**
	 * method is a String, so compare it with "1" or "2" using equals, not ==.
	 */
	private String method;

	private String autorId;

	private String autorName;

	private String stateName;

	private String createTime;

	/**
	 * chapter and txtNum are kept as Strings, so any arithmetic on them needs parsing first.
	 */
	private String chapter;

	private String txtNum;

	private List<BookLable> lableList;

	private String content;

	private String deptId;

	private String shopId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getSimple() {
		return simple;
	}

	public String getPath() {
		return path;
	}

	public String getMethod() {
		return method;
	}

	public String getAutorId() {
		return autorId;
	}

	public String getAutorName() {
		return autorName;
	}

	public String getStateName() {
		return stateName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getChapter() {
		return chapter;
	}

	public String getTxtNum() {
		return txtNum;
	}

	/**
	 * Returns the list itself, not a copy, so changes a caller makes show up in the bean.
	 */
	public List<BookLable> getLableList() {
		return lableList;
	}

	public String getContent() {
		return content;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
}
