/*
 * Checks that Gson, given a TypeToken for a generic envelope type, fills its code, msg and typed
 * data, and that isOk follows the code: 200 is ok and 500 is not.
 */
package com.common.client.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/**
 * The envelope as HttpUtil parses it with Gson.
 */
public class ResponseTest {

	/**
	 * Adds a list to PageInfoBean, so one data object carries both the paging flag and the items.
	 */
	static class Page extends PageInfoBean {
		List<String> list;
	}

	@Test
	public void modelResponseCarriesPage() {
		// The anonymous TypeToken subclass keeps the type argument Page, which Gson needs in order
		// to build data as a Page rather than as a generic map.
		ModelResponse<Page> response = new Gson().fromJson(
				"{\"code\":200,\"msg\":\"ok\",\"data\":{\"hasNextPage\":true,\"list\":[\"a\",\"b\"]}}",
				new TypeToken<ModelResponse<Page>>() {
				}.getType());
		assertTrue(response.isOk());
		assertTrue(response.getData().isHasNextPage());
		assertEquals(Arrays.asList("a", "b"), response.getData().list);
	}

	@Test
	public void otherCodeIsNotOk() {
		// The JSON has no data field, so only code and msg are checked.
		ModelResponse<String> response = new Gson().fromJson("{\"code\":500,\"msg\":\"wrong\"}",
				new TypeToken<ModelResponse<String>>() {
				}.getType());
		assertFalse(response.isOk());
		assertEquals("wrong", response.getMsg());
	}

	@Test
	public void listResponseCarriesList() {
		ListResponse<Integer> response = new Gson().fromJson("{\"code\":200,\"data\":[1,2]}",
				new TypeToken<ListResponse<Integer>>() {
				}.getType());
		assertTrue(response.isOk());
		assertEquals(Arrays.asList(1, 2), response.getData());
	}
}
