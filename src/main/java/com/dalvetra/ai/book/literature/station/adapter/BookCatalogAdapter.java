/*
 * Supplies a ListView-style list of catalog entries. Each row shows the entry's order number and
 * name with an image, and tapping a row passes the entry to the listener. A row's child views are
 * looked up only when the row is inflated, then kept in a ViewHolder stored as the view's tag for
 * reuse.
 */
package com.dalvetra.ai.book.literature.station.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvetra.ai.book.literature.R;
import com.common.client.impl.OnClickLisetener;
import com.common.client.util.ImageLoderUtil;
import com.telravik.online.base.client.model.StationContentModel;

import java.util.ArrayList;
import java.util.List;

public class BookCatalogAdapter extends BaseAdapter {

    /**
     * Starts empty, so getCount is 0 until setData is called.
     */
    private List<StationContentModel> data=new ArrayList<>();
    private Activity context;
    private LayoutInflater inflater;
    private OnClickLisetener<StationContentModel> listener;
    private Resources res;

    public BookCatalogAdapter(Activity context, OnClickLisetener<StationContentModel> listener) {
        this.context = context;
        res = context.getResources();
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    public List<StationContentModel> getData() {
        return data;
    }

    /**
     * Keeps the caller's list itself, not a copy. The caller must notify the adapter after
     * changing it, and a null list makes getCount throw.
     */
    public void setData(List<StationContentModel> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids follow places in the list, not entries.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates and looks up child views only for a new row. Recycled rows reuse the holder
        // kept in the tag. With a null root, the parent's layout params are not applied to the
        // inflated root.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.book_catalog_items, null);
            ViewHolder holder = new ViewHolder();
            holder.layout = convertView.findViewById(R.id.layout);
            holder.imageView = convertView.findViewById(R.id.image);
            holder.titleTextView = convertView.findViewById(R.id.title);
            holder.stateTextView = convertView.findViewById(R.id.state);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();

        setViewData(holder,data.get(position), position);
        return convertView;
    }

    private void setViewData(ViewHolder holder, final StationContentModel bean, int position) {
        // Example: torder 3 and name "Intro" give "3.  Intro", with two spaces.
        holder.titleTextView.setText(bean.getTorder()+".  "+bean.getName());

        ImageLoderUtil.getInstance().load(holder.imageView, bean.getPic(), R.mipmap.image_none);

        // The listener is replaced on every bind, so a reused row reports the entry it now shows.
        // The listener always gets 1, 1 and false, and only the bean differs.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!= null) {
                    listener.onClicked(1, 1, bean, false);
                }
            }
        });
    }


    public class ViewHolder {
        private LinearLayout layout;
        private ImageView imageView;
        private TextView titleTextView;
        private TextView stateTextView;
    }
}
