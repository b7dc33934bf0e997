/*
 * RecyclerView adapter for the reading-history list. Each row shows the book name, a label built
 * from the scan_history string, the record's creation time in friendly form, and the cover image.
 * A tap on a row calls the listener with 1, 1, the bound record and false. setData stores the list
 * it is given, and the caller triggers the notify calls that redraw the rows.
 */
package com.dalvetra.ai.book.bookstory.shelf.adapter;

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
import com.common.client.util.DateTimeTool;
import com.common.client.util.ImageLoderUtil;
import com.common.client.util.StringUtil;
import com.common.client.widget.RoundImageView;
import com.telravik.online.base.client.model.BookRecordBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoryBookRecycleAdapter extends RecyclerView.Adapter<HistoryBookRecycleAdapter.ViewHolder> {

    /**
     * Starts as an empty list, so getItemCount is 0 before setData. The list passed to setData is
     * stored as is, not copied.
     */
    private List<BookRecordBean> data;
    private LayoutInflater inflater;
    private Resources res;
    /**
     * Kept as an Activity, and its resources are read once in the constructor for the row label.
     */
    private Activity context;
    private OnClickLisetener<BookRecordBean> listener;

    public HistoryBookRecycleAdapter(Activity context, OnClickLisetener<BookRecordBean> listener) {
        this.data = new ArrayList<>();
        this.context = context;
        this.res = context.getResources();
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    public List<BookRecordBean> getData() {
        return data;
    }

    public void setData(List<BookRecordBean> data) {
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The row view is inflated with attachToRoot false, since RecyclerView adds it to its
        // parent itself.
        View convertView = inflater.inflate(R.layout.history_book_item, viewGroup, false);
        ViewHolder vHolder = new ViewHolder(convertView);
        return vHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Looks up the record by position and fills the reused holder with it.
        setViewData(viewHolder, data.get(i), i);
    }

    private void setViewData(ViewHolder viewHolder, BookRecordBean bean, int position) {
        viewHolder.titleTextView.setText(bean.getBookName());
        // The time stays empty unless StringUtil.isValid accepts createTime. Otherwise it is shown
        // in friendly form.
        String readTime = "";
        if (StringUtil.isValid(bean.getCreateTime()))
            readTime = formatDate(bean.getCreateTime());
        viewHolder.contentTextView.setText(readTime);
        // The label is the scan_history string followed by a full-width colon.
        viewHolder.stateTextView.setText(res.getString(R.string.scan_history) + "：");

        ImageLoderUtil.getInstance().load(viewHolder.imageView, bean.getImg(), R.mipmap.image_none);
        // A new listener is set on every bind because holders are recycled. It replaces the
        // earlier one, so a tap reports the record bound now.
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClicked(1, 1, bean, false);
                }
            }
        });
    }

    /**
     * Returns the friendly form when DateTimeTool.parseDate gives a date, and the input string
     * unchanged when it returns null. So an unparsable value such as "abc" is shown as "abc".
     */
    private String formatDate(String dateStr) {
        Date date = DateTimeTool.parseDate(dateStr);
        if (date != null) {
            return DateTimeTool.formatFriendly(date);
        }
        return dateStr;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the row's views, looked up once when the row view is created and reused on every later
     * bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout layout;
        private RoundImageView imageView;
        private TextView titleTextView;
        private TextView stateTextView;
        private TextView contentTextView;

        public ViewHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.layout);
            imageView = view.findViewById(R.id.image);
            imageView.setType(1);
            titleTextView = view.findViewById(R.id.title);
            stateTextView = view.findViewById(R.id.book_state);
            contentTextView = view.findViewById(R.id.content);
        }
    }
}
