/*
 * Wraps the Android TextToSpeech engine for React Native JavaScript, settling each call through a
 * Promise and reporting playback as device events. initialize creates the engine, whose
 * asynchronous init callback sets mReady and then applies the requested language. setPitch,
 * setSpeechRate and speak first pass through notReady, which settles the promise and stops them
 * until init has succeeded. One shared mapping turns engine status codes into resolve or reject
 * results. The utterance listener emits tts-* events keyed by utteranceId, and the engine is
 * stopped and shut down when the React instance is destroyed.
 */
package com.dalveren.sc.android.business.react.module.tts;

import android.media.AudioManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.dalveren.sc.android.business.react.module.BaseReactModule;

import java.util.Locale;

import logcore.Logger2;

@SuppressWarnings("unused")
@ReactModule(name = TextToSpeechModule.NAME)
public class TextToSpeechModule extends BaseReactModule {
  public static final String NAME = "SCSPTextToSpeechModule";

  /**
   * These are the keys JS uses in speak's options map for volume and pan; speak reads them from
   * the ReadableMap.
   */
  private static final String TTS_KEY_PARAM_VOLUME = "KEY_PARAM_VOLUME";
  private static final String TTS_KEY_PARAM_PAN = "KEY_PARAM_PAN";

  /**
   * Created by initialize and replaced on each call; it stays null until the first initialize.
   */
  @Nullable private TextToSpeech mTts;

  /**
   * Tri-state: null while init has not reported, TRUE after a successful init and FALSE after a
   * failed one.
   */
  @Nullable private Boolean mReady;

  /**
   * 判断tts是否初始化
   *
   * @param promise 回调
   * @return 是否没有初始化
   */
  private boolean notReady(Promise promise) {
    // Returns true, after settling the promise, whenever the caller must stop: a pending init
    // rejects with not_ready, and a failed init rejects with no_engine. The reference comparison
    // with Boolean.TRUE works because mReady is assigned by autoboxing, which yields the cached
    // Boolean instances.
    if (mReady == null) {
      // not initialized yet
      promise.reject("not_ready", "TTS is not ready");
    } else if (mReady != Boolean.TRUE) {
      // failed to initialize
      resolveReadyPromise(promise);
    } else {
      return false;
    }
    return true;
  }

  /**
   * 根据结果码拼装回调参数
   *
   * @param statusCode 结果码
   * @param promise 回调
   */
  private static void resolvePromiseWithStatusCode(int statusCode, Promise promise) {
    // TextToSpeech.SUCCESS shares the value 0 with LANG_AVAILABLE, so a setLanguage result of
    // LANG_AVAILABLE also resolves "success". LANG_COUNTRY_AVAILABLE (1) resolves
    // "lang_country_available", and any code not listed rejects as "error" with the number
    // appended.
    switch (statusCode) {
      case TextToSpeech.SUCCESS:
        promise.resolve("success");
        break;
      case TextToSpeech.ERROR_SYNTHESIS:
        promise.reject("synthesis_error", "Failure of a TTS engine to synthesize the given input");
        break;
      case TextToSpeech.ERROR_SERVICE:
        promise.reject("service_error", "Failure of a TTS service");
        break;
      case TextToSpeech.ERROR_OUTPUT:
        promise.reject(
            "output_error", "Failure related to the output (audio device or a file)");
        break;
      case TextToSpeech.ERROR_NETWORK:
        promise.reject(
            "network_error", "Failure caused by a network connectivity problems");
        break;
      case TextToSpeech.ERROR_NETWORK_TIMEOUT:
        promise.reject(
            "network_timeout", "Failure caused by network timeout.");
        break;
      case TextToSpeech.ERROR_INVALID_REQUEST:
        promise.reject(
            "invalid_request", "Failure caused by an invalid request");
        break;
      case TextToSpeech.ERROR_NOT_INSTALLED_YET:
        promise.reject(
            "not_installed_yet", "Unfinished download of voice data");
        break;
      case TextToSpeech.LANG_MISSING_DATA:
        promise.reject("lang_missing_data", "Language data is missing");
        break;
      case TextToSpeech.LANG_NOT_SUPPORTED:
        promise.reject("lang_not_supported", "Language is not supported");
        break;
      case TextToSpeech.LANG_COUNTRY_AVAILABLE:
        promise.resolve("lang_country_available");
        break;
      case TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE:
        promise.resolve("lang_country_var_available");
        break;
      default:
        promise.reject("error", "Unknown error code: " + statusCode);
        break;
    }
  }

