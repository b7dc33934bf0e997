/*
 * Each public method builds the query map for one literature endpoint and passes it to get().
 * get() sends a GET request, parses the body with Gson into the ModelResponse type the caller
 * supplies, and reports the result to the listener. The parameters are held in a TreeMap, so they
 * stay sorted by key. getStationType is the only call that also writes its result to the cache.
 */
package com.telravik.online.base.client.http;

import android.content.Context;

import com.common.client.DataConst.DataConst;
import com.common.client.impl.OnClickLisetener;
import com.common.client.okhttp.HttpResultInterface;
import com.common.client.okhttp.OkHttpGetMethod;
import com.common.client.response.ModelResponse;
import com.common.client.util.CacheUtil;
import com.common.client.util.StringUtil;
import com.telravik.online.base.client.model.StationContentModel;
import com.telravik.online.base.client.model.StationModel;
import com.telravik.online.base.client.model.response.StationContentResponse;
import com.telravik.online.base.client.model.response.StationContentTypeResponse;
import com.telravik.online.base.client.model.response.StationLableResponse;
import com.telravik.online.base.client.model.response.StationListResponse;
import com.telravik.online.base.client.model.response.StationTypeResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.TreeMap;

/**
 * The literature (station) calls, in the style of HttpUtil: each answer goes to the listener,
 * which may be null.
 */
public class HttpUtils {

