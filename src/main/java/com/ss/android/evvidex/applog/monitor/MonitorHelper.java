/*
 * Buffers analytics events in two static lists, impressions and operations, and uploads them
 * through a single-thread scheduler. Building the singleton reads the send interval and starts two
 * fixed-rate jobs. addImpression and addOperation append under the instance lock. getJSONParms,
 * also synchronized, serializes one list with Gson into a JSONObject holding the body and a
 * seconds timestamp, then empties that list. The postXxxEventAll methods queue an immediate flush
 * on the same thread, and getPosition maps screen class names to short position labels for both
 * event kinds.
 */
package com.ss.android.evvidex.applog.monitor;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ss.android.evvidex.app.AppData;
import com.ss.android.evvidex.applog.monitor.bean.ExtraBean;
import com.ss.android.evvidex.applog.monitor.bean.ImageIdExtraBean;
import com.ss.android.evvidex.applog.monitor.bean.ImpressionBodyBean;
import com.ss.android.evvidex.applog.monitor.bean.OperationBodyBean;
import com.ss.android.evvidex.applog.monitor.bean.PostIdExtraBean;
import com.ss.android.evvidex.applog.monitor.bean.QueryExtraBean;
import com.ss.android.evvidex.applog.monitor.bean.TagIdExtraBean;
import com.ss.android.evvidex.applog.monitor.bean.TagNameExtraBean;
import com.ss.android.evvidex.applog.monitor.bean.UserIdExtraBean;
import com.ss.android.evvidex.applog.monitor.event.EventMethodHelper;
import com.ss.android.evvidex.util.AppUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PackageName: com.ss.android.evvidex.applog.monitor
 * ClassName: MonitorHelper
 * Description: 日志采集服务实现类
 */
public class MonitorHelper {
    /**
     * Only getParms uses this key; getJSONParms gets the same "body" name from the BodyEntity
     * field through Gson.
     */
    private final String KEY_BODY = "body";//数据打包的Key
    private static EventMethodHelper eventHelper;
    /**
     * Pending events shared by all callers; entries are merged or appended by addImpression and
     * removed by getJSONParms once a serialization succeeds.
     */
    private static ArrayList<ImpressionBodyBean> mImpressionBodyList = new ArrayList<>();//停留事件body
    /**
     * Appended to on every addOperation call with no merging, and emptied by getJSONParms after a
     * successful serialization.
     */
    private static ArrayList<OperationBodyBean> mOperationBodyList = new ArrayList<>();//操作事件body

    /**
     * Set by the constructor and passed to the event helper by every scheduled job.
     */
    public static Context mContext;
    private static MonitorHelper mMonitorHelper = null;

    /**
     * A single worker thread, so periodic and one-shot sends never run at the same time; each
     * waits for the one before it.
     */
    private static ScheduledExecutorService mScheduledThreadPool = Executors.newScheduledThreadPool(1);//线程池执行对象
    /**
     * In seconds. The constructor replaces it with AppUtil.getEventRateTime() unless that value is
     * 0. With 60, operations are first sent at 30 s and impressions at 60 s, then each every 60 s.
     */
    public int mRateTime = 60;//发送间隔
    /**
     * In milliseconds. Given the OR test in addImpression, any duration of at least 2000 is kept:
     * 1999 is dropped, while 5000 and 4000000 are both recorded.
     */
    public static final int TIME_MIN = 2000; //(默认最小值：类似引导页等停留2秒的不计入埋点)
    public static final int TIME_MAX = 3600000; //（默认最大值：1个小时）

    /**
     * getParms and getJSONParms compare their argument against these two strings; any other value
     * yields an empty map or null.
     */
    public final String EVENT_TYPE_IMPRESSION = "impression";
    public final String EVENT_TYPE_OPERATION = "operation";

