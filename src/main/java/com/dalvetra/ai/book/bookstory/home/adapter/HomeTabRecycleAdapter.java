/*
 * Shows book labels as tabs in a RecyclerView. The highlight is owned by the caller: clicks only
 * report a position, and the caller chooses whether to move lastPosition and rebind. setData and
 * setLastPosition both just store their argument without notifying, so every change needs a notify
 * call from outside.
 */
package com.dalvetra.ai.book.bookstory.home.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvetra.ai.book.bookstory.R;
import com.common.client.impl.OnClickLisetener;
import com.telravik.online.base.client.model.BookLable;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for tab labels in the book_tab_hot layout. The label at lastPosition is highlighted, and a
 * click reports its position and label.
 */
public class HomeTabRecycleAdapter extends RecyclerView.Adapter<HomeTabRecycleAdapter.ViewHolder> {
    private Activity context;
    private Resources resources;
    private LayoutInflater inflater;
    private OnClickLisetener<BookLable> listener;
    private List<BookLable> data = new ArrayList<>();
    /**
     * -1 matches no index, so no tab is highlighted until the caller sets one.
     */
    private int lastPosition = -1;

    public int getLastPosition() {
        return lastPosition;
    }

    /**
     * Rows are not refreshed here. Moving the highlight from 0 to 2 needs rebinding both rows, or
     * tab 0 keeps its highlighted look.
     */
    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    public HomeTabRecycleAdapter(Activity context, OnClickLisetener<BookLable> listener) {
        this.context = context;
        // Resources are fetched once and reused for the colour lookups in every bind.
        resources = context.getResources();
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    public List<BookLable> getData() {
        return data;
    }

    public void setData(List<BookLable> data) {
        // Keeps the caller's list itself and does not notify.
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.book_tab_hot, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        setViewData(viewHolder, data.get(i), i);
    }

    private void setViewData(ViewHolder holder, final BookLable bean, final int position) {
        holder.titleTextView.setText(bean.getName());
        // Both branches set the colour and the background, so a recycled row never keeps the look
        // of the tab it showed before.
        if (lastPosition == position) {
            holder.titleTextView.setTextColor(resources.getColor(R.color.white));
            holder.layout.setBackgroundResource(R.drawable.item_bg_bt);
        } else {
            holder.titleTextView.setTextColor(resources.getColor(R.color.black));
            holder.layout.setBackgroundResource(R.drawable.item_bg_txt);
        }

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position captured at bind time is passed as both index and position. A
                    // click does not change lastPosition itself.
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
        private TextView titleTextView;
        private LinearLayout layout;

        public ViewHolder(View itemView) {
            super(itemView);
            // The text view has the id name, not title as in book_item.
            layout = itemView.findViewById(R.id.layout);
            titleTextView = itemView.findViewById(R.id.name);
        }
    }
}
