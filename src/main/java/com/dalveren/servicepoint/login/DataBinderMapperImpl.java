/*
 * Supplies the data-binding framework with this module's lookups, but none of them create a
 * binding here. collectDependencies lists two other mappers: the library base-adapters one and a
 * base-module one. Both getDataBinder overloads only run the tag check and then return null.
 * getLayoutId resolves through an empty map, and convertBrIdToString knows only id 0.
 */
package com.dalveren.servicepoint.login;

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
   * The table is empty, so get yields the SparseIntArray default of 0 for any layout id, and the
   * tag checks below do not throw while it stays empty.
   */
  public static final SparseIntArray tagRequirements = new SparseIntArray(0);

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.dalveren.servicepoint.base.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int tag_requirement = tagRequirements.get(layoutId);
    if (tag_requirement > 0 && view.getTag() == null) throw new RuntimeException("view must have a tag");
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // A tag absent from the map, which is empty here, gives 0, the same result as a null tag.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent mBindingComponent, View[] views,
      int layoutId) {
    if (views == null || views.length == 0) {
      return null;
    }
    int tag_requirement = tagRequirements.get(layoutId);
    if (tag_requirement > 0 && views[0].getTag() == null) throw new RuntimeException("view must have a tag");
    return null;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Any id other than 0 is absent from the SparseArray and yields null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  public static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);
  }
}
