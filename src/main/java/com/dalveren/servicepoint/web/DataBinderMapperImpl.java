/*
 * Data binding mapper for this module that holds no layouts of its own: the tag table and layout
 * map are empty and the only BR name is "_all". Binding work is left to the mappers returned by
 * collectDependencies.
 */
package com.dalveren.servicepoint.web;

public class DataBinderMapperImpl extends androidx.databinding.DataBinderMapper {
  public static final android.util.SparseIntArray bindingTags = new android.util.SparseIntArray(0);

  public static class BrIds {
    public static final android.util.SparseArray<String> brIdNames = new android.util.SparseArray<>(1);
    static {
      brIdNames.put(0, "_all");
    }
  }
  public static class LayoutIds {
    public static final java.util.HashMap<String, Integer> layoutIdMap = new java.util.HashMap<>(0);
  }
  @Override
  public java.util.List<androidx.databinding.DataBinderMapper> collectDependencies() {
    java.util.ArrayList<androidx.databinding.DataBinderMapper> result = new java.util.ArrayList<androidx.databinding.DataBinderMapper>(2);
    // Returns the base adapters mapper and the base module's mapper as dependencies.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.dalveren.servicepoint.base.DataBinderMapperImpl());
    return result;
  }
  public androidx.databinding.ViewDataBinding getDataBinder(androidx.databinding.DataBindingComponent component, final android.view.View view, final int layoutId) {
    // Since bindingTags is empty, get returns 0 for every id, so this check never throws and the
    // method always returns null.
    if(bindingTags.get(layoutId) > 0 && view.getTag() == null) {
      throw new java.lang.RuntimeException("view must have a tag");
    }
    return null;
  }
  public androidx.databinding.ViewDataBinding getDataBinder(androidx.databinding.DataBindingComponent component, final android.view.View[] views, final int layoutId) {
    // A null or empty view array returns null before views[0] is touched.
    if(views == null || views.length == 0) {
      return null;
    }
    if(bindingTags.get(layoutId) > 0 && views[0].getTag() == null) {
      throw new java.lang.RuntimeException("view must have a tag");
    }
    return null;
  }
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIds.layoutIdMap.get(tag);
    // A null or unknown tag maps to 0.
    return tmpVal == null ? 0 : tmpVal.intValue();
  }
  public String convertBrIdToString(int localId) {
    // Returns null for any id other than 0.
    String tmpVal = BrIds.brIdNames.get(localId);
    return tmpVal;
  }
}
