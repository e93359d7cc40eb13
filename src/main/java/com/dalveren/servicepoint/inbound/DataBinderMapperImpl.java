/*
 * Data binding mapper for this module. It knows one layout, receive_activity_common_list, and
 * creates that layout's binding when asked for its id with a view whose tag matches. Layout ids
 * map to a binding kind, tags map back to layout ids, and binding resource ids map to names.
 * collectDependencies lists the library's and the base module's mappers, so lookups this class
 * answers with null or 0 can be served by them.
 */
package com.dalveren.servicepoint.inbound;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalveren.servicepoint.inbound.databinding.ReceiveActivityCommonListBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.res2.LayoutIds;

public class DataBinderMapperImpl extends DataBinderMapper {
  // Maps layout ids to binding kinds handled by this module
  public static final SparseIntArray LAYOUT_TO_BINDING = new SparseIntArray(1);

  static {
    LAYOUT_TO_BINDING.put(LayoutIds.receive_activity_common_list, 1);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> list = new ArrayList<>(2);
    list.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    list.add(new com.dalveren.servicepoint.base.DataBinderMapperImpl());
    return list;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for an unknown layout, so any layout other than the registered
    // one falls through to null.
    int bindingKind = LAYOUT_TO_BINDING.get(layoutId);
    if (bindingKind > 0) {
      Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      if (bindingKind == 1) {
        // The tag must name this layout with the suffix 0; a view tagged for another layout is
        // rejected rather than bound with the wrong class.
        if (!"layout/receive_activity_common_list_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for receive_activity_common_list is invalid. Received: "
              + tag);
        }
        return new ReceiveActivityCommonListBindingImpl(component, view);
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    int defaultId = 0;
    if (tag == null) {
      // A null tag and an unknown tag both give 0, meaning no layout.
      return 0;
    }
    Integer layoutId = LayoutIdLookup.KEYS.get(tag);
    return layoutId != null ? layoutId.intValue() : defaultId;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Only checks that the first view of a registered layout carries a tag; this method never
    // builds a binding, so it returns null whenever it does not throw.
    if (views != null && views.length != 0 && LAYOUT_TO_BINDING.get(layoutId) > 0 && views[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public String convertBrIdToString(int id) {
    // Returns null for any id other than 0.
    return BrIdLookup.KEYS.get(id);
  }

  public static class LayoutIdLookup {
    public static final HashMap<String, Integer> KEYS = new HashMap<>(1);

    static {
      KEYS.put("layout/receive_activity_common_list_0", LayoutIds.receive_activity_common_list);
    }
  }

  public static class BrIdLookup {
    public static final SparseArray<String> KEYS = new SparseArray<>(1);

    static {
      KEYS.put(0, "_all");
    }
  }
}
