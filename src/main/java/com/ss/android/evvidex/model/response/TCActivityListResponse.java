/*
 * Page of TCActivity items returned by a list request, exposed through ListResponse and passable
 * through a Parcel. The getters hand back the public fields directly, and the parcel constructor
 * reads the six fields in the same order writeToParcel writes them.
 */
package com.ss.android.evvidex.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.ss.android.evvidex.http.response.ListResponse;
import com.ss.android.evvidex.model.TCActivity;

import java.util.List;

public class TCActivityListResponse implements ListResponse<TCActivity>,Parcelable {
    public int mErrorCode;
    public String mErrorTips;
    public boolean mHasMore;
    public List<TCActivity> mTCActivitys;
    public int mOffset;
    public int mTotalCount;
    @Override
    public int getErrorCode() {
        return mErrorCode;
    }

    @Override
    public String getErrorTips() {
        return mErrorTips;
    }

    @Override
    public List<TCActivity> getItems() {
        // Returns the stored list itself, which stays null until a caller assigns mTCActivitys.
        return mTCActivitys;
    }

    @Override
    public boolean hasMore() {
        return mHasMore;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mErrorCode);
        dest.writeString(this.mErrorTips);
        // The flag travels as one byte, 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte(this.mHasMore ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mOffset);
        dest.writeInt(this.mTotalCount);
        // The list goes last, matching its read in the constructor; mOffset and mTotalCount are
        // parcelled although no getter here exposes them.
        dest.writeTypedList(mTCActivitys);
    }

    public TCActivityListResponse() {
    }

    protected TCActivityListResponse(Parcel in) {
        this.mErrorCode = in.readInt();
        this.mErrorTips = in.readString();
        this.mHasMore = in.readByte() != 0;
        this.mOffset = in.readInt();
        this.mTotalCount = in.readInt();
        this.mTCActivitys = in.createTypedArrayList(TCActivity.CREATOR);
    }

    public static final Parcelable.Creator<TCActivityListResponse> CREATOR = new Parcelable.Creator<TCActivityListResponse>() {
        @Override
        public TCActivityListResponse createFromParcel(Parcel source) {
            return new TCActivityListResponse(source);
        }

        @Override
        public TCActivityListResponse[] newArray(int size) {
            return new TCActivityListResponse[size];
        }
    };
}
