/*
 * Carries the options for popping screens, an animation type and a pop count, and lets Android
 * pass them as a Parcel; the static factories build instances and leave 0 for any value they are
 * not given.
 */
package com.dalveren.navigator.options;

import android.os.Parcel;
import android.os.Parcelable;

public class PopOption implements Parcelable {
  private int popCount;
  private int animationType;

  /**
   * Arguments run animation type first, then pop count, which is the reverse of the field order,
   * so every factory below passes them in that order.
   */
  private PopOption(int animationType, int popCount) {
    this.popCount = popCount;
    this.animationType = animationType;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The Parcel constructor reads popCount and then animationType, so this write order must stay
    // in step with it.
    dest.writeInt(popCount);
    dest.writeInt(animationType);
  }

  public PopOption(Parcel parcel) {
    this.popCount = parcel.readInt();
    this.animationType = parcel.readInt();
  }

  public static PopOption empty(){
    return new PopOption(0, 0);
  }

  public static PopOption with(int animationType, int popCount){
    return new PopOption(animationType, popCount);
  }

  public static PopOption withAnimation(int animationType){
    return new PopOption(animationType, 0);
  }

  public static PopOption withPopCount(int popCount){
    return new PopOption(0, popCount);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public int getAnimationType() {
    return animationType;
  }

  public int getPopCount() {
    return popCount;
  }

  public void setPopCount(int popCount) {
    this.popCount = popCount;
  }

  public static final Creator<PopOption> CREATOR = new Creator<PopOption>() {
    @Override
    public PopOption createFromParcel(Parcel parcel) {
      return new PopOption(parcel);
    }

    @Override
    public PopOption[] newArray(int i) {
      return new PopOption[i];
    }
  };
}