    /**
     * The interval must be read before the two jobs are scheduled, because scheduleAtFixedRate
     * takes mRateTime at the moment it is called.
     */
    private MonitorHelper(Context context){
        mContext = context;
        eventHelper = new EventMethodHelper();
        int eventRateTime = AppUtil.getEventRateTime();
        if(eventRateTime != 0){
            mRateTime = eventRateTime;
        }

        //定时任务|延时任务使用 scheduleAtFixedRate|schedule来执行操作事件发送
        postOperationEvent();
        //定时任务|延时任务使用 scheduleAtFixedRate|schedule来执行停留事件发送
        postImpressionEvent();
    }

    /**
     * Lazily creates the instance. The context from the first call is the one kept, and later
     * contexts are ignored.
     */
    public static MonitorHelper getInstance(Context context){
        if(mMonitorHelper == null){
            mMonitorHelper = new MonitorHelper(context);
        }
        return mMonitorHelper;
    }

    /**
     * Stores the current wall-clock time in milliseconds.
     */
    public void startApp(){
        //记录App启动时间
        AppUtil.setAppStartTime(System.currentTimeMillis());
    }

    /**
     * Returns a map with the serialized list under "body" and a seconds timestamp under "ct". It
     * returns an empty map when the list is empty or the type is unknown. Unlike getJSONParms, it
     * leaves the list intact.
     */
    public Map<String, String> getParms(String event_type){
        Gson gson = new Gson();
        Map<String, String> map = new HashMap<>();
        if(EVENT_TYPE_IMPRESSION.equals(event_type)){
            if(mImpressionBodyList.size() > 0){
                String impressionStr = gson.toJson(mImpressionBodyList);
                map.put(KEY_BODY,impressionStr);
                map.put("ct",getCurrentTime(System.currentTimeMillis()));
            }
        }else if(EVENT_TYPE_OPERATION.equals(event_type)){
            if (mOperationBodyList.size() > 0) {
                String operationStr = gson.toJson(mOperationBodyList);
                map.put(KEY_BODY, operationStr);
                map.put("ct", getCurrentTime(System.currentTimeMillis()));
            }
        }
        return map;
    }

    /**
     * Converts milliseconds to seconds with exactly three decimals, rounded half up. For example,
     * 1500 becomes "1.500" and 1234567 becomes "1234.567".
     */
    public static String getCurrentTime(long crrentTime){
        BigDecimal bigCurrentTime = new BigDecimal(crrentTime);
        BigDecimal bigValue = new BigDecimal(1000);
        BigDecimal bigDecimal = bigCurrentTime.divide(bigValue,3,BigDecimal.ROUND_HALF_UP);
        return String.valueOf(bigDecimal);
    }

    /**
     * Shares the instance lock with the add methods, so a flush and an add cannot interleave. It
     * returns null when the list is empty or the type is unknown.
     */
    public synchronized JSONObject getJSONParms(String event_type){
        Gson gson = new Gson();
        if(EVENT_TYPE_IMPRESSION.equals(event_type)){
            if(mImpressionBodyList.size() > 0){
                JSONObject jsonParms = null;
                try {
                    BodyEntity<ImpressionBodyBean> bodyEntity = new BodyEntity<>();
                    bodyEntity.setBody(mImpressionBodyList);
                    bodyEntity.setCt(getCurrentTime(System.currentTimeMillis()));
                    String bodyEntityJson = gson.toJson(bodyEntity);
                    // The Gson string is parsed into an org.json object. The list is cleared only
                    // after this parse succeeds, so no events are lost if it throws.
                    jsonParms = new JSONObject(bodyEntityJson);
                    //清空
                    mImpressionBodyList.clear();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On failure the events stay buffered for the next run, null is returned, and
                    // one more fixed-rate impression job is scheduled next to the existing one.
                    postImpressionEvent();
                }
                return jsonParms;
            }
        }else if(EVENT_TYPE_OPERATION.equals(event_type)){
            if (mOperationBodyList.size() > 0) {
                JSONObject jsonParms = null;
                try {
                    BodyEntity<OperationBodyBean> bodyEntity = new BodyEntity<>();
                    bodyEntity.setBody(mOperationBodyList);
                    bodyEntity.setCt(getCurrentTime(System.currentTimeMillis()));
                    String bodyEntityJson = gson.toJson(bodyEntity);
                    jsonParms = new JSONObject(bodyEntityJson);
                    //清空
                    mOperationBodyList.clear();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // As with impressions, the operation list is kept and an additional periodic
                    // operation job is started.
                    postOperationEvent();
                }
                return jsonParms;
            }
        }
        return null;
    }

