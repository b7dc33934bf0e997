/*
 * Shows the same catalog rows as BookCatalogAdapter in a RecyclerView. Each row has the entry's
 * order number and name, an image, and a tap that passes the entry to the listener. Each
 * ViewHolder looks up its child views once when it is created, and binding only fills them in.
 */
package com.dalvetra.ai.book.literature.station.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvetra.ai.book.literature.R;
import com.common.client.impl.OnClickLisetener;
import com.common.client.util.ImageLoderUtil;
import com.telravik.online.base.client.model.StationContentModel;

import java.util.ArrayList;
import java.util.List;

public class BookContentRecycleAdapter extends RecyclerView.Adapter<BookContentRecycleAdapter.ViewHolder>{

    /**
     * Starts empty. setData swaps in the caller's list without copying, and the caller must then
     * notify the adapter.
     */
    private List<StationContentModel> data=new ArrayList<>();
    private Activity context;
    private LayoutInflater inflater;
    private OnClickLisetener<StationContentModel> listener;

    public BookContentRecycleAdapter(Activity context, OnClickLisetener<StationContentModel> listener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    public List<StationContentModel> getData() {
        return data;
    }

    public void setData(List<StationContentModel> data) {
        this.data = data;
    }

    @Override
    public BookContentRecycleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false applies its layout params and leaves attaching to
        // RecyclerView.
        View view = inflater.inflate(R.layout.book_catalog_items, parent, false);
        return new BookContentRecycleAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BookContentRecycleAdapter.ViewHolder holder, int position) {
        setViewData(holder,data.get(position), position);
    }

    private void setViewData(BookContentRecycleAdapter.ViewHolder holder, final StationContentModel bean, int position) {
        // Example: torder 12 and name "Prologue" give "12.  Prologue".
        holder.titleTextView.setText(bean.getTorder()+".  "+bean.getName());
        ImageLoderUtil.getInstance().load(holder.imageView, bean.getPic(), R.mipmap.image_none);

        // Set again on every bind, so a recycled holder reports its current entry and not an
        // earlier one.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!= null) {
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
        private ImageView imageView;
        private TextView titleTextView;
        private TextView stateTextView;

        /**
         * Runs once per holder, so the lookups are not repeated on rebinds.
         */
        public ViewHolder(View v) {
            super(v);
            layout = v.findViewById(R.id.layout);
            imageView = v.findViewById(R.id.image);
            titleTextView = v.findViewById(R.id.title);
            stateTextView = v.findViewById(R.id.state);
        }
    }
}
