/*
 * Gson-mapped websocket message. The type and subType strings say what changed, and the TYPE_ and
 * SUB_TYPE_ constants list the known values. It also carries a stream id and four counters, and
 * normalize maps a counter's wire value onto sentinel values. It does not extend NData.
 */
package cn.lorriren.network.data;

import com.google.gson.annotations.SerializedName;

public class NWebSocketData {

    /**
     * Wire sentinels for the counters below: CLEAR is -1 and IGNORE is 0.
     */
    public static final int CLEAR = -1;
    public static final int IGNORE = 0;

    public static final String TYPE_PROFILE = "profile";
    public static final String TYPE_PEOPLE = "people";
    public static final String TYPE_CARD = "card";
    public static final String TYPE_UNREAD = "unread";
    public static final String TYPE_UPDATES = "updates";
    public static final String TYPE_STREAM_UPDATES = "stream/updates";

    public static final String SUB_TYPE_DATE = "date";
    public static final String SUB_TYPE_THUMB = "thumb";

    // @formatter:off
    @SerializedName("type")                public String type;
    @SerializedName("subType")             public String subType;  // date / thumb
    @SerializedName("streamId")            public long   streamId;

    /**
     * A missing counter key leaves 0, which normalize treats as IGNORE.
     */
    @SerializedName("feeds")               public int feeds;
    @SerializedName("notifications")       public int notifications;
    @SerializedName("recommendContacts")   public int recommendContacts;
    @SerializedName("achievements")        public int achievements;

    /**
     * Remaps wire values: 0 (IGNORE) becomes Integer.MIN_VALUE, -1 (CLEAR) becomes 0, and any
     * other value, e.g. 5, is returned unchanged.
     */
    private int normalize(int x) {
        if (x == IGNORE) {
            return Integer.MIN_VALUE;
        }
        if (x == CLEAR) {
            return IGNORE;
        }
        return x;
    }
    // @formatter:on

}