    /**
     * Asks for page 1 with a page size of 1000, so up to that many types arrive in one call. The
     * result is also cached under DataConst.stationType_cache.
     */
    public static void getStationType(Context mContext, String deptId, final OnClickLisetener<StationTypeResponse> listener) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("deptId", deptId);
        params.put("currentPage", 1);
        params.put("pageSize", 1000);
        get(mContext, "/stationApp/stationType.shtml", params, new TypeToken<ModelResponse<StationTypeResponse>>() {
        }.getType(), DataConst.stationType_cache, listener);
    }

    /**
     * Uses the same single large page as getStationType, but the result is not cached.
     */
    public static void getStationContentType(Context context, String deptId, final OnClickLisetener<StationContentTypeResponse> listener) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("deptId", deptId);
        params.put("currentPage", 1);
        params.put("pageSize", 1000);
        get(context, "/stationApp/stationContentType.shtml", params, new TypeToken<ModelResponse<StationContentTypeResponse>>() {
        }.getType(), null, listener);
    }

    /**
     * Uses a page size of 10000, ten times that of the other list calls.
     */
    public static void getStationLable(Context context, String deptId, final OnClickLisetener<StationLableResponse> listener) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("deptId", deptId);
        params.put("currentPage", 1);
        params.put("pageSize", 10000);
        get(context, "/stationApp/stationLable.shtml", params, new TypeToken<ModelResponse<StationLableResponse>>() {
        }.getType(), null, listener);
    }

    /**
     * typeId, name, memo and lableId are left out of the map when StringUtil.isValid rejects them.
     * deptId, shopId, hot, currentPage and pageSize are always sent.
     */
    public static void getStationList(Context context, String deptId, String shopId, String typeId, String name, String memo, int hot, String lableId, int currentPage, int pageSize, final OnClickLisetener<StationListResponse> listener) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("deptId", deptId);
        params.put("shopId", shopId);
        if (StringUtil.isValid(typeId)) {
            params.put("typeId", typeId);
        }
        if (StringUtil.isValid(name)) {
            params.put("name", name);
        }
        if (StringUtil.isValid(memo)) {
            params.put("memo", memo);
        }
        params.put("hot", hot);
        if (StringUtil.isValid(lableId)) {
            params.put("lableId", lableId);
        }
        params.put("currentPage", currentPage);
        params.put("pageSize", pageSize);
        get(context, "/stationApp/stationList.shtml", params, new TypeToken<ModelResponse<StationListResponse>>() {
        }.getType(), null, listener);
    }

    /**
     * All four ids go into the map without checks. TreeMap accepts null values, so a null id still
     * becomes an entry.
     */
    public static void getStation(Context context, String id, String deptId, String shopId, String userId, final OnClickLisetener<StationModel> listener) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("id", id);
        params.put("deptId", deptId);
        params.put("shopId", shopId);
        params.put("userId", userId);
        get(context, "/stationApp/getStation.shtml", params, new TypeToken<ModelResponse<StationModel>>() {
        }.getType(), null, listener);
    }

    /**
     * Follows the same rule as getStationList: typeId, stationId, name, lableId and contentTypeId
     * are sent only when valid, while hot and the paging values are always sent.
     */
    public static void getStationContentList(Context context, String deptId, String shopId, String typeId, String stationId, String name, int hot, String lableId, String contentTypeId, int currentPage, int pageSize, final OnClickLisetener<StationContentResponse> listener) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("deptId", deptId);
        params.put("shopId", shopId);
        if (StringUtil.isValid(typeId)) {
            params.put("typeId", typeId);
        }
        if (StringUtil.isValid(stationId)) {
            params.put("stationId", stationId);
        }
        if (StringUtil.isValid(name)) {
            params.put("name", name);
        }
        params.put("hot", hot);
        if (StringUtil.isValid(lableId)) {
            params.put("lableId", lableId);
        }
        if (StringUtil.isValid(contentTypeId)) {
            params.put("contentTypeId", contentTypeId);
        }
        params.put("currentPage", currentPage);
        params.put("pageSize", pageSize);
        get(context, "/stationApp/contentList.shtml", params, new TypeToken<ModelResponse<StationContentResponse>>() {
        }.getType(), null, listener);
    }

    /**
     * Every id is sent as given, with no validity check.
     */
    public static void getStationContentDetail(Context context, String deptId, String shopId, String stationId, String id, String userId, final OnClickLisetener<StationContentModel> listener) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("deptId", deptId);
        params.put("shopId", shopId);
        params.put("stationId", stationId);
        params.put("id", id);
        params.put("userId", userId);
        get(context, "/stationApp/getContentDetail.shtml", params, new TypeToken<ModelResponse<StationContentModel>>() {
        }.getType(), null, listener);
    }

    /**
     * Sends the GET request; an ok answer with data goes to the listener as (1, 1, data, true),
     * and is also cached under cacheKey when that is not null; anything else as (1, 1, null, false).
     */
    private static <T> void get(final Context context, String path, TreeMap<String, Object> params, final Type type, final String cacheKey, final OnClickLisetener<T> listener) {
        // Every call shares this base address and these flags; only path and params change.
        OkHttpGetMethod.getInstance(context).getData(context, "http://api.example/api-app", path, params, true, false, new HttpResultInterface() {
            @Override
            public void onHttpSuccess(String result, int status) {
                // Example: status 1 with a non-empty body goes on to parsing. Status 0, or status
                // 1 with an empty body, skips straight to the failure report below.
                if (status == 1 && StringUtil.isValid(result)) {
                    // The type comes from the caller's TypeToken because erasure leaves T unknown
                    // here, and Gson needs the full ModelResponse<X> type to build the data
                    // object.
                    ModelResponse<T> response = new Gson().fromJson(result, type);
                    // Success needs all three: a parsed response, isOk() true and non-null data. A
                    // response with isOk() true but no data still counts as a failure.
                    if (response != null && response.isOk() && response.getData() != null) {
                        if (cacheKey != null) {
                            // The cast requires the data class to be Serializable; since only
                            // getStationType passes a key, StationTypeResponse is the type that
                            // needs this. Caching runs before the listener, so the listener can
                            // read the fresh copy.
                            CacheUtil.saveObject(context, (Serializable) response.getData(), cacheKey);
                        }
                        if (listener != null) {
                            listener.onClicked(1, 1, response.getData(), true);
                        }
                        // This return stops a success from also reaching the failure report below.
                        return;
                    }
                }
                // Reached for a status other than 1, an empty body, a null or not-ok response, or
                // null data.
                if (listener != null) {
                    listener.onClicked(1, 1, null, false);
                }
            }
        });
    }
}
