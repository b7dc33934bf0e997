/*
 * Binds a list of station types to tab views and reports taps to a listener. It keeps no selection
 * of its own beyond lastPosition, which the owner sets and then rebinds the views to restyle them.
 */
package com.dalvetra.ai.book.literature.tab.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvetra.ai.book.literature.R;
import com.common.client.impl.OnClickLisetener;
import com.telravik.online.base.client.model.StationTypeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal tab strip. The tab at lastPosition is drawn larger in the first colour.
 */
public class SrationTabRecycleAdapter extends RecyclerView.Adapter<SrationTabRecycleAdapter.ViewHolder> {
    private Activity context;
    private Resources resources;
    private LayoutInflater inflater;
    /**
     * Replaced by setData with the caller's own list. An empty list gives a strip with no tabs.
     */
    private List<StationTypeModel> data = new ArrayList<>();
    private OnClickLisetener<StationTypeModel> listener;
    /**
     * -1 matches no position, so every tab uses the unselected style until setLastPosition is
     * called.
     */
    private int lastPosition = -1;

    /**
     * Resources and the inflater are taken once from the context and reused for every bind.
     */
    public SrationTabRecycleAdapter(Activity context, OnClickLisetener<StationTypeModel> listener) {
        this.context = context;
        resources = context.getResources();
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    public List<StationTypeModel> getData() {
        return data;
    }

    /**
     * Stores the list reference as given, so the list's order is whatever the caller left it in.
     * The caller must call notifyDataSetChanged afterwards.
     */
    public void setData(List<StationTypeModel> data) {
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.book_tabs, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // Reads the item by position, so position must be below data.size(), which getItemCount
        // guarantees for RecyclerView binds.
        setViewData(viewHolder, data.get(position), position);
    }

    private void setViewData(final ViewHolder holder, StationTypeModel bean, final int position) {
        holder.titleTextView.setText(bean.getName());
        // The selected tab gets color_one at 22 sp and every other tab gets color_two at 18 sp.
        // With lastPosition 0, tab 0 is large and tabs 1 and up are small.
        if (lastPosition == position) {
            holder.titleTextView.setTextColor(resources.getColor(R.color.circle_progress_color_one));
            holder.titleTextView.setTextSize(22);
        } else {
            holder.titleTextView.setTextColor(resources.getColor(R.color.circle_progress_color_two));
            holder.titleTextView.setTextSize(18);
        }
        // A new listener is set on each bind and captures this bind's position and bean, so it
        // always reports the values from the latest rebind.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // position is passed as both the first and the second argument, and the flag
                    // is always false.
                    // Selection is not changed here and is left to the listener.
                    listener.onClicked(position, position, bean, false);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout layout;
        private TextView titleTextView;

        public ViewHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.layout);
            titleTextView = view.findViewById(R.id.name);
        }
    }
}
