package info;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import res.TrackLayoutIds;
import res.TrackResourceIds;

/**
 * Shows the rows of the given list: the name, and the count of a data row.
 */
public class TrackInfoAdapter extends BaseAdapter {

    private final List<TrackInfoItem> items;

    public TrackInfoAdapter(List<TrackInfoItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public TrackInfoItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(TrackLayoutIds.itemTrackInfo, parent, false);
        TrackInfoItem item = getItem(position);
        ((TextView) view.findViewById(TrackResourceIds.itemName)).setText(item.name);
        ((TextView) view.findViewById(TrackResourceIds.itemCount)).setText(item.count == null ? "" : String.valueOf(item.count));
        return view;
    }
}
