/*
 * Supplies books to an AdapterView through the BaseAdapter contract, inflating book_item and
 * showing each book's name and cover image. Rows are recycled: a newly inflated view stores its
 * ViewHolder as its tag, and a reused view reads it back. setData keeps the caller's list, so the
 * caller must call notifyDataSetChanged after any change. Taps pass only the book to the listener.
 */
package com.dalvetra.ai.book.bookstory.home.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvetra.ai.book.bookstory.R;
import com.common.client.impl.OnClickLisetener;
import com.common.client.util.ImageLoderUtil;
import com.common.client.widget.RoundImageView;
import com.telravik.online.base.client.model.BookBean;

import java.util.ArrayList;
import java.util.List;

public class BookHotAdapter extends BaseAdapter {
    private Activity context;
    private LayoutInflater inflater;
    private OnClickLisetener<BookBean> listener;
    /**
     * Empty until setData runs, so getCount reports 0 before then.
     */
    private List<BookBean> data = new ArrayList<>();

    public BookHotAdapter(Activity context, OnClickLisetener<BookBean> listener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    public List<BookBean> getData() {
        return data;
    }

    public void setData(List<BookBean> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids change whenever the list order changes.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A view is inflated and tagged only when there is none to recycle. Because the parent is
        // null, the root layout attributes in book_item are not resolved against the list.
        if (view == null) {
            view = inflater.inflate(R.layout.book_item, null);
            holder = new ViewHolder();
            holder.layout = view.findViewById(R.id.layout);
            holder.imageView = view.findViewById(R.id.image);
            holder.imageView.setType(1);
            holder.titleTextView = view.findViewById(R.id.title);
            holder.stateTextView = view.findViewById(R.id.book_state);
            view.setTag(holder);
        }
        // Reading the tag back works for both a new view and a recycled one.
        holder = (ViewHolder) view.getTag();
        // Each reuse rebinds the text, image and click listener, so nothing from the row's
        // previous book remains.
        setViewData(holder, position, data.get(position));
        return view;
    }

    private void setViewData(ViewHolder holder, int position, final BookBean bean) {
        holder.titleTextView.setText(bean.getName());
        ImageLoderUtil.getInstance().load(holder.imageView, bean.getPic(), R.mipmap.image_none);
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Index and position are fixed at 1 and the flag at false, whatever row was
                    // tapped.
                    listener.onClicked(1, 1, bean, false);
                }
            }
        });
    }

    public class ViewHolder {
        private RoundImageView imageView;
        private TextView titleTextView;
        private TextView stateTextView;
        private LinearLayout layout;
    }

}
