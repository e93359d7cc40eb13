/*
 * ContentProvider base type with no members of its own, extended by TrackContentProvider.
 */
package tracking;

import android.content.ContentProvider;

public abstract class BaseTrackProvider extends ContentProvider {
}
