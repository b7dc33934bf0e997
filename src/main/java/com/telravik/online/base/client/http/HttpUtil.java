/*
 * Wraps each backend call the reading app makes in a static method. Each method builds a TreeMap
 * of parameters, hands it to the shared OkHttp GET or POST helper together with an endpoint path,
 * and handles the reply in an anonymous HttpResultInterface. Most handlers accept the body only
 * when the helper reports status 1 and the text passes StringUtil.isValid. They then parse it with
 * Gson into a response wrapper and check isOk and the payload. Results reach callers through
 * OnClickLisetener.onClicked, whose last argument is true with data on success and, in most
 * methods, false with null otherwise. Several calls also write shared state: CacheUtil entries for
 * the user, shop and catalog lists, the application's shelf set and record map, and a preference
 * for the app switch.
 */
package com.telravik.online.base.client.http;

import android.content.Context;

import com.common.client.DataConst.DataConst;
import com.common.client.impl.OnClickLisetener;
import com.common.client.okhttp.HttpResultInterface;
import com.common.client.okhttp.OkHttpGetMethod;
import com.common.client.okhttp.OkHttpPostMethod;
import com.common.client.response.BaseResponse;
import com.common.client.response.ListResponse;
import com.common.client.response.ModelResponse;
import com.common.client.util.AppUtils;
import com.common.client.util.CacheUtil;
import com.common.client.util.LogUtil;
import com.common.client.util.PreferencesTool;
import com.common.client.util.StringUtil;
import com.common.client.util.ToastTool;
import com.telravik.online.base.client.R;
import com.telravik.online.base.client.TokenApplication;
import com.telravik.online.base.client.model.AppCheckBean;
import com.telravik.online.base.client.model.BookArray;
import com.telravik.online.base.client.model.BookBean;
import com.telravik.online.base.client.model.BookRecordBean;
import com.telravik.online.base.client.model.BookShelfBean;
import com.telravik.online.base.client.model.ContentBean;
import com.telravik.online.base.client.model.ShoperBean;
import com.telravik.online.base.client.model.StoryBean;
import com.telravik.online.base.client.model.UserBean;
import com.telravik.online.base.client.model.response.AutorResponse;
import com.telravik.online.base.client.model.response.BookLableResponse;
import com.telravik.online.base.client.model.response.BookListResponse;
import com.telravik.online.base.client.model.response.BookRecordResponse;
import com.telravik.online.base.client.model.response.BookShelfResponse;
import com.telravik.online.base.client.model.response.BookTypeResponse;
import com.telravik.online.base.client.model.response.ContentListResponse;
import com.telravik.online.base.client.model.response.TypeResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Has no fields and only static methods that repeat one reply-handling pattern, so a change to how
 * replies are judged usually has to be made in every handler.
 */
public class HttpUtil {

