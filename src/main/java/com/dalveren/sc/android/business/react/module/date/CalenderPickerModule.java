/*
 * Exposes a date picker to JS as GADatePicker. show runs on the UI thread, parses the JSON options
 * and asks the CalendarPickerHelper built by initHelper to display the picker for the current
 * activity. The JS promise is settled through a PromiseResolver.
 */
package com.dalveren.sc.android.business.react.module.date;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.module.annotations.ReactModule;
import com.dalveren.react.sdk.activity.IReactHost;
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver;
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseModule;
import com.dalveren.react.sdk.util.GsonUtil;
import com.dalveren.sc.android.business.react.view.calender.bean.CalenderPickerOption;

import app.react.calendar.CalendarPickerHelper;

@ReactModule(name = "GADatePicker")
public class CalenderPickerModule extends ReactBaseModule<CalendarPickerHelper> {

  @Override
  public CalendarPickerHelper initHelper(IReactHost iReactHost) {
    return new CalendarPickerHelper();
  }

  public CalenderPickerModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @NonNull
  @Override
  public String getName() {
    return "GADatePicker";
  }

  @ReactMethod
  public void show(int reactTag,String optionJson, Promise promise) {
    UiThreadUtil.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // The tag is compared on the UI thread, at display time; on a mismatch or with no helper,
        // the promise is neither resolved nor rejected here.
        if (isMatchingReactTag(reactTag)) {
          // Gson returns null for a null or empty optionJson and throws on malformed JSON inside
          // this runnable.
          CalenderPickerOption option = GsonUtil.GSON.fromJson(optionJson, CalenderPickerOption.class);
          if (getHelper() != null) {
            getHelper().show(getCurrentActivity(),option,new PromiseResolver<>(promise));
          }
        }
      }
    });
  }
}
