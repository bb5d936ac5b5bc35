/*
 * Backs a list view with the caller's own list of FeedbackMessage, read on each call and not
 * copied, so changes to that list show once the view is refreshed. Two view types keep sent rows
 * and reply rows from being recycled into each other, because each type inflates its own layout.
 */
package com.sytenia.camerahd.function.main.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytenia.camerahd.R;

import java.util.List;

/**
 * Rows of the feedback history: the user's messages (source 0) and the replies (source 1), a
 * reply marked until it is read.
 */
public class MessageListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<FeedbackMessage> items;

    public MessageListAdapter(Context context, List<FeedbackMessage> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Any source other than 0 counts as a reply; this must agree with the layout choice in
        // getView.
        return items.get(position).source == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedbackMessage item = items.get(position);
        if (convertView == null) {
            // A recycled view already has the layout of its type, because the list only returns
            // views of the same item type; both layouts need the time, content and unread ids.
            convertView = inflater.inflate(item.source == 0 ? R.layout.feedback_item_send
                    : R.layout.feedback_item_reply, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.feedback_item_time)).setText(item.time);
        ((TextView) convertView.findViewById(R.id.feedback_item_content)).setText(item.content);
        // Visibility is set on every bind, so a recycled row never keeps the previous item's
        // marker.
        convertView.findViewById(R.id.feedback_item_unread).setVisibility(item.read ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
