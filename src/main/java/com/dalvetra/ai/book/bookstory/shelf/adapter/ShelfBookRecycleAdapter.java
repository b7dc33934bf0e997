/*
 * RecyclerView adapter for the bookshelf grid. Each item shows the book name and cover and has two
 * tap targets. A tap on the item calls the listener with false, and a tap on the delete icon calls
 * it with true. Both calls pass the bound position as the first two arguments, together with the
 * bound BookShelfBean. setData stores the given list itself, which lets the owner remove rows from
 * it and then notify.
 */
package com.dalvetra.ai.book.bookstory.shelf.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetra.ai.book.bookstory.R;
import com.common.client.impl.OnClickLisetener;
import com.common.client.util.ImageLoderUtil;
import com.common.client.widget.RoundImageView;
import com.telravik.online.base.client.model.BookShelfBean;

import java.util.ArrayList;
import java.util.List;

public class ShelfBookRecycleAdapter extends RecyclerView.Adapter<ShelfBookRecycleAdapter.ViewHolder> {

    /**
     * Starts empty and is replaced by setData with the caller's own list. The adapter never copies
     * it.
     */
    private List<BookShelfBean> data;
    private LayoutInflater inflater;
    private Activity context;
    private OnClickLisetener<BookShelfBean> listener;

    public ShelfBookRecycleAdapter(Activity context, OnClickLisetener<BookShelfBean> listener) {
        this.data = new ArrayList<>();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    public List<BookShelfBean> getData() {
        return data;
    }

    public void setData(List<BookShelfBean> data) {
        this.data = data;
    }

    @NonNull
    @Override
    public ShelfBookRecycleAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The item view is inflated with attachToRoot false, since RecyclerView attaches it
        // itself.
        View convertView = inflater.inflate(R.layout.shelf_book_item, viewGroup, false);
        ViewHolder vHolder = new ViewHolder(convertView);
        return vHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ShelfBookRecycleAdapter.ViewHolder viewHolder, int i) {
        // The position passed on is the one at bind time, and the click listeners below capture
        // it.
        setViewData(viewHolder, i, data.get(i));
    }

    private void setViewData(ViewHolder viewHolder, int position, BookShelfBean bean) {
        viewHolder.titleTextView.setText(bean.getBookName());
        ImageLoderUtil.getInstance().load(viewHolder.imageView, bean.getImg(), R.mipmap.image_none);
        // Both listeners are set again on each bind because holders are recycled. Each captures
        // the current position and bean, so a tap reports the row bound last.
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClicked(position, position, bean, false);
            }
        });
        // The delete icon uses the same callback, with true as the last argument to tell it apart
        // from a tap on the item.
        viewHolder.delImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClicked(position, position, bean, true);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout layout;
        private RoundImageView imageView;
        private TextView titleTextView;
        private TextView stateTextView;
        private ImageView delImageView;

        /**
         * Finds each view once per holder. The round image gets setType(1) here and not on every
         * bind.
         */
        public ViewHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.layout);
            imageView = view.findViewById(R.id.image);
            imageView.setType(1);
            titleTextView = view.findViewById(R.id.title);
            stateTextView = view.findViewById(R.id.book_state);
            delImageView = view.findViewById(R.id.shelf_del);
        }
    }
}