  /**
   * 初始化成功的回调函数
   *
   * @param promise 回调
   */
  private void resolveReadyPromise(Promise promise) {
    // Only TRUE resolves; FALSE or null rejects with no_engine.
    if (mReady == Boolean.TRUE) {
      promise.resolve("success");
    } else {
      promise.reject("no_engine", "No TTS engine installed");
    }
  }

  /**
   * Wraps a bare utteranceId in a map so every tts-* event carries an object with an utteranceId
   * field.
   */
  private void sendEvent(String eventName, String utteranceId) {
    WritableMap args = Arguments.createMap();
    args.putString("utteranceId", utteranceId);

    sendEvent(eventName, args);
  }

  /**
   * 设置tts语言
   *
   * @param locale 语言code
   * @param promise 回调
   */
  private void setLanguage(String locale, Promise promise) {
    // The Locale is built from the tag: "zh-TW" splits into language zh and country TW, while "en"
    // becomes a language-only locale.
    Locale loc;
    // Handle "zh-TW" style locales in ISO_639-1 TAG format accordingly.
    if (locale.contains("-")) {
      String[] splitLocale = locale.split("-");
      loc = new Locale(splitLocale[0], splitLocale[1]);
    } else {
      loc = new Locale(locale);
    }
    try {
      // Any exception from the engine call becomes a set_language_error rejection.
      int languageSetResult = mTts.setLanguage(loc);
      Logger2.log("REACT_BUSINESS_TAG", "TTS set language: " + (languageSetResult == TextToSpeech.SUCCESS));
      // The language result settles the initialize promise, so JS sees, for example,
      // lang_not_supported when the locale has no voice.
      resolvePromiseWithStatusCode(languageSetResult, promise);
    } catch (Exception e) {
      promise.reject("set_language_error", "Unknown error code");
    }
  }