    /**
     * Asks the server to send a verification code to phone for deptId. The listener hears only of
     * success, with true as its data. A reply that parses but is not ok shows its message as a
     * toast. A non-1 status, an invalid body or a null parse give no callback at all, so callers
     * must not wait on one.
     */
    public static void sendCode(final Context context, String deptId, String phone, final OnClickLisetener<Boolean> listener) {
        // A TreeMap keeps parameter names in alphabetical order, so the order of the put calls
        // below does not decide the order handed to the request helper.
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("deptId", deptId);
        params.put("phone", phone);
        OkHttpPostMethod.getInstance(context).getData(context, "http://api.example/api-app", "/sms/sendCode", params, false, false, new HttpResultInterface() {
            @Override
            public void onHttpSuccess(String result, int status) {
                // Any status other than 1 falls straight through; in this method and sendSms_auth
                // that path ends without a callback.
                if (status == 1) {
                    if (StringUtil.isValid(result)) {
                        // The anonymous TypeToken subclass keeps the generic argument at runtime,
                        // which Gson needs to build a ModelResponse<String>; a plain class literal
                        // would lose it to erasure.
                        ModelResponse<String> response = new Gson().fromJson(result, new TypeToken<ModelResponse<String>>() {
                        }.getType());
                        if (response != null) {
                            if (response.isOk()) {
                                if (listener != null) {
                                    listener.onClicked(1, 1, true, true);
                                }
                            } else {
                                // The server's msg is shown as is, and the listener is not told
                                // anything on this path.
                                ToastTool.toastMessage(context, response.getMsg());
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Checks the code the user typed against phone and deptId and reports the same way as
     * sendCode. An ok reply gives true, a refused one shows a toast with the server message, and
     * transport or parse failures give no callback.
     */
    public static void sendSms_auth(final Context context, String deptId, String phone, String code, final OnClickLisetener<Boolean> listener) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("deptId", deptId);
        params.put("phone", phone);
        params.put("code", code);
        OkHttpPostMethod.getInstance(context).getData(context, "http://api.example/api-app", "/sms/auth", params, false, false, new HttpResultInterface() {
            @Override
            public void onHttpSuccess(String result, int status) {
                if (status == 1) {
                    if (StringUtil.isValid(result)) {
                        ModelResponse<String> response = new Gson().fromJson(result, new TypeToken<ModelResponse<String>>() {
                        }.getType());
                        if (response != null) {
                            if (response.isOk()) {
                                if (listener != null) {
                                    listener.onClicked(1, 1, true, true);
                                }
                            } else {
                                ToastTool.toastMessage(context, response.getMsg());
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * Signs in by phone and deptId. On an ok reply carrying a user, it stores the UserBean under
     * user_cache before anyone is told, signals an event, calls back and then reloads the shelf.
     * Every other outcome, including a refused sign-in, ends in onClicked with null and false.
     */
    public static void login(final Context mContext, final TokenApplication application, String phone, String deptId, final OnClickLisetener<UserBean> listener) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("deptId", deptId);
        params.put("phone", phone);
        OkHttpPostMethod.getInstance(mContext).getData(mContext, "http://api.example/api-app", "/userApp/signin.shtml", params, true, false, new HttpResultInterface() {
            @Override
            public void onHttpSuccess(String result, int status) {
                // Three nested checks, status 1, a valid body and a non-null parse, all lead to
                // the same failure callback at the end when any of them fails.
                if (status == 1) {
                    if (StringUtil.isValid(result)) {
                        ModelResponse<UserBean> response = new Gson().fromJson(result, new TypeToken<ModelResponse<UserBean>>() {
                        }.getType());
                        if (response != null) {
                            if (response.isOk() && response.getData() != null) {
                                // Caching comes first so that anything reading the user cache in
                                // reaction to the event or the callback already finds the new
                                // user.
                                CacheUtil.saveObject(mContext, response.getData(), DataConst.user_cache);
                                // An empty BookBean is posted on the default EventBus purely as a
                                // signal; subscribers to BookBean events run, but the object
                                // carries no book data.
                                EventBus.getDefault().post(new BookBean());
                                if (listener != null) {
                                    listener.onClicked(1, 1, response.getData(), true);
                                    // Loads the whole shelf in one page for the new user:
                                    // currentPage 1, pageSize 10000 and an empty name filter. This
                                    // fills application.getShelfSet() with their book ids. The
                                    // shop's deptId and id are read through ShoperBean.getShop,
                                    // and no listener is passed, so only the shelf set changes.
                                    shelfList(mContext, application, ShoperBean.getShop(mContext).getDeptId(), ShoperBean.getShop(mContext).getId(), response.getData().getId(), "", 1, 10000, null);
                                    // Returning here skips the failure callback below; any path
                                    // that does not reach this return falls through to it.
                                    return;
                                }
                            }
                        }
                    }
                }
                // Reached on every unsuccessful path, including a refused sign-in; unlike
                // sendCode, the server message is not shown.
                if (listener != null) {
                    listener.onClicked(1, 1, null, false);
                }
            }
        });
    }

    /**
     * Fetches one shop by id and caches it under shoper_cache before calling back. This handler
     * does not test isOk: any reply whose data parses to a non-null ShoperBean counts as success.
     */
    public static void getShop(final Context mContext, String id, final OnClickLisetener<ShoperBean> listener) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("id", id);
        OkHttpGetMethod.getInstance(mContext).getData(mContext, "http://api.example/api-app", "/shopApp/getShopDetail.shtml", params, true, false, new HttpResultInterface() {
            @Override
            public void onHttpSuccess(String result, int status) {
                if (status == 1) {
                    if (StringUtil.isValid(result)) {
                        ModelResponse<ShoperBean> response = new Gson().fromJson(result, new TypeToken<ModelResponse<ShoperBean>>() {
                        }.getType());
                        if (response != null && response.getData() != null) {
                            CacheUtil.saveObject(mContext, response.getData(), DataConst.shoper_cache);
                            if (listener != null) {
                                listener.onClicked(1, 1, response.getData(), true);
                            }
                            return;
                        }
                    }
                }
                if (listener != null) {
                    listener.onClicked(1, 1, null, false);
                }
            }
        });
    }


    /**
     * Loads a shop's book types in one page of up to 1000 entries and caches the whole
     * BookTypeResponse under bookType_cache. Success needs an ok reply, non-null data and a
     * non-null list. An empty list still passes, so callers can get a response with no entries.
     */
    public static void getBookType(final Context mContext, String shopId, String deptId, final OnClickLisetener<BookTypeResponse> listener) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("deptId", deptId);
        params.put("shopId", shopId);
        // Page 1 with size 1000 asks for everything at once; types past the thousandth, if any,
        // would not arrive in this call.
        params.put("currentPage", 1);
        params.put("pageSize", 1000);
        OkHttpGetMethod.getInstance(mContext).getData(mContext, "http://api.example/api-app", "/bookApp/bookType.shtml", params, true, false, new HttpResultInterface() {
            @Override
            public void onHttpSuccess(String result, int status) {
                if (status == 1) {
                    if (StringUtil.isValid(result)) {
                        ModelResponse<BookTypeResponse> response = new Gson().fromJson(result, new TypeToken<ModelResponse<BookTypeResponse>>() {
                        }.getType());
                        // The list is checked for null so callers can iterate without a test. The
                        // cache is written before the listener fires, so a listener that reads
                        // bookType_cache finds the new value.
                        if (response != null && response.isOk() && response.getData() != null && response.getData().getList() != null) {
                            CacheUtil.saveObject(mContext, response.getData(), DataConst.bookType_cache);
                            if (listener != null) {
                                listener.onClicked(1, 1, response.getData(), true);
                            }
                            return;
                        }
                    }
                }
                if (listener != null) {
                    listener.onClicked(1, 1, null, false);
                }
            }
        });
    }

    /**
     * Follows the same flow as getBookType, keyed only by deptId, parsed as a TypeResponse and
     * cached under platformType_cache.
     */
    public static void getPlatformType(final Context mContext, String deptId, final OnClickLisetener<TypeResponse> listener) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("deptId", deptId);
        params.put("currentPage", 1);
        params.put("pageSize", 1000);
        OkHttpGetMethod.getInstance(mContext).getData(mContext, "http://api.example/api-app", "/bookApp/platformType.shtml", params, true, false, new HttpResultInterface() {
            @Override
            public void onHttpSuccess(String result, int status) {
                if (status == 1) {
                    if (StringUtil.isValid(result)) {
                        ModelResponse<TypeResponse> response = new Gson().fromJson(result, new TypeToken<ModelResponse<TypeResponse>>() {
                        }.getType());
                        if (response != null && response.isOk() && response.getData() != null && response.getData().getList() != null) {
                            CacheUtil.saveObject(mContext, response.getData(), DataConst.platformType_cache);
                            if (listener != null) {
                                listener.onClicked(1, 1, response.getData(), true);
                            }
                            return;
                        }
                    }
                }
                if (listener != null) {
                    listener.onClicked(1, 1, null, false);
                }
            }
        });
    }

    /**
     * Fetches the labels for deptId in a single page of up to 10000 and caches them under
     * bookLable_cache. saveObject runs only on success, so a failed call leaves any earlier cached
     * labels untouched.
     */
    public static void getBookLable(final Context mContext, String deptId, final OnClickLisetener<BookLableResponse> listener) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("deptId", deptId);
        params.put("currentPage", 1);
        params.put("pageSize", 10000);
        OkHttpGetMethod.getInstance(mContext).getData(mContext, "http://api.example/api-app", "/bookApp/bookLable.shtml", params, true, false, new HttpResultInterface() {
            @Override
            public void onHttpSuccess(String result, int status) {
                if (status == 1) {
                    if (StringUtil.isValid(result)) {
                        ModelResponse<BookLableResponse> response = new Gson().fromJson(result, new TypeToken<ModelResponse<BookLableResponse>>() {
                        }.getType());
                        if (response != null && response.isOk() && response.getData() != null && response.getData().getList() != null) {
                            CacheUtil.saveObject(mContext, response.getData(), DataConst.bookLable_cache);
                            if (listener != null) {
                                listener.onClicked(1, 1, response.getData(), true);
                            }
                            return;
                        }
                    }
                }
                if (listener != null) {
                    listener.onClicked(1, 1, null, false);
                }
            }
        });
    }


    /**
     * Searches authors by name within a shop, up to 10000 in one page. Each successful search
     * saves its filtered result under the same autor_cache key, whatever name was used.
     */
    public static void getAutor(final Context mContext, String deptId, String shopId, String name, final OnClickLisetener<AutorResponse> listener) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("deptId", deptId);
        params.put("shopId", shopId);
        // Unlike getBookList, name is put without a validity check, so whatever the caller passes,
        // blank or null, goes into the parameter map.
        params.put("name", name);
        params.put("currentPage", 1);
        params.put("pageSize", 10000);
        OkHttpGetMethod.getInstance(mContext).getData(mContext, "http://api.example/api-app", "/bookApp/bookAutor.shtml", params, true, false, new HttpResultInterface() {
            @Override
            public void onHttpSuccess(String result, int status) {
                if (status == 1) {
                    if (StringUtil.isValid(result)) {
                        ModelResponse<AutorResponse> response = new Gson().fromJson(result, new TypeToken<ModelResponse<AutorResponse>>() {
                        }.getType());
                        if (response != null && response.isOk() && response.getData() != null && response.getData().getList() != null) {
                            CacheUtil.saveObject(mContext, response.getData(), DataConst.autor_cache);
                            if (listener != null) {
                                listener.onClicked(1, 1, response.getData(), true);
                            }
                            return;
                        }
                    }
                }
                if (listener != null) {
                    listener.onClicked(1, 1, null, false);
                }
            }
        });
    }

    /**
     * Convenience overload that fixes pageSize at 10; for example, currentPage 3 becomes a request
     * for page 3 with 10 items.
     */
    public static void getBookList(Context context, String deptId, String shopId, String typeId, String bookType, String name, int hot, float rating, String autorId, String lableId, int currentPage, OnClickLisetener<BookListResponse> listener) {
        getBookList(context, deptId, shopId, typeId, bookType, name, hot, rating, autorId, lableId, currentPage, 10, listener);
    }

    /**
     * Queries the book list with optional filters. deptId, shopId, hot, rating, currentPage and
     * pageSize are always sent. typeId, bookType, name, autorId and lableId are added only when
     * StringUtil.isValid accepts them, so a rejected value means that key is absent rather than
     * sent blank. Nothing is cached, and the parsed BookListResponse goes straight to the
     * listener.
     */
    public static void getBookList(Context context, String deptId, String shopId, String typeId, String bookType, String name, int hot, float rating, String autorId, String lableId, int currentPage, int pageSize, OnClickLisetener<BookListResponse> listener) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("deptId", deptId);
        params.put("shopId", shopId);
        if (StringUtil.isValid(typeId)) {
            params.put("typeId", typeId);
        }
        if (StringUtil.isValid(bookType)) {
            params.put("bookType", bookType);
        }
        if (StringUtil.isValid(name)) {
            params.put("name", name);
        }
        if (StringUtil.isValid(autorId)) {
            params.put("autorId", autorId);
        }
        if (StringUtil.isValid(lableId)) {
            params.put("lableId", lableId);
        }
        // hot and rating are boxed to Integer and Float and are put even when zero; hot 0 with
        // rating 0f still yields both keys.
        params.put("hot", hot);
        params.put("rating", rating);
        params.put("currentPage", currentPage);
        params.put("pageSize", pageSize);
        OkHttpGetMethod.getInstance(context).getData(context, "http://api.example/api-app", "/bookApp/bookList.shtml", params, true, false, new HttpResultInterface() {
            @Override
            public void onHttpSuccess(String result, int status) {
                if (status == 1) {
                    if (StringUtil.isValid(result)) {
                        ModelResponse<BookListResponse> response = new Gson().fromJson(result, new TypeToken<ModelResponse<BookListResponse>>() {
                        }.getType());
                        // Success needs an ok reply with a non-null list inside the data; an empty
                        // list is still reported as success with true.
                        if (response != null && response.isOk() && response.getData() != null && response.getData().getList() != null) {
                            if (listener != null) {
                                listener.onClicked(1, 1, response.getData(), true);
                            }
                            return;
                        }
                    }
                }
                if (listener != null) {
                    listener.onClicked(1, 1, null, false);
                }
            }
        });
    }

    /**
     * Pages through book arrays for a bookType. The handler hands the whole ListResponse to the
     * listener, not just its data, and requires only an ok reply with non-null data.
     */
    public static void bookArrayList(Context context, String deptId, String shopId, String bookType, int currentPage, int pageSize, OnClickLisetener<ListResponse<BookArray>> listener) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("deptId", deptId);
        params.put("shopId", shopId);
        params.put("bookType", bookType);
        params.put("currentPage", currentPage);
        params.put("pageSize", 4);
        OkHttpGetMethod.getInstance(context).getData(context, "http://api.example/api-app", "/bookApp/bookArrayList.shtml", params, true, false, new HttpResultInterface() {
            @Override
            public void onHttpSuccess(String result, int status) {
                if (status == 1) {
                    if (StringUtil.isValid(result)) {
                        // The reply is parsed as ListResponse rather than ModelResponse, so the
                        // listener receives the wrapper type its signature declares.
                        ListResponse<BookArray> response = new Gson().fromJson(result, new TypeToken<ListResponse<BookArray>>() {
                        }.getType());
                        if (response != null && response.isOk() && response.getData() != null) {
                            if (listener != null) {
                                listener.onClicked(1, 1, response, true);
                            }
                            return;
                        }
                    }
                }
                LogUtil.log("URL", "www");
                if (listener != null) {
                    listener.onClicked(1, 1, null, false);
                }
            }
        });
    }

    /**
     * Loads one book by id, sending deptId, shopId and userId with it. Success needs an ok reply
     * with a non-null BookBean, which goes to the listener without being cached.
     */
    public static void getBook(Context context, String id, String deptId, String shopId, String userId, OnClickLisetener<BookBean> listener) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("id", id);
        params.put("deptId", deptId);
        params.put("shopId", shopId);
        params.put("userId", userId);
        OkHttpGetMethod.getInstance(context).getData(context, "http://api.example/api-app", "/bookApp/getBook.shtml", params, true, false, new HttpResultInterface() {
            @Override
            public void onHttpSuccess(String result, int status) {
                if (status == 1) {
                    if (StringUtil.isValid(result)) {
                        ModelResponse<BookBean> response = new Gson().fromJson(result, new TypeToken<ModelResponse<BookBean>>() {
                        }.getType());
                        if (response != null && response.isOk() && response.getData() != null) {
                            if (listener != null) {
                                listener.onClicked(1, 1, response.getData(), true);
                            }
                            return;
                        }
                    }
                }
                if (listener != null) {
                    listener.onClicked(1, 1, null, false);
                }
            }
        });
    }

    /**
     * Lists a book's content entries page by page, sending name and hot whatever their values.
     * Success requires a non-null list inside the data, and the ContentListResponse itself is
     * handed on.
     */
    public static void getContentList(Context context, String deptId, String shopId, String bookId, String name, int hot, int currentPage, int pageSize, OnClickLisetener<ContentListResponse> listener) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("deptId", deptId);
        params.put("shopId", shopId);
        params.put("bookId", bookId);
        params.put("name", name);
        params.put("hot", hot);
        params.put("currentPage", currentPage);
        params.put("pageSize", pageSize);
        OkHttpGetMethod.getInstance(context).getData(context, "http://api.example/api-app", "/bookApp/contentList.shtml", params, true, false, new HttpResultInterface() {
            @Override
            public void onHttpSuccess(String result, int status) {
                if (status == 1) {
                    if (StringUtil.isValid(result)) {
                        ModelResponse<ContentListResponse> response = new Gson().fromJson(result, new TypeToken<ModelResponse<ContentListResponse>>() {
                        }.getType());
                        if (response != null && response.isOk() && response.getData() != null && response.getData().getList() != null) {
                            if (listener != null) {
                                listener.onClicked(1, 1, response.getData(), true);
                            }
                            return;
                        }
                    }
                }
                if (listener != null) {
                    listener.onClicked(1, 1, null, false);
                }
            }
        });
    }
    /**
     * Sends the same parameters as getContentList against its own endpoint, except that pageSize
     * is fixed at 1. The reply is judged by the same list check.
     */
    public static void contentListNext(Context context, String deptId, String shopId, String bookId, String name, int hot, int currentPage, OnClickLisetener<ContentListResponse> listener) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("deptId", deptId);
        params.put("shopId", shopId);
        params.put("bookId", bookId);
        params.put("name", name);
        params.put("hot", hot);
        params.put("currentPage", currentPage);
        params.put("pageSize", 1);
        OkHttpGetMethod.getInstance(context).getData(context, "http://api.example/api-app", "/bookApp/contentListNext.shtml", params, true, false, new HttpResultInterface() {
            @Override
            public void onHttpSuccess(String result, int status) {
                if (status == 1) {
                    if (StringUtil.isValid(result)) {
                        ModelResponse<ContentListResponse> response = new Gson().fromJson(result, new TypeToken<ModelResponse<ContentListResponse>>() {
                        }.getType());
                        if (response != null && response.isOk() && response.getData() != null && response.getData().getList() != null) {
                            if (listener != null) {
                                listener.onClicked(1, 1, response.getData(), true);
                            }
                            return;
                        }
                    }
                }
                if (listener != null) {
                    listener.onClicked(1, 1, null, false);
                }
            }
        });
    }

    /**
     * Fetches a single content entry by id within bookId and also sends userId. On an ok reply
     * with data, the ContentBean goes to the listener and nothing is cached.
     */
    public static void getContentDetail(Context context, String deptId, String shopId, String bookId, String id, String userId, OnClickLisetener<ContentBean> listener) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("deptId", deptId);
        params.put("shopId", shopId);
        params.put("bookId", bookId);
        params.put("userId", userId);
        params.put("id", id);
        OkHttpGetMethod.getInstance(context).getData(context, "http://api.example/api-app", "/bookApp/getContentDetail.shtml", params, true, false, new HttpResultInterface() {
            @Override
            public void onHttpSuccess(String result, int status) {
                if (status == 1) {
                    if (StringUtil.isValid(result)) {
                        ModelResponse<ContentBean> response = new Gson().fromJson(result, new TypeToken<ModelResponse<ContentBean>>() {
                        }.getType());
                        if (response != null && response.isOk() && response.getData() != null) {
                            if (listener != null) {
                                listener.onClicked(1, 1, response.getData(), true);
                            }
                            return;
                        }
                    }
                }
                if (listener != null) {
                    listener.onClicked(1, 1, null, false);
                }
            }
        });
    }

    /**
     * Loads the user's shelf, filtered by name only when StringUtil.isValid accepts it. On
     * success, every returned bookId is added to application.getShelfSet() before the callback.
     * Ids are only added here, so entries from earlier pages and calls stay; removal happens in
     * shelfDel.
     */
    public static void shelfList(Context context, TokenApplication application, String deptId, String shopId, String userId, String name, int currentPage, int pageSize, OnClickLisetener<BookShelfResponse> listener) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("deptId", deptId);
        params.put("shopId", shopId);
        params.put("userId", userId);
        if (StringUtil.isValid(name)) {
            params.put("name", name);
        }
        params.put("currentPage", currentPage);
        params.put("pageSize", pageSize);
        OkHttpGetMethod.getInstance(context).getData(context, "http://api.example/api-app", "/bookApp/shelfList.shtml", params, true, false, new HttpResultInterface() {
            @Override
            public void onHttpSuccess(String result, int status) {
                if (status == 1) {
                    if (StringUtil.isValid(result)) {
                        ModelResponse<BookShelfResponse> response = new Gson().fromJson(result, new TypeToken<ModelResponse<BookShelfResponse>>() {
                        }.getType());
                        if (response != null && response.isOk() && response.getData() != null && response.getData().getList() != null) {
                            // The set is filled before the listener runs, so listener code can
                            // already test whether a book is on the shelf.
                            for (BookShelfBean bean : response.getData().getList()) {
                                application.getShelfSet().add(bean.getBookId());
                            }
                            LogUtil.log("URLT", "set.size===" + application.getShelfSet().size());
                            if (listener != null) {
                                listener.onClicked(1, 1, response.getData(), true);
                            }
                            return;
                        }
                    }
                }
                if (listener != null) {
                    listener.onClicked(1, 1, null, false);
                }
            }
        });
    }

    /**
     * Posts a book onto the user's shelf. On an ok reply, bookId joins application.getShelfSet(),
     * a success toast shows and the listener gets null data with true. A parsed reply that is not
     * ok shows the server message and then also reports false, because control falls through to
     * the failure callback.
     */
    public static void shelfAdd(final Context mContext, final TokenApplication application, String deptId, String shopId, String userId, final String bookId, final OnClickLisetener<Void> listener) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("deptId", deptId);
        params.put("shopId", shopId);
        params.put("userId", userId);
        params.put("bookId", bookId);
        OkHttpPostMethod.getInstance(mContext).getData(mContext, "http://api.example/api-app", "/bookApp/shelfAdd.shtml", params, true, false, new HttpResultInterface() {
            @Override
            public void onHttpSuccess(String result, int status) {
                if (status == 1) {
                    if (StringUtil.isValid(result)) {
                        BaseResponse response = new Gson().fromJson(result, new TypeToken<BaseResponse>() {
                        }.getType());
                        if (response != null && response.isOk()) {
                            // bookId is captured as final for this handler; adding it locally
                            // makes the set reflect the change without another shelfList call.
                            application.getShelfSet().add(bookId);
                            ToastTool.toastMessage(mContext, R.string.boo_shelf_add_success);
                            if (listener != null) {
                                listener.onClicked(1, 1, null, true);
                            }
                            return;
                        } else {
                            ToastTool.toastMessage(mContext, response.getMsg());
                        }
                    }
                }
                if (listener != null) {
                    listener.onClicked(1, 1, null, false);
                }
            }
        });
    }

    /**
     * Deletes a shelf entry by its own id and the userId; bookId is not sent. After an ok reply,
     * bookId is used to drop the book from application.getShelfSet(). A refused reply shows no
     * toast, unlike shelfAdd, and reports false.
     */
    public static void shelfDel(final Context mContext, final TokenApplication application, String id, String userId, final String bookId, final OnClickLisetener<Void> listener) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("id", id);
        params.put("userId", userId);
        OkHttpPostMethod.getInstance(mContext).getData(mContext, "http://api.example/api-app", "/bookApp/shelfDel.shtml", params, true, false, new HttpResultInterface() {
            @Override
            public void onHttpSuccess(String result, int status) {
                if (status == 1) {
                    if (StringUtil.isValid(result)) {
                        BaseResponse response = new Gson().fromJson(result, new TypeToken<BaseResponse>() {
                        }.getType());
                        if (response != null && response.isOk()) {
                            // The local removal happens only on an ok reply, so after any failure
                            // the set still lists the book as shelved.
                            application.getShelfSet().remove(bookId);
                            ToastTool.toastMessage(mContext, R.string.boo_shelf_del_success);
                            if (listener != null) {
                                listener.onClicked(1, 1, null, true);
                            }
                            return;
                        }
                    }
                }
                if (listener != null) {
                    listener.onClicked(1, 1, null, false);
                }
            }
        });
    }

