/*
 * Data binding mapper for a module that defines no binding layouts. Its tables are empty apart
 * from the default property name "_all", so its own lookups return null or 0. collectDependencies
 * names two further mappers.
 */
package com.dalveren.servicepoint.home;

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
   * Empty, so get returns 0 for every layout id and the tag checks below never throw.
   */
  public static final SparseIntArray tagRequiredIds = new SparseIntArray(0);

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int tagId;
      tagId = tagRequiredIds.get(layoutId);
      if(tagId > 0) {
        if (view.getTag() == null) {
          throw new RuntimeException("view must have a tag");
        }
      }
      // Returns null for every layout id.
      return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }

    int tagId;
      tagId = tagRequiredIds.get(layoutId);
      if(tagId > 0) {
        if (views[0].getTag() == null) {
          throw new RuntimeException("view must have a tag");
        }
      }
      return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same result as a tag that is not in the map.
    if(tag == null) {
      return 0;
    }

    Integer tmpVal = LayoutIdMap.layoutIdsByName.get(tag);
    int retId = tmpVal == null ? 0 : tmpVal;

    return retId;
  }

  @Override
  public String convertBrIdToString(int brId) {
    // Returns null for every id except 0.
    return BrNameMap.brNames.get(brId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    List<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.dalveren.servicepoint.base.DataBinderMapperImpl());
    return result;
  }

  public static class LayoutIdMap {
    public static final HashMap<String, Integer> layoutIdsByName = new HashMap<String, Integer>(0);
  }

  public static class BrNameMap {
    /**
     * Id 0 is the only entry, named "_all".
     */
    public static final SparseArray<String> brNames = new SparseArray<String>(1);
    static {
      brNames.put(0, "_all");
    }
  }
}
