/*
 * Binds books into a RecyclerView with the book_item layout, showing each book's name and cover
 * image and passing taps to the listener given at construction. The adapter keeps no copy of its
 * data: setData stores the caller's list, and the caller must notify the adapter after changing
 * it.
 */
package com.dalvetra.ai.book.bookstory.home.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetra.ai.book.bookstory.R;
import com.common.client.impl.OnClickLisetener;
import com.common.client.util.ImageLoderUtil;
import com.common.client.widget.RoundImageView;
import com.telravik.online.base.client.model.BookBean;

import java.util.ArrayList;
import java.util.List;

public class BookGridRecycleAdapter extends RecyclerView.Adapter<BookGridRecycleAdapter.ViewHolder> {
    private Activity context;
    private LayoutInflater inflater;
    private OnClickLisetener<BookBean> listener;
    /**
     * Empty until setData runs, so no rows show before then.
     */
    private List<BookBean> data = new ArrayList<>();

    public BookGridRecycleAdapter(Activity context, OnClickLisetener<BookBean> listener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    public List<BookBean> getData() {
        return data;
    }

    public void setData(List<BookBean> data) {
        // Stores the reference itself and does not notify. Changes the caller makes to the list
        // show up only on the next rebind.
        this.data = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.book_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // i is always below getItemCount, so data.get stays in range as long as the list never
        // changes without a notify.
        setViewData(viewHolder, i, data.get(i));
    }

    private void setViewData(ViewHolder holder, int position, final BookBean bean) {
        holder.titleTextView.setText(bean.getName());
        // image_none is passed as the fallback image for the cover.
        ImageLoderUtil.getInstance().load(holder.imageView, bean.getPic(), R.mipmap.image_none);
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Index and position are always 1 and the flag is always false, so the
                    // listener can rely only on the book.
                    listener.onClicked(1, 1, bean, false);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RoundImageView imageView;
        private TextView titleTextView;
        private TextView stateTextView;
        private LinearLayout layout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Views are looked up once per holder and reused as rows scroll.
            layout = itemView.findViewById(R.id.layout);
            imageView = itemView.findViewById(R.id.image);
            imageView.setType(1);
            titleTextView = itemView.findViewById(R.id.title);
            stateTextView = itemView.findViewById(R.id.book_state);
        }
    }
}