    /**
     * Loads the user's reading records and stores each one in application.getRecordMap() under its
     * bookId before calling back. When two records share a bookId, the later one in the list
     * replaces the earlier. Entries from earlier calls stay unless a new record overwrites them.
     */
    public static void recordList(Context context, TokenApplication application, String deptId, String shopId, String userId, int currentPage, int pageSize, OnClickLisetener<BookRecordResponse> listener) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("deptId", deptId);
        params.put("shopId", shopId);
        params.put("userId", userId);
        params.put("currentPage", currentPage);
        params.put("pageSize", pageSize);
        OkHttpGetMethod.getInstance(context).getData(context, "http://api.example/api-app", "/bookApp/recordList.shtml", params, true, false, new HttpResultInterface() {
            @Override
            public void onHttpSuccess(String result, int status) {
                if (status == 1) {
                    if (StringUtil.isValid(result)) {
                        ModelResponse<BookRecordResponse> response = new Gson().fromJson(result, new TypeToken<ModelResponse<BookRecordResponse>>() {
                        }.getType());
                        if (response != null && response.isOk() && response.getData() != null && response.getData().getList() != null) {
                            for (BookRecordBean bean : response.getData().getList()) {
                                application.getRecordMap().put(bean.getBookId(), bean);
                            }
                            LogUtil.log("URLT", "RecordMap.size===" + application.getRecordMap().size());
                            if (listener != null) {
                                listener.onClicked(1, 1, response.getData(), true);
                            }
                            return;
                        }
                    }
                }
                if (listener != null) {
                    listener.onClicked(1, 1, null, false);
                }
            }
        });
    }

    /**
     * Fetches a news story by id and hands the whole ModelResponse to the listener without
     * checking isOk or the data, so the caller must inspect both. Only a non-1 status or a null
     * parse is reported as false.
     */
    public static void getNewsDetail(Context context, String id, final OnClickLisetener<ModelResponse<StoryBean>> listener) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("id", id);
        OkHttpGetMethod.getInstance(context).getData(context, "http://api.example/api-app", "/newsApp/getNewsDetail.shtml", params, true, false, new HttpResultInterface() {
            @Override
            public void onHttpSuccess(String result, int status) {
                if (status == 1) {
                    ModelResponse<StoryBean> response = new Gson().fromJson(result, new TypeToken<ModelResponse<StoryBean>>() {
                    }.getType());
                    if (response != null) {
                        if (listener != null) {
                            listener.onClicked(1, 1, response, true);
                        }
                        return;
                    }
                }
                if (listener != null) {
                    listener.onClicked(1, 1, null, false);
                }
            }
        });
    }

    /**
     * Submits user feedback built from the caller's remark and simple values. The title is the
     * localized feedback_title string, the type is DataConst.opinion_typeId and state is the fixed
     * string 2. The reply is parsed as ModelResponse<StoryBean> and passed whole to the listener,
     * so any non-null parse counts as success, even one that is not ok.
     */
    public static void insertOpinion(Context context, String deptId, String shopId, String userId, String remark, String simple, final OnClickLisetener<ModelResponse<StoryBean>> listener) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("deptId", deptId);
        params.put("shopId", shopId);
        params.put("userId", userId);
        // Reading the title from resources means the Context must have resources, and the title
        // follows the device's current language.
        params.put("name", context.getResources().getString(R.string.feedback_title));
        params.put("typeId", DataConst.opinion_typeId);
        params.put("state", "2");
        params.put("remark", remark);
        params.put("simple", simple);
        OkHttpPostMethod.getInstance(context).getData(context, "http://api.example/api-app", "/opinionApp/insertOpinion.shtml", params, true, false, new HttpResultInterface() {
            @Override
            public void onHttpSuccess(String result, int status) {
                if (status == 1) {
                    ModelResponse<StoryBean> response = new Gson().fromJson(result, new TypeToken<ModelResponse<StoryBean>>() {
                    }.getType());
                    if (response != null) {
                        if (listener != null) {
                            listener.onClicked(1, 1, response, true);
                        }
                        return;
                    }
                }
                if (listener != null) {
                    listener.onClicked(1, 1, null, false);
                }
            }
        });
    }

    /**
     * Asks for the latest version record of the app identified by DataConst.appId. The
     * AppCheckBean is handed to the listener on an ok reply with data, and is not cached.
     */
    public static void appVersion(Context context, final OnClickLisetener<AppCheckBean> listener) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("appId", DataConst.appId);
        OkHttpGetMethod.getInstance(context).getData(context, "http://api.example/api-app", "/appVersion/appVersion.shtml", params, true, false, new HttpResultInterface() {
            @Override
            public void onHttpSuccess(String result, int status) {
                if (status == 1) {
                    if (StringUtil.isValid(result)) {
                        ModelResponse<AppCheckBean> response = new Gson().fromJson(result, new TypeToken<ModelResponse<AppCheckBean>>() {
                        }.getType());
                        if (response != null && response.isOk() && response.getData() != null) {
                            if (listener != null) {
                                listener.onClicked(1, 1, response.getData(), true);
                            }
                            return;
                        }
                    }
                }
                if (listener != null) {
                    listener.onClicked(1, 1, null, false);
                }
            }
        });

    }

    /**
     * Reports the installed versionName and versionCode together with the appId. On success, it
     * stores the reply's forces value under the preference key update_appSwitch before calling
     * back, so later reads of that key see the newest answer even when no listener is given.
     */
    public static void appSwitch(final Context mContext, final OnClickLisetener<AppCheckBean> listener) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("appId", DataConst.appId);
        params.put("versionName", AppUtils.getVersionName(mContext));
        params.put("versionCode", AppUtils.getVersionCode(mContext));
        OkHttpGetMethod.getInstance(mContext).getData(mContext, "http://api.example/api-app", "/appVersion/appSwitch.shtml", params, true, false, new HttpResultInterface() {
            @Override
            public void onHttpSuccess(String result, int status) {
                if (status == 1) {
                    if (StringUtil.isValid(result)) {
                        ModelResponse<AppCheckBean> response = new Gson().fromJson(result, new TypeToken<ModelResponse<AppCheckBean>>() {
                        }.getType());
                        if (response != null && response.isOk() && response.getData() != null) {
                            // The preference is written only on success; after a failed call,
                            // whatever value was stored before remains.
                            PreferencesTool.putInt(mContext, "update_appSwitch", response.getData().getForces());
                            if (listener != null) {
                                listener.onClicked(1, 1, response.getData(), true);
                            }
                            return;
                        }
                    }
                }
                if (listener != null) {
                    listener.onClicked(1, 1, null, false);
                }
            }
        });
    }
}
