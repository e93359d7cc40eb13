/*
 * Carries notification counts read by Gson, one int per category. Fields without an annotation use
 * their own name as the JSON key, so renaming one changes which key it reads, and any key absent
 * from the response leaves its count at 0.
 */
package com.dalveren.servicepoint.base.bean.pojo;

import com.google.gson.annotations.SerializedName;

public class NotificationNumInfo {
  private int administrative;
  /**
   * Stored as received: nothing here derives it from the other counts, so it need not equal their
   * sum.
   */
  private int all;
  @SerializedName("feature_rollout")
  private int featureRollout;
  private int others;
  private int promotions;
  @SerializedName("training_materials")
  private int trainingMaterials;

  public int getAdministrative() {
    return administrative;
  }

  public int getAll() {
    return all;
  }

  public int getFeatureRollout() {
    return featureRollout;
  }

  public int getOthers() {
    return others;
  }

  public int getPromotions() {
    return promotions;
  }

  public int getTrainingMaterials() {
    return trainingMaterials;
  }

  public void setAdministrative(int administrative) {
    this.administrative = administrative;
  }

  public void setAll(int all) {
    this.all = all;
  }

  public void setFeatureRollout(int featureRollout) {
    this.featureRollout = featureRollout;
  }

  public void setOthers(int others) {
    this.others = others;
  }

  public void setPromotions(int promotions) {
    this.promotions = promotions;
  }

  public void setTrainingMaterials(int trainingMaterials) {
    this.trainingMaterials = trainingMaterials;
  }
}
