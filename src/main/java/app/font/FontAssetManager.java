/*
 * Loads Typeface objects from the app's fonts assets and caches them in two maps. typefaceByName
 * holds the raw face per asset name, and typefaceByKey holds the styled face per family and style
 * pair. getTypeface checks the styled cache first, otherwise loads the raw face with loadTypeface
 * and derives bold or italic with applyStyle. The AssetManager comes from the Context of the View
 * passed as the Drawable.Callback.
 */
package app.font;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import com.airbnb.lottie.model.MutablePair;

import logcore.Logger2;

import com.airbnb.lottie.FontAssetDelegate;

public class FontAssetManager {
  /**
   * A single pair instance is set before each lookup in getTypeface.
   */
  public final MutablePair<String> key = new MutablePair<>();
  public final Map<MutablePair<String>, Typeface> typefaceByKey = new HashMap<>();
  public final Map<String, Typeface> typefaceByName = new HashMap<>();
  public final AssetManager assets;
  /**
   * Appended to the asset name when building the path.
   */
  public String fileExtension = ".ttf";

  public FontAssetManager(Drawable.Callback callback, @Nullable FontAssetDelegate delegate) {
    // Only a View supplies a Context here; any other callback leaves assets null.
    if (!(callback instanceof View)) {
      Logger2.logMessage("LottieDrawable must be inside of a view for images to work.");
      assets = null;
      return;
    }

    assets = ((View) callback).getContext().getAssets();
  }

  public void setFontDelegate(@Nullable FontAssetDelegate delegate) {}

  public final Typeface loadTypeface(String assetName) {
    Typeface typeface = this.typefaceByName.get(assetName);
    if (typeface != null) {
      return typeface;
    }

    // For asset name "Roboto" this path is "fonts/Roboto.ttf".
    String path = "fonts/" + assetName + fileExtension;
    typeface = Typeface.createFromAsset(assets, path);

    this.typefaceByName.put(assetName, typeface);
    return typeface;
  }

  public Typeface getTypeface(String parentName, String style) {
    // The same key object is filled with the family and style, then used for both the lookup and
    // the insertion.
    key.set(parentName, style);
    Typeface typeface = typefaceByKey.get(key);
    if (typeface != null) {
      return typeface;
    }

    Typeface defaultTypeface = loadTypeface(parentName);
    typeface = applyStyle(defaultTypeface, style);
    typefaceByKey.put(key, typeface);
    return typeface;
  }

  public final Typeface applyStyle(Typeface defaultTypeface, String style) {
    // Matching is case-sensitive and by substring: "Bold Italic" gives BOLD_ITALIC, while "bold"
    // stays NORMAL.
    boolean isItalic = style.contains("Italic");
    boolean isBold = style.contains("Bold");

    int fontStyle = Typeface.NORMAL;
    if (isItalic && isBold) {
      fontStyle = Typeface.BOLD_ITALIC;
    } else if (isItalic) {
      fontStyle = Typeface.ITALIC;
    } else if (isBold) {
      fontStyle = Typeface.BOLD;
    }

    // The loaded face is returned unchanged when its style already matches, as for a normal face
    // with style "Regular".
    return defaultTypeface.getStyle() == fontStyle
        ? defaultTypeface
        : Typeface.create(defaultTypeface, fontStyle);
  }
}
