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

import java.util.TreeMap;

/**
 * The literature (station) calls, in the style of HttpUtil: each answer goes to the listener,
 * which may be null.
 */
public class HttpUtils {

    public static void getStationType(final Context mContext, String deptId, final OnClickLisetener<StationTypeResponse> lisetener) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("deptId", deptId);
        params.put("currentPage", 1);
        params.put("pageSize", 1000);
        OkHttpGetMethod.getInstance(mContext).getData(mContext, "http://api.example/api-app", "/stationApp/stationType.shtml", params, true, false, new HttpResultInterface() {
            @Override
            public void onHttpSuccess(String result, int handler) {
                if (handler == 1) {
                    if (StringUtil.isVale(result)) {
                        ModelResponse<StationTypeResponse> response = new Gson().fromJson(result, new TypeToken<ModelResponse<StationTypeResponse>>() {
                        }.getType());
                        if (response != null && response.isOk() && response.getData() != null && response.getData().getList() != null) {
                            CacheUtil.saveObject(mContext, response.getData(), DataConst.stationType_cache);
                            if (lisetener != null) {
                                lisetener.onClicked(1, 1, response.getData(), true);
                            }
                            return;
                        }
                    }
                }
                if (lisetener != null) {
                    lisetener.onClicked(1, 1, null, false);
                }
            }
        });
    }

    public static void getStationContentType(Context context, String deptId, final OnClickLisetener<StationContentTypeResponse> lisetener) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("deptId", deptId);
        params.put("currentPage", 1);
        params.put("pageSize", 1000);
        OkHttpGetMethod.getInstance(context).getData(context, "http://api.example/api-app", "/stationApp/stationContentType.shtml", params, true, false, new HttpResultInterface() {
            @Override
            public void onHttpSuccess(String result, int handler) {
                if (handler == 1) {
                    if (StringUtil.isVale(result)) {
                        ModelResponse<StationContentTypeResponse> response = new Gson().fromJson(result, new TypeToken<ModelResponse<StationContentTypeResponse>>() {
                        }.getType());
                        if (response != null && response.isOk() && response.getData() != null && response.getData().getList() != null) {
                            if (lisetener != null) {
                                lisetener.onClicked(1, 1, response.getData(), true);
                            }
                            return;
                        }
                    }
                }
                if (lisetener != null) {
                    lisetener.onClicked(1, 1, null, false);
                }
            }
        });
    }

    public static void getStationLable(Context context, String deptId, final OnClickLisetener<StationLableResponse> lisetener) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("deptId", deptId);
        params.put("currentPage", 1);
        params.put("pageSize", 10000);
        OkHttpGetMethod.getInstance(context).getData(context, "http://api.example/api-app", "/stationApp/stationLable.shtml", params, true, false, new HttpResultInterface() {
            @Override
            public void onHttpSuccess(String result, int handler) {
                if (handler == 1) {
                    if (StringUtil.isVale(result)) {
                        ModelResponse<StationLableResponse> response = new Gson().fromJson(result, new TypeToken<ModelResponse<StationLableResponse>>() {
                        }.getType());
                        if (response != null && response.isOk() && response.getData() != null && response.getData().getList() != null) {
                            if (lisetener != null) {
                                lisetener.onClicked(1, 1, response.getData(), true);
                            }
                            return;
                        }
                    }
                }
                if (lisetener != null) {
                    lisetener.onClicked(1, 1, null, false);
                }
            }
        });
    }

    public static void getStationList(Context context, String deptId, String shopId, String typeId, String name, String memo, int hot, String lableId, int currentPage, int pageSize, final OnClickLisetener<StationListResponse> lisetener) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("deptId", deptId);
        params.put("shopId", shopId);
        if (StringUtil.isVale(typeId)) {
            params.put("typeId", typeId);
        }
        if (StringUtil.isVale(name)) {
            params.put("name", name);
        }
        if (StringUtil.isVale(memo)) {
            params.put("memo", memo);
        }
        params.put("hot", hot);
        if (StringUtil.isVale(lableId)) {
            params.put("lableId", lableId);
        }
        params.put("currentPage", currentPage);
        params.put("pageSize", pageSize);
        OkHttpGetMethod.getInstance(context).getData(context, "http://api.example/api-app", "/stationApp/stationList.shtml", params, true, false, new HttpResultInterface() {
            @Override
            public void onHttpSuccess(String result, int handler) {
                if (handler == 1) {
                    if (StringUtil.isVale(result)) {
                        ModelResponse<StationListResponse> response = new Gson().fromJson(result, new TypeToken<ModelResponse<StationListResponse>>() {
                        }.getType());
                        if (response != null && response.isOk() && response.getData() != null && response.getData().getList() != null) {
                            if (lisetener != null) {
                                lisetener.onClicked(1, 1, response.getData(), true);
                            }
                            return;
                        }
                    }
                }
                if (lisetener != null) {
                    lisetener.onClicked(1, 1, null, false);
                }
            }
        });
    }

    public static void getStation(Context context, String id, String deptId, String shopId, String userId, final OnClickLisetener<StationModel> lisetener) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("id", id);
        params.put("deptId", deptId);
        params.put("shopId", shopId);
        params.put("userId", userId);
        OkHttpGetMethod.getInstance(context).getData(context, "http://api.example/api-app", "/stationApp/getStation.shtml", params, true, false, new HttpResultInterface() {
            @Override
            public void onHttpSuccess(String result, int handler) {
                if (handler == 1) {
                    if (StringUtil.isVale(result)) {
                        ModelResponse<StationModel> response = new Gson().fromJson(result, new TypeToken<ModelResponse<StationModel>>() {
                        }.getType());
                        if (response != null && response.isOk() && response.getData() != null) {
                            if (lisetener != null) {
                                lisetener.onClicked(1, 1, response.getData(), true);
                            }
                            return;
                        }
                    }
                }
                if (lisetener != null) {
                    lisetener.onClicked(1, 1, null, false);
                }
            }
        });
    }

    public static void getStationContentList(Context context, String deptId, String shopId, String typeId, String stationId, String name, int hot, String lableId, String contentTypeId, int currentPage, int pageSize, final OnClickLisetener<StationContentResponse> lisetener) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("deptId", deptId);
        params.put("shopId", shopId);
        if (StringUtil.isVale(typeId)) {
            params.put("typeId", typeId);
        }
        if (StringUtil.isVale(stationId)) {
            params.put("stationId", stationId);
        }
        if (StringUtil.isVale(name)) {
            params.put("name", name);
        }
        params.put("hot", hot);
        if (StringUtil.isVale(lableId)) {
            params.put("lableId", lableId);
        }
        if (StringUtil.isVale(contentTypeId)) {
            params.put("contentTypeId", contentTypeId);
        }
        params.put("currentPage", currentPage);
        params.put("pageSize", pageSize);
        OkHttpGetMethod.getInstance(context).getData(context, "http://api.example/api-app", "/stationApp/contentList.shtml", params, true, false, new HttpResultInterface() {
            @Override
            public void onHttpSuccess(String result, int handler) {
                if (handler == 1) {
                    if (StringUtil.isVale(result)) {
                        ModelResponse<StationContentResponse> response = new Gson().fromJson(result, new TypeToken<ModelResponse<StationContentResponse>>() {
                        }.getType());
                        if (response != null && response.isOk() && response.getData() != null && response.getData().getList() != null) {
                            if (lisetener != null) {
                                lisetener.onClicked(1, 1, response.getData(), true);
                            }
                            return;
                        }
                    }
                }
                if (lisetener != null) {
                    lisetener.onClicked(1, 1, null, false);
                }
            }
        });
    }

    public static void getStationContentDetail(Context context, String deptId, String shopId, String stationId, String id, String userId, final OnClickLisetener<StationContentModel> lisetener) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("deptId", deptId);
        params.put("shopId", shopId);
        params.put("stationId", stationId);
        params.put("id", id);
        params.put("userId", userId);
        OkHttpGetMethod.getInstance(context).getData(context, "http://api.example/api-app", "/stationApp/getContentDetail.shtml", params, true, false, new HttpResultInterface() {
            @Override
            public void onHttpSuccess(String result, int handler) {
                if (handler == 1) {
                    if (StringUtil.isVale(result)) {
                        ModelResponse<StationContentModel> response = new Gson().fromJson(result, new TypeToken<ModelResponse<StationContentModel>>() {
                        }.getType());
                        if (response != null && response.isOk() && response.getData() != null) {
                            if (lisetener != null) {
                                lisetener.onClicked(1, 1, response.getData(), true);
                            }
                            return;
                        }
                    }
                }
                if (lisetener != null) {
                    lisetener.onClicked(1, 1, null, false);
                }
            }
        });
    }
}
