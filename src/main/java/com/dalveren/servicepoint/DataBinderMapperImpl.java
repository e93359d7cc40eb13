/*
 * Root data-binding mapper that binds no layouts itself and instead lists the mappers of the
 * library and of each feature package as dependencies. Nothing in this class adds entries to its
 * layout tables, so getLayoutId gives 0 for any tag and both getDataBinder overloads return null.
 * The only id name it knows is id 0, "_all".
 */
package com.dalveren.servicepoint;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Nothing here adds entries, so SparseIntArray.get returns its default of 0 for every layout id
   * and the tag checks below are never reached.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

  public static class LayoutIdMap {
    /**
     * Nothing here adds entries to this map, so a lookup with any non-null tag misses and
     * getLayoutId returns 0.
     */
    public static final HashMap<String, Integer> layoutNameToId = new HashMap<>(0);
  }

  public static class BrIdStrings {
    public static final SparseArray<String> brIdNames = new SparseArray<String>(1);

    static {
      // Id 0 is the only key, so convertBrIdToString can resolve only 0, to "_all".
      brIdNames.put(0, "_all");
    }
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 7 matches the seven mappers added below: the library's base adapters plus
    // the base, home, inbound, login, react and web packages.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(7);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.dalveren.servicepoint.base.DataBinderMapperImpl());
    result.add(new com.dalveren.servicepoint.home.DataBinderMapperImpl());
    result.add(new com.dalveren.servicepoint.inbound.DataBinderMapperImpl());
    result.add(new com.dalveren.servicepoint.login.DataBinderMapperImpl());
    result.add(new com.dalveren.servicepoint.react.DataBinderMapperImpl());
    result.add(new com.dalveren.servicepoint.web.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // An id not in the table reads as 0, so only ids with a positive local index go on to the tag
    // check.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    // Reached for every layout id here, because the lookup is empty and the switch has no cases.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdMap.layoutNameToId.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // Guards the views[0] access below; a null or empty array gives null instead of an exception.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for a missing key, so any id other than 0 gives null.
    return BrIdStrings.brIdNames.get(localId);
  }
}
