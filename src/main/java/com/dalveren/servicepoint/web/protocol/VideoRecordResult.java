/*
 * Result object extending Jsonable that carries one video URI string.
 */
package com.dalveren.servicepoint.web.protocol;

import com.google.gson.annotations.SerializedName;
import com.dalveren.navigator.Jsonable;

public class VideoRecordResult extends Jsonable {

  /**
   * Gson maps this field to the snake_case key compress_video_uri rather than to the field name.
   */
  @SerializedName("compress_video_uri")
  private String compressVideoUri;

  public VideoRecordResult(String compressVideoUri) {
    this.compressVideoUri = compressVideoUri;
  }

  public String getCompressVideoUri() {
    return compressVideoUri;
  }

  public void setCompressVideoUri(String compressVideoUri) {
    this.compressVideoUri = compressVideoUri;
  }
}
