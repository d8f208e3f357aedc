/*
 * Gathers the app's HTTP calls into one singleton. Each public method fills a fresh string map of
 * parameters and picks or formats an endpoint from Urls. It then wraps both, with the caller's
 * listeners, in a typed request object and calls submit() on it. The methods share no state apart
 * from the singleton reference, so they can be called in any order. Each returns true once
 * submit() has returned without throwing, and false when an exception is caught or a guard skips
 * the request. Replies are not returned here; the listener objects are handed to the request
 * instead.
 */
package com.ss.android.evvidex.common.http.request;

import android.text.TextUtils;
import android.util.SparseArray;

import com.ss.android.network.Method;
import com.ss.android.network.Response;
import com.ss.android.evvidex.common.entity.BaseEntity;
import com.ss.android.evvidex.common.entity.CheckVersionEntity;
import com.ss.android.evvidex.common.entity.DefaultTagsEntity;
import com.ss.android.evvidex.common.entity.ExifResponseEntity;
import com.ss.android.evvidex.common.entity.FavoriteResultEntity;
import com.ss.android.evvidex.common.entity.FavoriteUsersResult;
import com.ss.android.evvidex.common.entity.MessageCountEntity;
import com.ss.android.evvidex.common.entity.SearchPageResult;
import com.ss.android.evvidex.common.entity.TagHotAuthorEntity;
import com.ss.android.evvidex.common.entity.TagsSearchEntity;
import com.ss.android.evvidex.common.entity.address.FollowersEntity;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.common.model.bean.DislikeInfo;
import com.ss.android.evvidex.common.model.entity.ExploreResult;
import com.ss.android.evvidex.common.model.entity.FeedListResult;
import com.ss.android.evvidex.common.model.entity.FollowListResult;
import com.ss.android.evvidex.common.model.entity.TagBlogListResult;
import com.ss.android.evvidex.common.model.entity.UserBlogListResult;
import com.ss.android.evvidex.common.net.ExploreResquest;
import com.ss.android.evvidex.common.net.FavoriteUsersResquest;
import com.ss.android.evvidex.common.net.FeedListResquest;
import com.ss.android.evvidex.common.net.FollowListResquest;
import com.ss.android.evvidex.common.net.SearchPageResquest;
import com.ss.android.evvidex.common.net.TagBlogListResquest;
import com.ss.android.evvidex.common.net.TagHotAuthorResquest;
import com.ss.android.evvidex.common.net.UserBlogListResquest;
import com.ss.android.evvidex.common.update.CheckVersionResquest;
import com.ss.android.evvidex.detail.model.FavoriteResquest;
import com.ss.android.evvidex.detail.model.PicDetailExifResquest;
import com.ss.android.evvidex.feed.model.TagsSelectedResquest;
import com.ss.android.evvidex.find.model.TagSearchResquest;
import com.ss.android.evvidex.main.model.MessagCountResquest;
import com.ss.android.evvidex.mine.controller.FollowerResquest;
import com.ss.android.evvidex.mine.controller.FollowingResquest;
import com.ss.android.evvidex.publish.model.DefalutTagsResquest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds no per-call data; the private constructor forces every caller through getInstance().
 */
public class RequestMethodAll {

    /**
     * Lazily created single instance. The class has no other fields, so sharing it carries no
     * state between calls.
     */
    public static RequestMethodAll mRequestMethodAll;

    private RequestMethodAll() {
    }

    /**
     * Creates the instance on the first call and hands back that same object on later calls.
     */
    public static RequestMethodAll getInstance() {
        if (mRequestMethodAll == null) mRequestMethodAll = new RequestMethodAll();
        return mRequestMethodAll;
    }