    /**
     * 添加新的操作
     * @param rqt_id  //请求Id
     * @param ot  //操作控件(也就是事件)
     * @param position  //所在位置
     * @param referer //来源
     * @param extra //扩展属性
     */
    public synchronized void addOperation(String rqt_id,String ot,String position,String referer,ExtraBean extra){
        // position and referer pass through getPosition, so class names become labels. If extra is
        // null, it is left unset.
        OperationBodyBean operationBean = new OperationBodyBean();
        //请求ID
        operationBean.setRqt_id(rqt_id);
        //操作控件
        operationBean.setOt(ot);
        //所在位置
        operationBean.setPosition(getPosition(position));
        //来源
        operationBean.setReferer(getPosition(referer));
        //扩展属性
        if(extra != null){
            operationBean.setExtra(extra);
        }

        mOperationBodyList.add(operationBean);
    }

    /**
     * 添加新的停留
     * @param rqt_id  //请求Id
     * @param position  //所在位置
     * @param post_id  //帖子Id
     * @param duration //停留时长
     * @param referer //来源
     * @param extra //扩展属性
     */
    public synchronized void addImpression(String rqt_id,String position,String post_id,long duration,String referer,ExtraBean extra){
        // Looks for an equal entry using ImpressionBodyBean's equals. It merges into that entry
        // only when both extras are null, or when both share a type and match on that type's
        // value. On a merge, durations add up and max_duration keeps the largest: 3000 then 5000
        // gives duration 8000 and max_duration 5000. Otherwise the bean is appended with
        // max_duration equal to its own duration.
        if(duration >= TIME_MIN || duration >= TIME_MAX){//判断是否超过默认最小值或者大于默认最大值
            ImpressionBodyBean newImpressionBean = new ImpressionBodyBean();
            newImpressionBean.rqt_id = rqt_id;
            newImpressionBean.position = getPosition(position);
            newImpressionBean.referer = getPosition(referer);
            newImpressionBean.post_id = post_id;
            newImpressionBean.duration = duration;
            if(extra != null){
                newImpressionBean.extra = extra;
            }
            // Stays false when one extra is null and the other is not, when the types differ, or
            // when the type is not in the switch. In those cases an equal entry still gets a
            // separate list item.
            boolean isContains  = false;
            ImpressionBodyBean oldImpressionBean = null;
            // Any exception here is only printed. The outcome then depends on whether isContains
            // was already set before the throw.
            try {
                //判断添加的数据是否在本地已经存在
                if(mImpressionBodyList.contains(newImpressionBean)){
                    int index = 0;
                    index = mImpressionBodyList.indexOf(newImpressionBean);
                    oldImpressionBean = mImpressionBodyList.get(index);
                    //根据情况，让有扩展属性的或者没有的进行合成累加
                    if (oldImpressionBean.extra != null && extra != null) {
                        //都不为空，那么判断类型是否一致
                        if (TextUtils.equals(oldImpressionBean.extra.getType(), extra.getType())) {
                            //类型一致,使用每个可能的类型进行不同判断
                            switch (extra.getType()) {
                                case "image_id":
                                    // For image ids, entries with the same type always merge. The
                                    // new ids are added into the old entry's set in place, so the
                                    // stored set grows as a union.
                                    isContains = true;
                                    Set<String> oldImageIds = ((ImageIdExtraBean) oldImpressionBean.extra).img_id;
                                    Set<String> newImageIds = ((ImageIdExtraBean) extra).img_id;
                                    for (String value : newImageIds) {
                                        oldImageIds.add(value);
                                    }
                                    break;
                                // For the single-value types, the entries merge only when the
                                // values are equal under TextUtils.equals, which treats two nulls
                                // as equal.
                                case "post_id":
                                    String oldPostId = ((PostIdExtraBean)oldImpressionBean.extra).post_id;
                                    String newPostId = ((PostIdExtraBean)extra).post_id;
                                    if (TextUtils.equals(oldPostId, newPostId)) {
                                        isContains = true;
                                    }
                                    break;
                                case "query":
                                    String oldQyery = ((QueryExtraBean)oldImpressionBean.extra).query;
                                    String newQuery = ((QueryExtraBean)extra).query;
                                    if (TextUtils.equals(oldQyery, newQuery)) {
                                        isContains = true;
                                    }
                                    break;
                                case "tag_name":
                                    String oldtagName = ((TagNameExtraBean)oldImpressionBean.extra).tag_name;
                                    String newtagName = ((TagNameExtraBean)extra).tag_name;
                                    if (TextUtils.equals(oldtagName, newtagName)) {
                                        isContains = true;
                                    }
                                    break;
                                case "tag_id":
                                    String oldtagId = ((TagIdExtraBean)oldImpressionBean.extra).tag_id;
                                    String newtagId = ((TagIdExtraBean)extra).tag_id;
                                    if (TextUtils.equals(oldtagId, newtagId)) {
                                        isContains = true;
                                    }
                                    break;
                                case "user_id":
                                    String oldUserId = ((UserIdExtraBean)oldImpressionBean.extra).user_id;
                                    String newUserId = ((UserIdExtraBean)extra).user_id;
                                    if (TextUtils.equals(oldUserId, newUserId)) {
                                        isContains = true;
                                    }
                                    break;
                            }
                        }
                    } else if (oldImpressionBean.extra == null && extra == null) {
                        isContains = true;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            // oldImpressionBean is assigned before isContains can become true, so it is non-null
            // in this branch.
            if(isContains){
                if(oldImpressionBean.max_duration < duration){
                    oldImpressionBean.max_duration = duration;
                }
                oldImpressionBean.duration = oldImpressionBean.duration + duration;
            }else {
                newImpressionBean.max_duration = duration;
                mImpressionBodyList.add(newImpressionBean);
            }
        }
    }


    //打包App.Config.Start/End数据
    public void postAppConfigEventStartOrEnd(final boolean isStart){
        // A delay of 0 queues the task at once, but it still waits behind any job already running
        // on the single thread.
        mScheduledThreadPool.schedule(new Runnable() {
            @Override
            public void run() {
                eventHelper.onEventAppConfig(AppData.getAppConfigParms(mContext, isStart));
            }
        }, 0, TimeUnit.SECONDS);

    }

    //打包Operation数据进行上传
    public void postOperationEventAll(){
        mScheduledThreadPool.schedule(new Runnable() {
            @Override
            public void run() {
                // Same path as the periodic job. If the list is empty, nothing is sent.
                JSONObject json = getJSONParms(EVENT_TYPE_OPERATION);
                if(json != null){
                    eventHelper.onEventOperation(mContext,json);
                }
            }
        }, 0, TimeUnit.SECONDS);
    }

    //打包Impressio数据进行上传
    public void postImpressionEventAll(){
        mScheduledThreadPool.schedule(new Runnable() {
            @Override
            public void run() {
                // Flushes whatever impressions are buffered right now, without waiting for the
                // next periodic run.
                JSONObject json = getJSONParms(EVENT_TYPE_IMPRESSION);
                if(json != null){
                    eventHelper.onEventImpression(mContext,json);
                }
            }
        }, 0, TimeUnit.SECONDS);
    }

    //使用定时任务来执行操作事件的发送
    private void postOperationEvent(){
        //获取数据，并打包数据
        mScheduledThreadPool.scheduleAtFixedRate(new Runnable() {
            // The initial delay of mRateTime / 2 uses integer division, so 61 gives 30 s. This
            // places operation sends between impression sends.
            @Override
            public void run() {
                JSONObject json = getJSONParms(EVENT_TYPE_OPERATION);
                if(json != null){
                    eventHelper.onEventOperation(mContext,json);
                }
            }
        }, mRateTime / 2, mRateTime, TimeUnit.SECONDS);
    }

    //使用定时任务来执行停留事件的发送
    private void postImpressionEvent(){
        //获取数据，并打包数据
        mScheduledThreadPool.scheduleAtFixedRate(new Runnable() {
            // First runs after one full interval, then repeats at that interval. Runs that find an
            // empty list send nothing.
            @Override
            public void run() {
                JSONObject json = getJSONParms(EVENT_TYPE_IMPRESSION);
                if(json != null){
                    eventHelper.onEventImpression(mContext,json);
                }
            }
        }, mRateTime, mRateTime, TimeUnit.SECONDS);
    }

    /**
     * 通过页面的类名返回不同位置所处的位置
     * @param position 类名
     * @return 位置（用于标识）
     */
    public static String getPosition(String position){
        // A null or empty name gives "", not null, so beans never get a null position or referer.
        if(TextUtils.isEmpty(position)){
            return "";
        }
        // The match is exact and case-sensitive. Unlisted names are returned unchanged:
        // "SearchFragment" becomes "search", while "FooActivity" stays "FooActivity". Several
        // names can map to one label.
        switch (position){
            //===============创作模块===============
            //创作
            case "CreateBlogActivity":
            case "tabbar_publish":
                position = "publish";
                break;
            //===============消息[通知]===============
            //消息
            case "NewsFragment":
                position = "activity";
                break;
            //===============搜索模块===============
            //搜索
            case "UserSearchFragment":
            case "SearchFragment":
                position = "search";
                break;
            //===============预览===============
            //预览展示
            case "PicDetailActivity":
                position = "picture";
                break;
            //===============发现===============
            case "ExploreFragment":
            case "ExploreEventFragment":
                position = "explore";
                break;
            //===============comment===============
            //评论
            case "CommentActivity":
                position = "comment";
                break;
            case "CommentSelfFragment":
                position = "commentList";
                break;
            //===============event===============
            //位置  所有展览列表
            case "EventFragment":
                position = "eventsList";
                break;
            case "EventDetailFragment": //活动详情
            case "EventDescriptionPopWindow":
                position = "events";
                break;
            //===============feedlast===============
            //帖子列表展示（feed、用户、tag）
            case "TCActivityListFragment":
            case "TCActivityListFragmentNew":
                position = "feed";
                break;
            //===============umeng===============
            //push点击
            case "UmengNotifyClickHandler":
                position = "push";
                break;
            //===============关注===============
            //账号个人主页
            case "MinePageFragment":
            case "MinePageActivity":
                position = "user";
                break;
            //===============setting===============
            //偏好设置
            case "SettingActivity":
                position = "setting";
                break;
            //tag
            case "TagFragmentNew":
            case "HotTagFragment":
            case "NewTagFragment":
            case "RecommendTagFragment":
            case "TagListActivity":
                position = "tags";
                break;
            //content
            case "ContentActivity":
            case "ContentPagerActivity":
                position = "detail";
                break;
            //follower
            case "FollowListActivity":
                position = "follower";
                break;
            //following
            case "FollowingListActivity":
                position = "following";
                break;
        }
        return position;
    }

    /**
     * Gson turns this into {"body":[...],"ct":"..."}, which getJSONParms then parses into a
     * JSONObject. body refers to the live static list, so it must be serialized before the list is
     * cleared.
     */
    class BodyEntity<T>{
        private List<T> body;
        private String ct;

        public List<T> getBody() {
            return body;
        }

        public void setBody(List<T> body) {
            this.body = body;
        }

        public String getCt() {
            return ct;
        }

        public void setCt(String ct) {
            this.ct = ct;
        }
    }
}
