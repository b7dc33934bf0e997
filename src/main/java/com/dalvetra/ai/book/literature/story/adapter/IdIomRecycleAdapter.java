/*
 * Shows a list of StationContentModel entries as rows inflated from idiom_items, one row per
 * entry. onBindViewHolder hands each entry to setViewData, which sets the title and the simple
 * text, shows or hides three optional labels and sends row clicks to the listener given at
 * construction. setData only swaps the list reference, so the caller must notify the adapter
 * afterwards for the rows to change.
 */
package com.dalvetra.ai.book.literature.story.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvetra.ai.book.literature.R;
import com.common.client.impl.OnClickLisetener;
import com.common.client.util.StringUtil;
import com.telravik.online.base.client.model.StationContentModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 成语recyclerview的适配器
 * */
public class IdIomRecycleAdapter extends RecyclerView.Adapter<IdIomRecycleAdapter.ViewHolder>{
    /**
     * Starts empty, so getItemCount returns 0 until setData is called; getData returns this same
     * list, not a copy, so edits made through it reach the adapter directly.
     */
    private List<StationContentModel> data = new ArrayList<>();
    private Activity context;
    private LayoutInflater inflater;
    private OnClickLisetener<StationContentModel> listener;

    public IdIomRecycleAdapter(Activity context, OnClickLisetener<StationContentModel> listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    public List<StationContentModel> getData() {
        return data;
    }

    public void setData(List<StationContentModel> data) {
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.idiom_items, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int pos) {
        // pos must be below data.size(); if the list is changed or replaced without a notify call,
        // get can throw IndexOutOfBoundsException.
        setViewData(holder, data.get(pos), pos);
    }

    private void setViewData(ViewHolder holder, final StationContentModel bean, int pos) {
        holder.titleTextView.setText(bean.getName());
        holder.contentTextView.setText(bean.getSimple());
        // Each label is either filled and made VISIBLE or hidden with GONE. The else branch
        // matters because holders are reused: without it, a row that showed a type for an earlier
        // item would keep showing it for an item that has none.
        if (StringUtil.isValid(bean.getTypeName())) {
            holder.typeTextView.setText(bean.getTypeName());
            holder.typeTextView.setVisibility(View.VISIBLE);
        } else {
            holder.typeTextView.setVisibility(View.GONE);
        }
        if (StringUtil.isValid(bean.getStationName())) {
            holder.shijiTextView.setText(bean.getStationName());
            holder.shijiTextView.setVisibility(View.VISIBLE);
        } else {
            holder.shijiTextView.setVisibility(View.GONE);
        }
        if (StringUtil.isValid(bean.getContentypeName())) {
            holder.gradeTextView.setText(bean.getContentypeName());
            holder.gradeTextView.setVisibility(View.VISIBLE);
        } else {
            holder.gradeTextView.setVisibility(View.GONE);
        }
        // A new click listener is set on every bind and replaces the one from the holder's earlier
        // item, so a click always reports the bean bound last; the arguments 1, 1 and false are
        // the same for every row.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onClicked(1, 1, bean, false);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout layout;
        private TextView titleTextView;
        private TextView contentTextView;
        private TextView countTextView;
        private TextView typeTextView;
        private TextView shijiTextView;
        private TextView gradeTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout);
            titleTextView = itemView.findViewById(R.id.title);
            countTextView = itemView.findViewById(R.id.count);
            contentTextView = itemView.findViewById(R.id.content);
            typeTextView = itemView.findViewById(R.id.type);
            shijiTextView = itemView.findViewById(R.id.shiji);
            gradeTextView = itemView.findViewById(R.id.grade);
        }
    }
}