    /**
     * 获取消息数量
     */
    public boolean getMessageCount(Response.Listener<MessageCountEntity> listener, Response.ErrorListener errorListener) {
        // True here only means the request object was built and submit() returned without
        // throwing; it says nothing about the server's reply. The parameter map stays empty.
        boolean isOk = false;
        try {
            Map<String, String> params = new HashMap<String, String>();
            new MessagCountResquest(Urls.TC_USER_GET_MESSAGE_COUNT, params, listener, errorListener).submit();
            isOk = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOk;
    }

    /**
     * 检测版本
     */
    public boolean getCheckVersion(Response.Listener<CheckVersionEntity> listener, Response.ErrorListener errorListener) {
        boolean isOk = false;
        try {
            Map<String, String> params = new HashMap<String, String>();
            // Passes Method.GET explicitly, with an empty parameter map.
            new CheckVersionResquest(Method.GET, Urls.TC_APP_GET_APP_VERSION, params, listener, errorListener).submit();
            isOk = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOk;
    }

    /**
     * 关注
     */
    public boolean getFollowListDataResquest(int page, String pBeforeTimestamp, Response.Listener<FollowListResult> listener, Response.ErrorListener errorListener) {
        boolean isOk = false;
        try {
            Map<String, String> params = new HashMap<>();
            // A null or empty timestamp is sent as an empty string, so before_timestamp is present
            // on every call. The page size is fixed at 20.
            params.put("before_timestamp", TextUtils.isEmpty(pBeforeTimestamp) ? "" : pBeforeTimestamp);
            params.put("page", String.valueOf(page));
            params.put("count", String.valueOf(20));
            new FollowListResquest(Urls.TC_ACTIVITY_GET_FOLLOWLIST, params, listener, errorListener).submit();
            isOk = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOk;
    }

    /**
     * 推荐
     */
    public boolean getRecommendListDataResquest(String type, String postId, String pTopPostId, int page, Response.Listener<FeedListResult> listener, Response.ErrorListener errorListener) {
        boolean isOk = false;
        try {
            Map<String, String> params = new HashMap<>();
            // type is put as given, so a null type is stored in the map as null rather than left
            // out.
            params.put("type", type);
            // post_id and top_post_id are added only when non-empty, so callers may pass null for
            // either.
            if (!TextUtils.isEmpty(postId)) params.put("post_id", postId);
            if (!TextUtils.isEmpty(pTopPostId)) params.put("top_post_id", pTopPostId);
            // Negative pages are clamped to zero: page -1 is sent as "0", while page 3 is sent as
            // "3".
            params.put("page", String.valueOf(page < 0 ? 0 : page));
            new FeedListResquest(Urls.TC_ACTIVITY_GET_RECOMMEND, params, listener, errorListener).submit();
            isOk = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOk;
    }

    /**
     * 获取 标签热门作者
     */
    public boolean postTagHotAuthorsResquest(int pageIndex, String tagId, String tagName, Response.Listener<TagHotAuthorEntity> listener, Response.ErrorListener errorListener) {
        boolean isOk = false;
        try {
            Map<String, String> tagParams = new HashMap<String, String>();
            tagParams.put("page", String.valueOf(pageIndex));
            tagParams.put("count", String.valueOf(10));
            // tag_id takes precedence. When both are given, only tag_id is sent and tag_name is
            // never added.
            if (!TextUtils.isEmpty(tagId)) {
                tagParams.put("tag_id", tagId);
                new TagHotAuthorResquest(Urls.TC_TAG_POST_HOT_AUTHOR, tagParams, listener, errorListener).submit();
                return true;
            }
            // Falls back to the tag name only when no id was given; the page size here is fixed at
            // 10.
            if (!TextUtils.isEmpty(tagName)) {
                tagParams.put("tag_name", tagName);
                new TagHotAuthorResquest(Urls.TC_TAG_POST_HOT_AUTHOR, tagParams, listener, errorListener).submit();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when both tagId and tagName are empty or an exception was caught. Nothing
        // has been submitted, so false is returned.
        return isOk;
    }

    /** 获取喜欢过这个图片的用户列表 */
    public boolean getFavoriteUserListResquest(int pPage, String before_timestamp, String pPostId,
                                               Response.Listener<FavoriteUsersResult> pListener, Response.ErrorListener pErrorListener) {
        boolean isOk = false;
        try {
            String url = Urls.TC_POST_GET_FAVORITES_LIST;
            Map<String, String> params = new HashMap<String, String>();
            // before_timestamp is put as given, so a null value stays in the map as null. count is
            // fixed at 10.
            params.put("before_timestamp", before_timestamp);
            params.put("count", String.valueOf(10));
            params.put("page", String.valueOf(pPage));
            // The post id is formatted into the endpoint pattern, so it travels in the URL rather
            // than in the parameter map.
            url = String.format(url, pPostId);
            new FavoriteUsersResquest(url, params, pListener, pErrorListener).submit();
            isOk = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOk;
    }

    /** 获取用户的粉丝列表 */
    public boolean getFollowerListResquest(int pPage, String before_timestamp, String pSiteId,
                                           Response.Listener<FollowersEntity> pListener, Response.ErrorListener pErrorListener) {
        boolean isOk = false;
        try {
            String url = Urls.TC_USER_GET_FOLLOWERS;
            Map<String, String> params = new HashMap<String, String>();
            params.put("before_timestamp", before_timestamp);
            params.put("count", String.valueOf(10));
            params.put("page", String.valueOf(pPage));
            // The site id is formatted into the followers URL pattern; paging works the same way
            // as the favorites list, with a count of 10.
            url = String.format(url, pSiteId);
            new FollowerResquest(url, params, pListener, pErrorListener).submit();
            isOk = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOk;
    }

    /** 加载用户关注的列表 */
    public boolean getFollowingListResquest(int pPage, String before_timestamp, String pSiteId,
                                            Response.Listener<FollowersEntity> pListener, Response.ErrorListener pErrorListener) {
        boolean isOk = false;
        try {
            String url = Urls.TC_USER_GET_FOLLOWING;
            Map<String, String> params = new HashMap<String, String>();
            params.put("before_timestamp", before_timestamp);
            params.put("count", String.valueOf(10));
            params.put("page", String.valueOf(pPage));
            url = String.format(url, pSiteId);
            // Reuses FollowerResquest, the same request class as getFollowerListResquest, so both
            // produce FollowersEntity. Only the URL pattern differs.
            new FollowerResquest(url, params, pListener, pErrorListener).submit();
            isOk = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOk;
    }

    /**
     * 喜欢
     */
    public boolean putFavoriteResquest(String postId, String rqt_id, String pPageTag, String pReferer, Response.Listener<FavoriteResultEntity> mListener, Response.ErrorListener errorListener) {
        boolean isOk = false;
        try {
            Map<String, String> params = new HashMap<>();
            // position and referer are put even when null, while rqt_id is added only when
            // non-empty.
            params.put("position", pPageTag);
            params.put("referer", pReferer);
            if (!TextUtils.isEmpty(rqt_id)) params.put("rqt_id", rqt_id);
            String url = Urls.TC_USER_PUT_FAVORITES;
            url = String.format(url, postId);
            // Sends PUT to the formatted favorite URL. deleteFavoriteResquest sends DELETE to the
            // same URL with identical parameters.
            new FavoriteResquest(Method.PUT, url, params, mListener, errorListener).submit();
            isOk = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOk;
    }

    /**
     * 取消喜欢
     */
    public boolean deleteFavoriteResquest(String postId, String rqt_id, String pPageTag, String pReferer, Response.Listener<FavoriteResultEntity> mListener, Response.ErrorListener errorListener) {
        boolean isOk = false;
        try {
            Map<String, String> params = new HashMap<>();
            params.put("position", pPageTag);
            params.put("referer", pReferer);
            if (!TextUtils.isEmpty(rqt_id)) params.put("rqt_id", rqt_id);
            String url = Urls.TC_USER_PUT_FAVORITES;
            url = String.format(url, postId);
            // Same URL pattern and parameters as putFavoriteResquest; the DELETE method is the
            // only difference.
            new FavoriteResquest(Method.DELETE, url, params, mListener, errorListener).submit();
            isOk = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOk;
    }

    /**
     * 添加并关注用户
     */
    public boolean putFollowState(String pSiteId, String pPageTag, String pReferer, Response.Listener<BaseEntity> listener, Response.ErrorListener errorListener) {
        boolean isOk = false;
        try {
            Map<String, String> params = new HashMap<>();
            params.put("position", pPageTag);
            params.put("referer", pReferer);
            String url = Urls.TC_USER_UPDATE_FOLLOWING;
            url = String.format(url, pSiteId);
            // Sends PUT to the following URL for pSiteId. deleteFollowState mirrors this with
            // DELETE.
            new FollowingResquest(Method.PUT, url, params, listener, errorListener).submit();
            isOk = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOk;
    }

    /**
     * 删除并取消关注用户
     */
    public boolean deleteFollowState(String pSiteId, String pPageTag, String pReferer, Response.Listener<BaseEntity> listener, Response.ErrorListener errorListener) {
        boolean isOk = false;
        try {
            Map<String, String> params = new HashMap<>();
            params.put("position", pPageTag);
            params.put("referer", pReferer);
            String url = Urls.TC_USER_UPDATE_FOLLOWING;
            url = String.format(url, pSiteId);
            // Sends DELETE to the same URL pattern and parameters that putFollowState uses with
            // PUT.
            new FollowingResquest(Method.DELETE, url, params, listener, errorListener).submit();
            isOk = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOk;
    }

    /**
     * 关注或取消关注标签
     */
    public boolean setTagSubscribedState(boolean isSubscribe, String pTagId, Response.Listener<BaseEntity> listener, Response.ErrorListener errorListener) {
        boolean isOk = false;
        try {
            // No parameters are added; the tag id in the URL and the HTTP method carry the whole
            // request.
            Map<String, String> tagParams = new HashMap<>();
            // Starts as PUT for subscribing and switches to DELETE when isSubscribe is false.
            Method method_type = Method.PUT;
            if (!isSubscribe) {
                method_type = Method.DELETE;
            }
            // File.separator is "/" on Android, so the tag id becomes the last path segment. For
            // example, id 42 gives TC_TAG_POST_TAGLS + "/42", and a null id appends the text
            // "null".
            String url = Urls.TC_TAG_POST_TAGLS + File.separator + pTagId;
            new TagsSelectedResquest(method_type, url, tagParams, listener, errorListener).submit();
            isOk = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOk;
    }

    /**
     * 搜索
     */
    public boolean getSearchListResquest(int pageIndex, String query, int pType, Response.Listener<TagsSearchEntity> listener, Response.ErrorListener errorListener) {
        boolean isOk = false;
        try {
            Map<String, String> params = new HashMap<>();
            params.put("count", String.valueOf(20));
            params.put("page", String.valueOf(pageIndex));
            // query is put as given, including null; the page size is fixed at 20.
            params.put("query", query);
            // Maps the numeric type to a server string: 1 is post, 2 is site, 3 is tag and 4 is
            // tagsug. For example, pType 3 sends type=tag.
            String type = null;
            switch (pType) {
                case 1:
                    type = "post";
                    break;
                case 2:
                    type = "site";
                    break;
                case 3:
                    type = "tag";
                    break;
                case 4:
                    type = "tagsug";
                    break;
            }
            // Any other pType leaves type null, so nothing is submitted and false is returned.
            if (!TextUtils.isEmpty(type)) {
                params.put("type", type);
                new TagSearchResquest(Urls.TC_SEARCH_GET, params, listener, errorListener).submit();
                isOk = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOk;
    }

    /** 获取默认标签列表 */
    public boolean getDefalutTagsResquest(Response.Listener<DefaultTagsEntity> pListener, Response.ErrorListener errorListener) {
        boolean isOk = false;
        try {
            Map<String, String> userParams = new HashMap<String, String>();
            // Unlike the other requests, no URL or HTTP method is passed; DefalutTagsResquest gets
            // only the empty map and the listeners.
            new DefalutTagsResquest(userParams, pListener, errorListener).submit();
            isOk = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOk;
    }

    /** 获取exif信息 */
    public boolean getPicExifResquest(String pImageId, Response.Listener<ExifResponseEntity> listener, Response.ErrorListener errorListener) {
        boolean isOk = false;
        try {
            Map<String, String> params = new HashMap<String, String>();
            String url = Urls.TC_USER_GET_PIC_EXIF;
            // The image id is formatted into the EXIF URL pattern, and no query parameters are
            // sent.
            url = String.format(url, pImageId);
            new PicDetailExifResquest(url, params, listener, errorListener).submit();
            isOk = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOk;
    }

    /** 获取标签周热门列表数据 */
    public boolean getTagWeeklyHotListDataResquest(boolean fromName, String pTagName, String pTagID, String pTopPostId, int pageIndex, int pageCount, Response.Listener<TagBlogListResult> listener, Response.ErrorListener errorListener) {
        boolean isOk = false;
        try {
            Map<String, String> tagParams = new HashMap<String, String>();
            tagParams.put("page", String.valueOf(pageIndex));
            tagParams.put("count", String.valueOf(pageCount));
            // Orders results weekly. The page size comes from the caller instead of being fixed.
            tagParams.put("order", "weekly");
            String pFavorites;
            // fromName chooses how the tag is identified, and tag_type records which. A name is
            // URL-encoded as UTF-8, so "a b" becomes "a+b"; an id is formatted in raw.
            if (fromName) {
                tagParams.put("tag_type", "name");
                pFavorites = String.format(Urls.TC_TAG_GET_POSTS, URLEncoder.encode(pTagName, "UTF-8"));
            } else {
                tagParams.put("tag_type", "id");
                pFavorites = String.format(Urls.TC_TAG_GET_POSTS, pTagID);
            }
            if (!TextUtils.isEmpty(pTopPostId))
                tagParams.put("top_post_id", pTopPostId);
            new TagBlogListResquest(pFavorites, tagParams, listener, errorListener).submit();
            isOk = true;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return isOk;
    }

    /** 加载标签热门列表数据 */
    public boolean getTagRecommendListDataResquest(boolean fromName, String pTagName, String pTagID, String pPostIds, String pType, int pageCount, Response.Listener<TagBlogListResult> listener, Response.ErrorListener errorListener) {
        boolean isOk = false;
        try {
            Map<String, String> tagParams = new HashMap<String, String>();
            // No page parameter is sent for this list; type comes straight from the caller.
            tagParams.put("count", String.valueOf(pageCount));
            tagParams.put("type", pType);
            String pFavorites;
            if (fromName) {
                tagParams.put("tag_type", "name");
                // Uses the same name-or-id choice as the weekly list, but against the recommend
                // endpoint. Here every exception is caught, so a null name returns false.
                pFavorites = String.format(Urls.TC_TAG_GET_RECOMMEND, URLEncoder.encode(pTagName, "UTF-8"));
            } else {
                tagParams.put("tag_type", "id");
                pFavorites = String.format(Urls.TC_TAG_GET_RECOMMEND, pTagID);
            }
            // post_ids is added only when pPostIds is non-empty, so null or "" leaves it out.
            if (!TextUtils.isEmpty(pPostIds))
                tagParams.put("post_ids", pPostIds);
            new TagBlogListResquest(pFavorites, tagParams, listener, errorListener).submit();
            isOk = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOk;
    }

    /** 加载标签最新列表数据 */
    public boolean getTagNewListDataResquest(boolean fromName, String pTagName, String pTagID, String pTimeStamp, int pPageIndex, int pageCount, Response.Listener<TagBlogListResult> listener, Response.ErrorListener errorListener) {
        boolean isOk = false;
        try {
            Map<String, String> tagParams = new HashMap<String, String>();
            // before_timestamp is left out when empty, unlike getFollowListDataResquest, which
            // sends an empty string.
            if (!TextUtils.isEmpty(pTimeStamp)) {
                tagParams.put("before_timestamp", pTimeStamp);
            }
            tagParams.put("page", String.valueOf(pPageIndex));
            tagParams.put("count", String.valueOf(pageCount));
            // Uses order=new against the same TC_TAG_GET_POSTS pattern as the weekly list; only
            // the order value and the optional timestamp differ.
            tagParams.put("order", "new");
            String pFavorites;
            if (fromName) {
                tagParams.put("tag_type", "name");
                pFavorites = String.format(Urls.TC_TAG_GET_POSTS, URLEncoder.encode(pTagName, "UTF-8"));
            } else {
                tagParams.put("tag_type", "id");
                pFavorites = String.format(Urls.TC_TAG_GET_POSTS, pTagID);
            }
            new TagBlogListResquest(pFavorites, tagParams, listener, errorListener).submit();
            isOk = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOk;
    }

    /** 加载标签活动列表数据 */
    public boolean getEventBloagDataResquest(boolean fromName, String pTagName, String pTagID, String pOrder, int pPageIndex, int pageCount, Response.Listener<TagBlogListResult> listener, Response.ErrorListener errorListener) {
        boolean isOk = false;
        try {
            Map<String, String> tagParams = new HashMap<String, String>();
            tagParams.put("page", String.valueOf(pPageIndex));
            tagParams.put("count", String.valueOf(pageCount));
            // The caller chooses the order value. Otherwise this matches the new list, except that
            // before_timestamp is never sent.
            tagParams.put("order", pOrder);
            String pFavorites;
            if (fromName) {
                tagParams.put("tag_type", "name");
                pFavorites = String.format(Urls.TC_TAG_GET_POSTS, URLEncoder.encode(pTagName, "UTF-8"));
            } else {
                tagParams.put("tag_type", "id");
                pFavorites = String.format(Urls.TC_TAG_GET_POSTS, pTagID);
            }
            new TagBlogListResquest(pFavorites, tagParams, listener, errorListener).submit();
            isOk = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOk;
    }

    /** 获取用户自己发布的贴子 */
    public boolean getUserSelfBlogDataResquest(String pUrl, String pSiteId, int pageIndex, String time, int pageSize, Response.Listener<UserBlogListResult> listener, Response.ErrorListener errorListener) {
        boolean isOk = false;
        try {
            Map<String, String> picBlogParams = new HashMap<>();
            if (!TextUtils.isEmpty(time))
                picBlogParams.put("before_timestamp", time);
            picBlogParams.put("page", String.valueOf(pageIndex));
            picBlogParams.put("count", String.valueOf(pageSize));
            // The caller supplies the URL pattern, so one method serves any endpoint keyed by a
            // site id. time is sent as before_timestamp only when non-empty.
            String picBlogUrl = String.format(pUrl, pSiteId);
            new UserBlogListResquest(picBlogUrl, picBlogParams, listener, errorListener).submit();
            isOk = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOk;
    }

    /** 获取搜索页热门搜索词 */
    public boolean getHotTagResquest(Response.Listener<SearchPageResult> listener, Response.ErrorListener errorListener) {
        boolean isOk = false;
        try {
            Map<String, String> params = new HashMap<String, String>();
            // The hot search words request sends an empty parameter map.
            new SearchPageResquest(Urls.TC_SEARCHREC_GET, params, listener, errorListener).submit();
            isOk = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOk;
    }

    /**
     * 关闭banner条
     */
    public boolean closeBannerResquest(Response.Listener<BaseEntity> listener, Response.ErrorListener errorListener) {
        boolean isOk = false;
        try {
            Map<String, String> params = new HashMap<String, String>();
            // BaseResquest is used directly with GET and no parameters, and its result is typed as
            // BaseEntity.
            new BaseResquest(Method.GET, Urls.TC_GET_BANNER_CLOSE, params, listener, errorListener).submit();
            isOk = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOk;
    }

    /**
     * 发现Tab的分类列表
     */
    public boolean getExploreResquest(Response.Listener<ExploreResult> listener, Response.ErrorListener errorListener) {
        boolean isOk = false;
        try {
            Map<String, String> params = new HashMap<String, String>();
            // The explore category list takes no parameters; its result is typed as ExploreResult.
            new ExploreResquest(Urls.TC_GET_DISCOVER_APP, params, listener, errorListener).submit();
            isOk = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOk;
    }

    /**
     *发现Tab的每个分类的分类下面的列表
     * */
    public boolean getExploreCategoryList(String pTagID, String postId, String pTopPostId, int pPageIndex, int pageCount, Response.Listener<TagBlogListResult> listener, Response.ErrorListener errorListener) {
        boolean isOk = false;
        try {
            Map<String, String> tagParams = new HashMap<String, String>();
            tagParams.put("page", String.valueOf(pPageIndex));
            // post_id and top_post_id are optional, while page and count are put on every call.
            if (!TextUtils.isEmpty(postId)) tagParams.put("post_id", postId);
            tagParams.put("count", String.valueOf(pageCount));
            if (!TextUtils.isEmpty(pTopPostId)) tagParams.put("top_post_id", pTopPostId);
            // The category tag id is formatted into the discover-category URL pattern, and the
            // list reuses TagBlogListResquest like the tag lists.
            String url = String.format(Urls.TC_TAG_GET_DISCOVER_CATEGORY, pTagID);
            new TagBlogListResquest(url, tagParams, listener, errorListener).submit();
            isOk = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOk;
    }

    /**
     * 不喜欢接口
     * */
    public boolean getPostDislikeRequest(String postId, SparseArray<DislikeInfo> dislikeSparseArray, Response.Listener<BaseEntity> listener, Response.ErrorListener errorListener) {
        boolean isOk = false;
        try {
            Map<String, String> disLikeParams = new HashMap<>();
            // A null array adds no dislike reasons, so only post_id is then sent.
            if (dislikeSparseArray != null) {
                String key = null;
                String tagValue = "";
                int size = dislikeSparseArray.size();
                // Walks the entries by index, which follows ascending key order in a SparseArray.
                // For bad_post, site_id and share_id, a later entry of the same type overwrites
                // the earlier one in the map.
                for (int index = 0; index < size; index++) {
                    int sparseArrayKey = dislikeSparseArray.keyAt(index);
                    DislikeInfo value = dislikeSparseArray.get(sparseArrayKey);
                    // TextUtils.equals tolerates a null type. Entries whose type matches none of
                    // the four names are skipped.
                    if (TextUtils.equals("bad_post", value.type)) {
                        disLikeParams.put("bad_post", value.value);
                    } else if (TextUtils.equals("site_id", value.type)) {
                        disLikeParams.put("site_id", value.value);
                    } else if (TextUtils.equals("share_id", value.type)) {
                        disLikeParams.put("share_id", value.value);
                    } else if (TextUtils.equals("tag_id", value.type)) {
                        // 多个标签 id 以逗号拼接
                        if (TextUtils.isEmpty(tagValue)) {
                            key = "tag_id";
                            tagValue = value.value;
                        } else {
                            tagValue += "," + value.value;
                        }
                    }
                }
                // key is set whenever tagValue is, so it is "tag_id" whenever this put runs.
                if (!TextUtils.isEmpty(tagValue)) {
                    disLikeParams.put(key, tagValue);
                }
            }
            // Without a post id, nothing is sent and false is returned, even if reasons were
            // collected.
            if (!TextUtils.isEmpty(postId)) {
                disLikeParams.put("post_id", postId);
                // Submits the collected reasons and the post id as a GET through BaseResquest.
                new BaseResquest(Method.GET, Urls.TC_POST_DISLIKE, disLikeParams, listener, errorListener).submit();
                isOk = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOk;
    }

}
