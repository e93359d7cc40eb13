/*
 * Carries the options for one navigation push (animation type, pop count, secure flag, request
 * code and a JSON extras object) and moves them across Android Parcels. Instances come from the
 * Builder, either directly, through the static factories, or through newBuilder; afterward only
 * popCount has a public setter. writeToParcel and the Parcel constructor must keep the same field
 * order, because a Parcel holds values by position, not by name.
 */
package com.dalveren.navigator.options;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.dalveren.react.sdk.util.GsonUtil;

public class PushOption implements Parcelable{
  private int animationType;
  private int popCount;
  private boolean secure;
  private int requestCode;
  private JsonObject extras;

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(animationType);
    dest.writeInt(popCount);
    // The flag travels as an int, 1 or 0, and is read back by comparing with 1.
    dest.writeInt(secure ? 1 : 0);
    dest.writeInt(requestCode);
    // A null extras is written as a null string, and the reading side turns that into an empty
    // object, so a round trip never yields null extras.
    dest.writeString(extras != null ? extras.toString() : null);
  }

  /**
   * Leaves secure at false; Builder.build sets it on the result afterward.
   */
  private PushOption(int animationType, int popCount, int requestCode, JsonObject extras) {
    this.animationType = animationType;
    this.popCount = popCount;
    this.requestCode = requestCode;
    this.extras = extras;
  }

  /**
   * Leaves every field at its Java default, so requestCode is 0 and extras is null, unlike a built
   * instance whose requestCode defaults to -1 and extras to an empty object.
   */
  public PushOption() {

  }

  /**
   * Reads in exactly the order writeToParcel wrote: animation type, pop count, secure, request
   * code, extras.
   */
  public PushOption(Parcel in) {
    animationType = in.readInt();
    popCount = in.readInt();
    secure = (in.readInt() == 1);
    requestCode = in.readInt();
    try {
      // extras were written as a JSON string, so parse them back into an object
      JsonObject json = GsonUtil.GSON.fromJson(in.readString(), JsonObject.class);
      // A string that parses to null, or any parse exception below, leaves extras as an empty
      // object rather than null.
      extras = json != null ? json : new JsonObject();
    } catch (Exception e) {
      extras = new JsonObject();
    }
  }

  public static Builder builder(){
    return new Builder();
  }

  /**
   * All Builder defaults: animation 0, pop count 0, not secure, request code -1, empty extras.
   */
  public static PushOption empty(){
    return PushOption.builder().build();
  }

  /**
   * Each factory sets only the values it names and the rest keep Builder defaults, e.g. with(2, 1)
   * gives animation 2, pop count 1 and request code -1.
   */
  public static PushOption with(int animationType, int popCount){
    return PushOption.builder().withAnimationType(animationType).withPopCount(popCount).build();
  }

  public static PushOption withAnimation(int animationType){
    return PushOption.builder().withAnimationType(animationType).build();
  }

  public static PushOption withPopCount(int popCount){
    return PushOption.builder().withPopCount(popCount).build();
  }

  public static PushOption withRequestCode(int requestCode){
    return PushOption.builder().setRequestCode(requestCode).build();
  }

  public int getAnimationType() {
    return animationType;
  }

  public JsonObject getExtras() {
    return extras;
  }

  public int getPopCount() {
    return popCount;
  }

  public void setPopCount(int popCount) {
    this.popCount = popCount;
  }

  public int getRequestCode() {
    return requestCode;
  }

  public boolean isSecure() {
    return secure;
  }

  @Override
  public int describeContents() {
    // Returns 0 because no file descriptors are written.
    return 0;
  }

  /**
   * Android looks up this field by name to rebuild a PushOption, and it hands the Parcel to the
   * Parcel constructor.
   */
  public static final Creator<PushOption> CREATOR = new Creator<PushOption>() {
    @Override
    public PushOption createFromParcel(Parcel parcel) {
      return new PushOption(parcel);
    }

    @Override
    public PushOption[] newArray(int i) {
      return new PushOption[i];
    }
  };

  /**
   * Copies every field, secure included; the builder holds the same extras object, not a copy,
   * until setExtras replaces it.
   */
  public Builder newBuilder(){
    return new Builder(animationType, popCount, requestCode, extras).withSecure(secure);
  }

  public static class Builder{
    private int animationType = 0;
    private int popCount = 0;
    private boolean secure = false;
    /**
     * -1 is the request code when none is set.
     */
    private int requestCode = -1;
    private JsonObject extras = new JsonObject();

    private Builder() {}

    private Builder(int animationType, int popCount, int requestCode, JsonObject extras) {
      this.animationType = animationType;
      this.popCount = popCount;
      this.requestCode = requestCode;
      this.extras = extras;
    }

    public PushOption build(){
      PushOption option = new PushOption(
          animationType,
          popCount,
          requestCode,
          extras
      );
      option.secure = secure;
      return option;
    }

    /**
     * A null passed here reaches the option as null extras, which writeToParcel accepts.
     */
    public Builder setExtras(JsonObject extras){
      this.extras = extras;
      return this;
    }

    public Builder setRequestCode(int code){
      this.requestCode = code;
      return this;
    }

    public Builder withAnimationType(int animationType){
      this.animationType = animationType;
      return this;
    }

    public Builder withPopCount(int popCount){
      this.popCount = popCount;
      return this;
    }

    public Builder withSecure(boolean secure){
      this.secure = secure;
      return this;
    }
  }
}
