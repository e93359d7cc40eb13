/*
 * Holds one parsed animation: canvas bounds, frame range and rate, the layer list with lookups by
 * id and by precomposition name, image assets, fonts, glyphs and markers, all set together through
 * init. The getters just return these fields, so they return null until init has run. The class
 * also keeps a set of warnings, a draw counter and a performance tracker, and the tracker's
 * enabled state is separate from the performanceTrackingEnabled flag.
 */
package lottie;

import android.graphics.Rect;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.collection.LongSparseArray;
import androidx.collection.SparseArrayCompat;

import com.airbnb.lottie.model.layer.Layer;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

import com.airbnb.lottie.model.Font;
import com.airbnb.lottie.model.FontCharacter;
import com.airbnb.lottie.model.Marker;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.utils.Logger;

public class Composition {
  public final PerformanceTracker performanceTracker = new PerformanceTracker();
  /**
   * Because this is a set, the same warning is stored once, though each addWarning call still logs
   * it.
   */
  public final HashSet<String> warnings = new HashSet<>();

  /**
   * Whether performance tracking is enabled on this composition.
   */
  public boolean performanceTrackingEnabled;

  public Rect bounds;
  public float startFrame;
  public float endFrame;
  public float frameRate;
  public List<Layer> layers;
  public LongSparseArray<Layer> layersById;
  public Map<String, List<Layer>> layersByName;
  public Map<String, LottieImageAsset> images;
  public Map<String, Font> fonts;
  public List<Marker> markers;
  public SparseArrayCompat<FontCharacter> characters;
  public int drawCount = 0;

  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public void addWarning(String warning) {
    Logger.warning(warning);
    warnings.add(warning);
  }

  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public void setPerformanceTrackingEnabled(boolean enabled) {
    performanceTrackingEnabled = enabled;
  }

  public void enablePerformanceTracker(boolean enabled) {
    performanceTracker.setEnabled(enabled);
  }

  public PerformanceTracker getPerformanceTracker() {
    return performanceTracker;
  }

  /**
   * Looks up by precomposition id and returns null when no precomposition has that id.
   */
  @Nullable @RestrictTo(RestrictTo.Scope.LIBRARY)
  public List<Layer> getPrecompLayers(String id) {
    return layersByName.get(id);
  }

  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public void init(Rect bounds, float startFrame, float endFrame, float frameRate,
      List<Layer> layers, LongSparseArray<Layer> layerMap, Map<String, List<Layer>> precomps,
      Map<String, LottieImageAsset> images,
      SparseArrayCompat<FontCharacter> characters, Map<String, Font> fonts,
      List<Marker> markers) {
    this.bounds = bounds;
    this.startFrame = startFrame;
    this.endFrame = endFrame;
    this.frameRate = frameRate;
    this.layers = layers;
    this.layersById = layerMap;
    this.layersByName = precomps;
    this.images = images;
    this.characters = characters;
    this.fonts = fonts;
    this.markers = markers;
  }

  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public float getEndFrame() {
    return endFrame;
  }

  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public float getStartFrame() {
    return startFrame;
  }

  public float getFrameRate() {
    return frameRate;
  }

  /**
   * Returns the duration of the composition in milliseconds.
   */
  public float getDuration() {
    // Frames divided by the rate give seconds, then times 1000 gives milliseconds. The long cast
    // drops the fraction, so 100 frames at 30 fps gives 3333.0, not 3333.33, while 90 frames at 30
    // fps gives 3000.0.
    return (long) (getDurationFrames() / frameRate * 1000);
  }

  public float getDurationFrames() {
    // End minus start, so a range from 10 to 70 gives 60 frames.
    return endFrame - startFrame;
  }

  public Rect getBounds() {
    return bounds;
  }

  public List<Layer> getLayers() {
    return layers;
  }

  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public Layer getLayerById(long id) {
    return layersById.get(id);
  }

  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public int getDrawCount() {
    return drawCount;
  }

  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public void addDrawCount(int delta) {
    // A negative delta lowers the count; nothing here resets it.
    drawCount += delta;
  }

  public Map<String, LottieImageAsset> getImages() {
    return images;
  }

  public Map<String, Font> getFonts() {
    return fonts;
  }

  public SparseArrayCompat<FontCharacter> getCharacters() {
    return characters;
  }

  /**
   * Get a marker in the composition with the specified name.
   *
   * @return The marker if it exists or null if there is no match.
   */
  @Nullable
  public Marker getMarker(String name) {
    markers.size();
    // Scans in list order, so the first marker whose name matches is the one returned.
    for (int i = 0; i < markers.size(); i++) {
      Marker marker = markers.get(i);
      if (marker.matchesName(name)) {
        return marker;
      }
    }
    return null;
  }

  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public boolean isPerformanceTrackingEnabled() {
    return performanceTrackingEnabled;
  }

  @Override public String toString() {
    StringBuilder sb = new StringBuilder("LottieComposition:\n");
    // Each layer is appended through its own toString, with a tab passed as the prefix.
    for (Layer layer : layers) {
      sb.append(layer.toString("\t"));
    }
    return sb.toString();
  }
}
