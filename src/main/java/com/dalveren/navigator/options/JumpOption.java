/*
 * An immutable option that holds one flag. It is Parcelable so that it can travel as the
 * KEY_JUMP_OPTION extra.
 */
package com.dalveren.navigator.options;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Options for a jump to the home screen: resetHome recreates it instead of reusing it.
 */
public class JumpOption implements Parcelable {
    private final boolean resetHome;

    private JumpOption(boolean resetHome) {
        this.resetHome = resetHome;
    }

    /**
     * NavigationIntent falls back on this when no option was put, and each call returns a new
     * instance.
     */
    public static JumpOption empty() {
        return new JumpOption(false);
    }

    public static JumpOption withResetHome(boolean resetHome) {
        return new JumpOption(resetHome);
    }

    public boolean isResetHome() {
        return resetHome;
    }

    protected JumpOption(Parcel in) {
        // The flag travels as an int; any value other than 1 reads as false. The read must match
        // the single writeInt in writeToParcel.
        resetHome = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resetHome ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<JumpOption> CREATOR = new Creator<JumpOption>() {
        @Override
        public JumpOption createFromParcel(Parcel in) {
            return new JumpOption(in);
        }

        @Override
        public JumpOption[] newArray(int size) {
            return new JumpOption[size];
        }
    };
}
