package com.dalveren.shpssdk;

import android.os.Parcel;
import android.os.Parcelable;

public class PageData implements Parcelable
{
    public int pageIndex;
    public int pageCount;
    public byte[] payload;
    public String title;
    public String url;
    public byte[] digest;

    public PageData()
    {
    }

    /**
     * The read order must match writeToParcel: index, count, title, url. payload and digest are
     * not parceled and arrive null.
     */
    public PageData(Parcel in)
    {
        this.pageIndex = in.readInt();
        this.pageCount = in.readInt();
        this.title = in.readString();
        this.url = in.readString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(this.pageIndex);
        dest.writeInt(this.pageCount);
        dest.writeString(this.title);
        dest.writeString(this.url);
    }

    public static final Creator<PageData> CREATOR = new Creator<PageData>()
    {
        @Override
        public PageData[] newArray(int size)
        {
            // A negative size is clamped to 0 so array creation cannot throw.
            return new PageData[Math.max(size, 0)];
        }

        @Override
        public PageData createFromParcel(Parcel in)
        {
            return new PageData(in);
        }
    };
}
