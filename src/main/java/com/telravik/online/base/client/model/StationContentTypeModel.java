package com.telravik.online.base.client.model;

import com.common.client.model.BaseBean;

/**
 * A type of literature content.
 */
public class StationContentTypeModel extends BaseBean {

	private String id;

	private String name;

	private int torder;
}
