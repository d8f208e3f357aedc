/*
 * Acts as the static entry point of the event library. It must be initialized once through init,
 * which stores the application context, the configuration and an optional delegate, and builds the
 * LogHandler that sends reports. That handler's settings callbacks read sConfig each time they are
 * called, so a later updateConfig takes effect in it. Network type, session id, common parameters,
 * debug flag, logging and the actual POST are all forwarded to the delegate. Package code reads
 * the stored state through getters that throw until init has run.
 */
package com.bytedance.frameworks.core.event;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.frameworks.baselib.log.LogHandler;

import java.util.List;
import java.util.Map;

/**
 * 事件库门面类，事件上传初始化
 */
public final class EventLib
{
    static final String CHARSET_NAME = "UTF-8";
    /**
     * Passed to the delegate as the maxBytes argument of every post.
     */
    private static final int MAX_LENGTH = 32768;
    private static final String CONTENT_TYPE = "application/json; charset=utf-8";
    private static Context sContext;
    private static volatile  Config sConfig;
    private static LogHandler sLogHandler;
    private static boolean sInited = false;
    /**
     * Until init supplies a delegate, this default reports no network and session -1, and every
     * post fails.
     */
    private static IEventDelegate sEventDelegateImpl = new DefaultEventDelegateImpl();

    public static void init(Context context, Config config, IEventDelegate delegateImpl)
    {
        // A second call is ignored completely, including its config and delegate; sInited is set
        // only at the end, so a call whose config check throws can be retried.
        if (sInited)
        {
            return;
        }

        checkConfig(config);

        sContext = context.getApplicationContext();
        sConfig = config;
        if (null != delegateImpl)
        {
            sEventDelegateImpl = delegateImpl;
        }

        // The callbacks read sConfig when they are invoked rather than when they are created, so
        // they follow updateConfig.
        sLogHandler = new LogHandler(sContext, new LogHandler.BaseConfig() {
            @Override
            public String getLogType() {
                return sConfig.logType;
            }

            @Override
            public List<String> getChannels() {
                return sConfig.reportChannels;
            }

            @Override
            public int getMaxRetryCount() {
                // A value of zero or less falls back to the LogHandler default; the next two
                // settings do the same.
                return sConfig.reportMaxRetryCount > 0 ? sConfig.reportMaxRetryCount : super.getMaxRetryCount();
            }

            @Override
            public long getRetryInterval() {
                return sConfig.reportRetryInterval > 0 ? sConfig.reportRetryInterval : super.getRetryInterval();
            }

            @Override
            public long getLogExpireTime() {
                return sConfig.logExpireTime > 0 ? sConfig.logExpireTime: super.getLogExpireTime();
            }
        }) {

            @Override
            protected boolean send(String url, byte[] body) {
                // An empty url or body counts as a failed send without calling the delegate.
                if (TextUtils.isEmpty(url) || null == body || body.length <= 0)
                {
                    return false;
                }

                // Asks the delegate to gzip the body and post it as UTF-8 JSON; its boolean result
                // is the send result.
                return sEventDelegateImpl.executePost(MAX_LENGTH, url, body, IEventDelegate.COMPRESS_TYPE_GZIP, CONTENT_TYPE);
            }
        };

        sInited = true;
    }

    /**
     * 更新Config配置
     * @param config Config配置
     */
    public static void updateConfig(Config config)
    {
        if (null == config)
        {
            return;
        }

        checkConfig(config);

        // checkConfig runs first, so an invalid config throws even before init; a valid one throws
        // here if init has not run.
        if (null == sConfig)
        {
            throw new RuntimeException("eventlib is not init.");
        }

        // The log type cannot change after init; the LogHandler's log type callback reads it from
        // the current config.
        if (!sConfig.logType.equals(config.logType))
        {
            throw new RuntimeException("logtype must be the same.");
        }

        sConfig = config;
    }

    private static void checkConfig(Config config)
    {
        if (null == config)
        {
            throw new RuntimeException("config is null.");
        }

        if (null == config.reportChannels || config.reportChannels.isEmpty())
        {
            throw new RuntimeException("reportChannels is empty.");
        }
    }

    /**
     * Each of these getters throws until init has stored its value.
     */
    static Config getConfig()
    {
        if (null == sConfig)
        {
            throw new RuntimeException("eventlib is not init.");
        }

        return sConfig;
    }

    static Context getContext()
    {
        if (null == sContext)
        {
            throw new RuntimeException("eventlib is not init.");
        }

        return sContext;
    }

    static LogHandler getLogHandler()
    {
        if (sLogHandler == null)
        {
            throw new RuntimeException("eventlib is not init.");
        }

        return sLogHandler;
    }

    /**
     * These forwarders work even before init, using the default delegate.
     */
    static int getNetworkType()
    {
        return sEventDelegateImpl.getNetworkType();
    }

    static long getSessionId()
    {
        return sEventDelegateImpl.getSessionId();
    }

    static Map<String, String> getCommonParams()
    {
        return sEventDelegateImpl.getCommonParams();
    }

    static boolean debug()
    {
        return sEventDelegateImpl.debug();
    }

    static void log(String log)
    {
        sEventDelegateImpl.log(log);
    }

    public static class DefaultEventDelegateImpl implements IEventDelegate
    {

        @Override
        public int getNetworkType() {
            return IEventDelegate.NET_NONE;
        }

        @Override
        public long getSessionId() {
            return -1l;
        }

        @Override
        public Map<String, String> getCommonParams() {
            return null;
        }

        @Override
        public boolean executePost(int maxBytes, String reportUrl, byte[] body, int compressType, String contentType) {
            return false;
        }

        @Override
        public boolean debug() {
            return false;
        }

        @Override
        public void log(String log) {
            // The default delegate never logs, because its debug() returns false.
            if (debug() && log != null) {
                Log.e("Event", log);
            }
        }
    }

    public interface IEventDelegate
    {
        static final int NET_NONE = 0;
        static final int NET_MOBILE = 1;
        static final int NET_MOBILE_2G = 2;
        static final int NET_MOBILE_3G = 3;
        /**
         * The 4G code is 5 while WiFi is 4, so the constants should be compared for equality only.
         */
        static final int NET_MOBILE_4G = 5;
        static final int NET_WIFI = 4;

        static final int COMPRESS_TYPE_GZIP = 1;

        /** 获取网络类型，取值NET_XXX **/
        int getNetworkType();

        /** 获取会话id **/
        long getSessionId();

        /** 获取公参 **/
        Map<String, String> getCommonParams();

        /**
         * Returns whether the post succeeded; the handler's send returns this result.
         */
        boolean executePost(int maxByte, String url, byte[] body, int compressType, String contentType);

        boolean debug();

        void log(String log);
    }
}
