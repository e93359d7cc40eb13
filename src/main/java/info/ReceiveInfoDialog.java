package info;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalveren.servicepoint.base.bean.StringPair;
import com.dalveren.servicepoint.base.ui.adapter.TaskInfoAdapter;

import java.util.List;

/**
 * Shows a receive task's info rows (name and value) in a list of the task's header.
 */
public class ReceiveInfoDialog {

    public static void fill(RecyclerView list, List<StringPair> rows) {
        if (list.getLayoutManager() == null) {
            list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        }
        list.setAdapter(new TaskInfoAdapter(rows));
    }
}