  /**
   * 初始化tts播放进度回调
   */
  private void setUtteranceProgress() {
    // Does nothing when mTts is null; initialize calls it right after creating the engine.
    if (mTts != null) {
      mTts.setOnUtteranceProgressListener(
              new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                  sendEvent("tts-start", utteranceId);
                }

                @Override
                public void onStop(String utteranceId, boolean interrupted) {
                  // Every stop is reported as tts-cancel; the interrupted flag is not forwarded.
                  sendEvent("tts-cancel", utteranceId);
                }

                @Override
                public void onDone(String utteranceId) {
                  sendEvent("tts-finish", utteranceId);
                }

                @Override
                public void onError(String utteranceId) {
                  sendEvent("tts-error", utteranceId);
                }

                @Override
                public void onRangeStart(
                        String utteranceId, int start, int end, int frame) {
                  // Progress events carry the character range being spoken and the frame,
                  // alongside the utteranceId.
                  WritableMap args = Arguments.createMap();
                  args.putString("utteranceId", utteranceId);
                  args.putInt("start", start);
                  args.putInt("end", end);
                  args.putInt("frame", frame);
                  sendEvent("tts-progress", args);
                }
              });
    }
  }

  public TextToSpeechModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  @NonNull
  public String getName() {
    return NAME;
  }

  /**
   * 初始化TextToSpeech
   *
   * @param language 默认语言code
   * @param promise 回调
   */
  @ReactMethod
  public void initialize(String language, Promise promise) {
    // The progress listener is attached right away, before the asynchronous init callback. That
    // callback rejects the promise through resolveReadyPromise when no engine started, else passes
    // it to setLanguage, whose result settles it.
    mTts =
            new TextToSpeech(
                    getReactApplicationContext(),
                    status -> {
                      mReady = (status == TextToSpeech.SUCCESS);

                      if (!mReady) {
                        resolveReadyPromise(promise);
                      }

                      Logger2.log("REACT_BUSINESS_TAG", "TTS initialize: " + mReady);

                      if (mReady) {
                        setLanguage(language, promise);
                      }
                    });
    setUtteranceProgress();
  }

  @Override
  public void onCatalystInstanceDestroy() {
    super.onCatalystInstanceDestroy();
    // Stops any queued or playing speech before releasing the engine. If initialize never ran,
    // mTts is null and nothing is done.
    if (mTts != null) {
      mTts.stop();
      mTts.shutdown();
    }
  }

  /**
   * 设置声音音频
   *
   * @param pitch 音调
   * @param promise 回调
   */
  @ReactMethod
  public void setPitch(Float pitch, Promise promise) {
    if (notReady(promise)) {
      return;
    }
    // The pitch is unboxed from Float, and the engine's status code goes through the shared
    // mapping.
    int statusCode = mTts.setPitch(pitch);
    resolvePromiseWithStatusCode(statusCode, promise);
  }

  /**
   * 设置声音语速
   *
   * @param speechRate 语速
   * @param promise 回调
   */
  @ReactMethod
  public void setSpeechRate(Float speechRate, Promise promise) {
    if (notReady(promise)) {
      return;
    }
    // The rate is unboxed from Float, and the status code is settled through the same mapping as
    // pitch.
    int statusCode = mTts.setSpeechRate(speechRate);
    resolvePromiseWithStatusCode(statusCode, promise);
  }

  /**
   * tts播报
   *
   * @param message 播报文本
   * @param params 参数options
   * @param promise 回调
   */
  @ReactMethod
  public void speak(String message, ReadableMap params, Promise promise) {
    if (notReady(promise)) {
      return;
    }
    // The utteranceId is the text's hash code as a string, so identical messages share an id; for
    // "a" it is "97". It is resolved to JS so that listener events can be matched to this call.
    String utteranceId = Integer.toString(message.hashCode());
    int statusCode = speak(message, utteranceId, params);
    // On success the promise resolves with the id rather than "success"; other codes go through
    // the shared mapping.
    if (statusCode == TextToSpeech.SUCCESS) {
      promise.resolve(utteranceId);
    } else {
      resolvePromiseWithStatusCode(statusCode, promise);
    }
  }

  /**
   * 停止播报
   *
   * @param promise 回调
   */
  @ReactMethod
  public void stop(Promise promise) {
    // With no engine the call returns at once. Otherwise it resolves true when stopping reports
    // SUCCESS and false in every other case.
    if (mTts == null) {
      return;
    }
    int statusCode = mTts.stop();
    promise.resolve(statusCode == TextToSpeech.SUCCESS);
  }

  /**
   * 发送事件
   *
   * @param event 事件标识
   * @param args 参数
   */
  private void sendEvent(String event, WritableMap args) {
    // Emits through the app context's JS device event emitter. Both the single-id events and the
    // progress events sent from the listener go through here.
    getReactApplicationContext()
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
            .emit(event, args);
  }

  /**
   * tts播报
   *
   * @param message 播报文本
   * @param utteranceId 播报标识
   * @param params 参数options
   */
  private int speak(String message, String utteranceId, ReadableMap params) {
    final float volume, pan;
    // Volume and pan fall back to the engine defaults when the options map is null or lacks the
    // key. JS numbers arrive as doubles and are narrowed to float.
    volume =
            (params != null && params.hasKey(TTS_KEY_PARAM_VOLUME))
                    ? (float) params.getDouble(TTS_KEY_PARAM_VOLUME)
                    : TextToSpeech.Engine.DEFAULT_VOLUME;
    pan =
            (params != null && params.hasKey(TTS_KEY_PARAM_PAN))
                    ? (float) params.getDouble(TTS_KEY_PARAM_PAN)
                    : TextToSpeech.Engine.DEFAULT_PAN;

    Bundle ttsParams = new Bundle();
    // The default stream type is passed explicitly in the params Bundle, together with volume and
    // pan.
    ttsParams.putInt(
            TextToSpeech.Engine.KEY_PARAM_STREAM, AudioManager.USE_DEFAULT_STREAM_TYPE);
    ttsParams.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, volume);
    ttsParams.putFloat(TextToSpeech.Engine.KEY_PARAM_PAN, pan);

    // QUEUE_ADD appends after anything already queued instead of interrupting it. The returned
    // code is SUCCESS or an engine error code.
    return mTts.speak(message, TextToSpeech.QUEUE_ADD, ttsParams, utteranceId);
  }
}
