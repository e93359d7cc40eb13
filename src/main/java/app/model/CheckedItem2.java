/*
 * Holds one selectable entry: a model object with a title and description, plus a default and a
 * current checked flag.
 */
package app.model;

public class CheckedItem2<T> {

    /**
     * 选中的item对象
     */
    public T model;
    /**
     * 默认选项
     */
    public boolean defaultChecked;
    /**
     * 当前是否选中
     */
    public boolean currentChecked;
    /**
     * 标题
     */
    public String title;
    /**
     * 描述
     */
    public String desc;
    /**
     * Returns true only when the state actually changes; calling setCurrentChecked(true) on an
     * already checked item returns false. defaultChecked is never touched here.
     */
    public boolean setCurrentChecked(boolean checked) {
        if (currentChecked == checked) {
            return false;
        }
        currentChecked = checked;
        return true;
    }

    public String getDesc() {
        return desc;
    }

    public T getModel() {
        return model;
    }

    public String getTitle() {
        return title;
    }

    public boolean isCurrentChecked() {
        return currentChecked;
    }

    @Override
    public String toString() {
        return "CheckedItem{" +
                "model=" + model +
                ", defaultChecked=" + defaultChecked +
                ", currentChecked=" + currentChecked +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }
}
