/*
 * String constants in three groups: five fixed ids, an agreement key with cache keys ending in
 * _cache (one ending in _cache_), and reading-setting keys that start with book_. Being static
 * final Strings, they are compile-time constants that callers use by name.
 */
package com.common.client.DataConst;

/**
 * Ids that the app sends to the server, and the keys under which it keeps its cache and settings.
 */
public class DataConst {
	public static final String deptId = "A1915E9EA6174C1D918B1BD37DC19173";
	public static final String shopId = "5B0C1A7E3D2F4E6A8C9B0D1E2F3A4B5C";
	public static final String appId = "8E2D4C6A0B1F4A3C9D7E5F6A1B2C3D4E";
	public static final String about_id = "0F1E2D3C4B5A49688776655443322110";
	public static final String opinion_typeId = "7C3B2A1F0E9D48C7B6A5F4E3D2C1B0A9";

	public static final String UserAgreement = "user_agreement";

	/**
	 * Stored data is found only by this exact string, so changing a key's value leaves anything
	 * already saved under the old value unreachable.
	 */
	public static final String user_cache = "user_cache";
	public static final String shoper_cache = "shoper_cache";
	public static final String bookType_cache = "bookType_cache";
	public static final String platformType_cache = "platformType_cache";
	public static final String bookLable_cache = "bookLable_cache";
	public static final String autor_cache = "autor_cache";
	public static final String stationType_cache = "stationType_cache";
	public static final String catalog_cache = "catalog_cache_";

	/**
	 * Keys for the reader's display settings; what is stored under each is up to the code that
	 * writes it.
	 */
	public static final String book_model = "book_model";
	public static final String book_fontsize = "book_fontsize";
	public static final String book_background = "book_background";
	public static final String book_pager = "book_pager";
	public static final String book_light = "book_light";
	public static final String book_linesize = "book_linesize";
	public static final String book_font_style = "book_font_style";
}
