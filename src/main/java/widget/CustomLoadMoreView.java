package widget;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.dalveren.servicepoint.R;

/**
 * The load-more footer of the app's paged lists: a loading row, a failed row (tap to retry) and an
 * end row.
 */
public class CustomLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.login_view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
