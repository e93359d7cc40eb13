/*
 * Groups resolutions by aspect ratio in an ArrayMap from ratio to area-ordered TreeSets.
 * Camera1Capture clears and refills three instances when a camera opens, then reads the set for
 * one ratio when choosing a preview size. addSize decides each size's group, and each ratio key is
 * built from the first size that created its group.
 */
package camera2;

import android.util.ArrayMap;

import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * 按宽高比分组保存分辨率列表
 */
public class ResolutionGroups {
  public final ArrayMap<AspectRatio, SortedSet<Resolution>> sizeMap = new ArrayMap<>();

  /**
   * 向列表中添加一个分辨率
   * @return 是否添加成功（重复返回 false）
   */
  public boolean addSize(Resolution size) {
    SortedSet<Resolution> sizeList = null;
    for (AspectRatio ratio : sizeMap.keySet()) {
      // The first existing key whose matches accepts the size selects the group; keys are checked
      // in map order.
      if (ratio.matches(size)) {
        sizeList = sizeMap.get(ratio);
        break;
      }
    }

    if (sizeList != null) {
      // TreeSet.contains uses compareTo, so a size with the same area as one already in the group
      // is rejected and false is returned.
      if (sizeList.contains(size)) {
        return false;
      }
    } else {
      sizeList = new TreeSet<>();
      // A new group is keyed by a ratio built from this size's own width and height.
      sizeMap.put(AspectRatio.of(size.getWidth(), size.getHeight()), sizeList);
    }

    sizeList.add(size);
    return true;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    for (AspectRatio ratio : sizeMap.keySet()) {
      builder.append(ratio.toString());
      builder.append("=");
      builder.append("{");

      SortedSet<Resolution> sizeList = sizeMap.get(ratio);
      if (sizeList != null) {
        StringBuilder sizeStringBuilder = new StringBuilder();
        for (Resolution size : sizeList) {
          if (sizeStringBuilder.length() > 0) {
            sizeStringBuilder.append(" ");
          }
          sizeStringBuilder.append(size.toString());
        }
        builder.append(sizeStringBuilder);
      }

      builder.append("} ");
    }
    return builder.toString();
  }

  public void clear() {
    sizeMap.clear();
  }

  /**
   * 是否存在指定的宽高比
   */
  public boolean containsRatio(AspectRatio ratio) {
    return sizeMap.containsKey(ratio);
  }

  /**
   * 获取当前分组所有宽高比
   */
  public Set<AspectRatio> getRatios() {
    return sizeMap.keySet();
  }

  /**
   * 获取指定宽高比下对应的分辨率列表
   */
  public SortedSet<Resolution> getSizes(AspectRatio ratio) {
    // Returns null when no group has that ratio.
    return sizeMap.get(ratio);
  }
}
