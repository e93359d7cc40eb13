/*
 * Two color resource ids from the upload module's R class, exposed as int constants.
 */
package ui.ids;

public final class ResourceIds {

  public static final int primaryId = com.dalveren.discover.social.video.upload.R.color.svr_ef4d4d;
  public static final int secondaryId = com.dalveren.discover.social.video.upload.R.color.svr_ff7b7b;
}
