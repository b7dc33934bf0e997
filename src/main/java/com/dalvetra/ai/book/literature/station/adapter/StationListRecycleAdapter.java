/*
 * Binds station models to list rows. Each row shows the name, an HTML summary and a rounded image,
 * and a tap reports the station to the listener. StationFragment gives it its own row list through
 * setData and calls notifyDataSetChanged after each page. Each ViewHolder looks up its child views
 * once when it is created.
 */
package com.dalvetra.ai.book.literature.station.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvetra.ai.book.literature.R;
import com.common.client.impl.OnClickLisetener;
import com.common.client.util.ImageLoderUtil;
import com.common.client.util.StringUtil;
import com.common.client.widget.RoundImageView;
import com.telravik.online.base.client.model.StationModel;

import java.util.ArrayList;
import java.util.List;

public class StationListRecycleAdapter extends RecyclerView.Adapter<StationListRecycleAdapter.ViewHolder> {

    /**
     * Starts empty. After StationFragment's setData, it is the fragment's own row list, so rows
     * the fragment appends show up after the next notify.
     */
    private List<StationModel> data=new ArrayList<>();
    private Activity context;
    private LayoutInflater inflater;
    private OnClickLisetener<StationModel> listener;

    public StationListRecycleAdapter(Activity context, OnClickLisetener<StationModel> listener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    public List<StationModel> getData() {
        return data;
    }

    public void setData(List<StationModel> data) {
        this.data = data;
    }

    @Override
    public StationListRecycleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false applies its layout params and leaves attaching to
        // RecyclerView.
        View view = inflater.inflate(R.layout.book_itemss, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // position must be below data.size(). getItemCount reports that size.
        setViewData(holder,data.get(position), position);
    }

    private void setViewData(ViewHolder holder, final StationModel bean, int position) {
        holder.titleTextView.setText(bean.getName());

        // The summary is set only when StringUtil.isValid accepts it, and cleared otherwise. It is
        // parsed as HTML, so tags in it are rendered rather than shown.
        if (StringUtil.isValid(bean.getSimple())){
            holder.contentTextView.setText(Html.fromHtml(bean.getSimple()));
        } else {
            // Clearing is needed because holders are reused. Without it, a recycled row would keep
            // the previous station's summary.
            holder.contentTextView.setText("");
        }
        ImageLoderUtil.getInstance().load(holder.imageView, bean.getPic(), R.mipmap.image_none);

        // A new listener on each bind ties the tap to the station bound now. The listener always
        // gets 1, 1 and false.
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


    /**
     * Holds one row's views, looked up in the constructor.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout layout;
        private RoundImageView imageView;
        private TextView titleTextView;
        private TextView stateTextView;
        private TextView contentTextView;

        public ViewHolder(View v) {
            super(v);
            layout = v.findViewById(R.id.layout);
            // The image view is a RoundImageView, so the layout's view with id image must be of
            // that type.
            imageView = v.findViewById(R.id.image);
            imageView.setType(1);
            titleTextView = v.findViewById(R.id.title);
            // This layout's state view has the id book_state, unlike the catalog layout's state.
            stateTextView = v.findViewById(R.id.book_state);
            contentTextView = v.findViewById(R.id.content);
        }
    }
}
