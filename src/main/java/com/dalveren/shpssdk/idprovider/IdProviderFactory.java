/*
 * Chooses one IdProvider per process from the device manufacturer and routes both public calls to
 * it. The choice is made once, when the class is initialised, using the context from
 * AppContextHolder, so that holder must already have a context. Manufacturer names are compared in
 * lower case against strings produced at run time by StringDecoder. An unmatched manufacturer
 * falls back to DefaultIdProvider, whose isSupported returns false.
 */
package com.dalveren.shpssdk.idprovider;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dalveren.shpssdk.core.AppContextHolder;
import com.dalveren.shpssdk.idprovider.api.IdCallback;
import com.dalveren.shpssdk.idprovider.api.IdProvider;
import com.dalveren.shpssdk.idprovider.impl.AltComponentIdProvider;
import com.dalveren.shpssdk.idprovider.impl.ComponentIdProvider;
import com.dalveren.shpssdk.idprovider.impl.ContentProviderProbe;
import com.dalveren.shpssdk.idprovider.impl.ContentQueryIdProvider;
import com.dalveren.shpssdk.idprovider.impl.DefaultIdProvider;
import com.dalveren.shpssdk.idprovider.impl.ReflectiveIdProbe;
import com.dalveren.shpssdk.idprovider.impl.ServiceQueryProbe;
import com.dalveren.shpssdk.idprovider.impl.ServiceStartProbe;
import com.dalveren.shpssdk.idprovider.impl.SignatureProbe;
import com.dalveren.shpssdk.util.StringDecoder;

import java.util.Locale;

public final class IdProviderFactory {

  /**
   * Created during class initialisation, so an exception in createProvider makes class
   * initialisation fail and every later use of the factory throw.
   */
  private static final IdProvider provider = createProvider(AppContextHolder.getInstance().getContext());

  // Picks the provider implementation by the lower-cased device manufacturer.
  private static IdProvider createProvider(Context context) {
    IdProvider idProvider;
    String manufacturer = Build.MANUFACTURER;
    // Replacing null with an empty string keeps toLowerCase from being called on null.
    if (TextUtils.isEmpty(manufacturer)) {
      manufacturer = "";
    }

    // Locale.ROOT keeps the lower-casing independent of the device language.
    String name = manufacturer.toLowerCase(Locale.ROOT);
    // The first matching branch wins, and several branches map more than one name onto the same
    // provider class.
    if (name.equals(StringDecoder.decode("1D021701101E", "uwvvuwuuw"))) {
      idProvider = new ServiceQueryProbe(context);
    } else if (name.equals(StringDecoder.decode("18070518", "wwuwuwwww"))
        || name.equals(StringDecoder.decode("0512161B1A10", "wwwwwuuww"))
        || name.equals(StringDecoder.decode("1A191205190006", "uwwuuuuww"))) {
      idProvider = new SignatureProbe(context);
    } else if (name.equals(StringDecoder.decode("0404031E", "wwvwvuvwu"))
        || name.equals(StringDecoder.decode("101204071B101A06", "vwvuvuuuv"))
        || name.equals(StringDecoder.decode("0F0210", "uvuuuvwuw"))) {
      idProvider = new ServiceStartProbe(context);
    } else if (name.equals(StringDecoder.decode("1A131B1A0318", "vvuuuwuwv"))
        || name.equals(StringDecoder.decode("1819031A19190514", "uvwuuvwuw"))) {
      idProvider = new ComponentIdProvider(context);
    } else if (name.equals(StringDecoder.decode("04161806021B10", "wwuuwuwww"))) {
      idProvider = new AltComponentIdProvider(context);
    } else if (name.equals(StringDecoder.decode("1B131F0C00", "vvvvuvvuv"))) {
      idProvider = new ContentProviderProbe(context);
    } else if (name.equals(StringDecoder.decode("031F0018", "uvvwwwvwu"))) {
      idProvider = new ContentQueryIdProvider(context);
    } else if (name.equals(StringDecoder.decode("0E1F1418181C", "vvuwuuwuv"))) {
      idProvider = new ReflectiveIdProbe(context);
    } else {
      // Any other manufacturer gets the base provider.
      idProvider = new DefaultIdProvider(context);
    }
    return idProvider;
  }

  /**
   * Requests the id from the provider chosen for this device; does nothing if
   * {@code callback} is null.
   */
  public static void fetchIdAsync(IdCallback callback) {
    // A null callback is dropped without touching the provider.
    if (null == callback) {
      return;
    }
    // The chosen implementation does its work on the calling thread; DefaultIdProvider's version
    // waits there for the service connection.
    provider.getIdAsync(callback);
  }

  /**
   * Whether the provider chosen for this device can supply an id.
   */
  public static boolean isSupported() {
    return provider.isSupported();
  }
}
