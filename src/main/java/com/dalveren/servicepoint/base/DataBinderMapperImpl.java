/*
 * Data-binding mapper for the base package's three layouts. getLayoutId turns a tag string into a
 * layout id through BaseLayoutIdMap. The static initializer maps each layout id to a local index
 * from 1 to 3. The single-view getDataBinder uses that index to pick a binding class, but builds
 * it only when the root view's tag matches the expected layout tag. Layouts that are not in the
 * table return null, so other mappers can handle them. The multi-view overload has no cases and
 * always returns null. Its only dependency is the library's base adapters mapper.
 */
package com.dalveren.servicepoint.base;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalveren.servicepoint.base.databinding.BaseEmptyScanPageBindingImpl;
import com.dalveren.servicepoint.base.databinding.BaseLayoutCommonPagingBindingImpl;
import com.dalveren.servicepoint.base.databinding.BaseLayoutCommonPagingSearchBindingImpl;

import app.core.DialogStyles;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Filled by the static initializer below with indices 1, 2 and 3. A lookup on any other layout
   * id returns 0, which getDataBinder treats as not handled here.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  public static class BaseLayoutIdMap {
    public static final HashMap<String, Integer> layoutNameToId = new HashMap<>(3);
    static {
      // These keys are the same tag strings getDataBinder compares against, each ending in "_0". A
      // tag found here therefore leads to a binder whose tag check passes.
      layoutNameToId.put("layout/base_empty_scan_page_0", DialogStyles.base_empty_scan_page);
      layoutNameToId.put("layout/base_layout_common_paging_0", DialogStyles.base_layout_common_paging);
      layoutNameToId.put("layout/base_layout_common_paging_search_0", DialogStyles.base_layout_common_paging_search);
    }
  }

  public static class BaseBrIdStrings {
    public static final SparseArray<String> brIdNames = new SparseArray<String>(1);
    static {
      // Id 0 is the only key, so only 0 converts to a name, "_all".
      brIdNames.put(0, "_all");
    }
  }

  static {
    // Each index must equal a case label in the single-view getDataBinder. A changed number would
    // build the wrong binding class or match no case and return null.
    INTERNAL_LAYOUT_ID_LOOKUP.put(DialogStyles.base_empty_scan_page, 1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(DialogStyles.base_layout_common_paging, 2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(DialogStyles.base_layout_common_paging_search, 3);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A view without a tag throws RuntimeException rather than returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // The tag must equal this exact string. A tag for the right layout with another suffix,
          // such as "_1", throws IllegalArgumentException.
          if ("layout/base_empty_scan_page_0".equals(tag)) {
            return new BaseEmptyScanPageBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for base_empty_scan_page is invalid. Received: " + tag);
        }
        // Example: layoutId DialogStyles.base_layout_common_paging looks up index 2, so the tag
        // must be "layout/base_layout_common_paging_0" to get a BaseLayoutCommonPagingBindingImpl.
        case  2: {
          if ("layout/base_layout_common_paging_0".equals(tag)) {
            return new BaseLayoutCommonPagingBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for base_layout_common_paging is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/base_layout_common_paging_search_0".equals(tag)) {
            return new BaseLayoutCommonPagingSearchBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for base_layout_common_paging_search is invalid. Received: " + tag);
        }
      }
    }
    // Reached when the layout id is not in the table or its index matches no case.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // An unknown tag gives 0, the same value as a null tag.
    Integer tmpVal = BaseLayoutIdMap.layoutNameToId.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // Guards the views[0] access below; a null or empty array gives null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No cases are listed, so even the three layouts above return null here once the tag check
      // passes.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Any id other than 0 gives null from SparseArray.get.
    return BaseBrIdStrings.brIdNames.get(localId);
  }
}
