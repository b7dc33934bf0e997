/*
 * Backs an AdapterView list of catalog entries, each showing a cover image and an ordered title.
 * The entry whose id matches contentBean gets a different text color so the current one stands
 * out. getView reuses convertView and keeps a ViewHolder in its tag. On every call, setViewData
 * refreshes the color, text, image and click listener, and the listener reports the tapped entry.
 */
package com.dalvetra.ai.book.bookstory.book.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvetra.ai.book.bookstory.R;
import com.common.client.impl.OnClickLisetener;
import com.common.client.util.ImageLoderUtil;
import com.telravik.online.base.client.model.ContentBean;

import java.util.ArrayList;
import java.util.List;

public class BookCatalogAdapter extends BaseAdapter{
	
	private List<ContentBean> data = new ArrayList<>();
	/**
	 * The entry to highlight, where null means no row is highlighted. It is read only inside
	 * getView, so after changing it the list needs a redraw to show the new color.
	 */
	private ContentBean contentBean=null;
	private Activity context;
	private Resources res;
	private LayoutInflater inflater;
	private OnClickLisetener<ContentBean> listener;
	public BookCatalogAdapter(Activity context,OnClickLisetener<ContentBean> listener){
		this.context = context;
		this.res = context.getResources();
		this.inflater = LayoutInflater.from(context);
		this.listener = listener;
	}

	public ContentBean getContentBean() {
		return contentBean;
	}

	public void setContentBean(ContentBean contentBean) {
		this.contentBean = contentBean;
	}

	public List<ContentBean> getData() {
		return data;
	}

	public void setData(List<ContentBean> data) {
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
		// Positions double as ids, so an id stays with its entry only while the list order is
		// unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views and their holder are created only when there is nothing to recycle. The tag lookup
		// that follows works for both new and recycled views.
		if(convertView==null){
			convertView = inflater.inflate(R.layout.book_catalog_item,null);
			ViewHolder holder = new ViewHolder();
			holder.layout = convertView.findViewById(R.id.layout);
			holder.imageView = convertView.findViewById(R.id.image);
			holder.titleTextView = convertView.findViewById(R.id.title);
			holder.stateTextView = convertView.findViewById(R.id.state);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		ContentBean bean = data.get(position);
		setViewData(holder, bean, position);
		return convertView;
	}
	private void setViewData(ViewHolder holder, final ContentBean bean, int position){
		// Matching uses equals on the ids, so each entry's id must be non-null. Both branches set
		// a color, so a recycled view never keeps an earlier entry's highlight.
		if(contentBean!=null&&bean.getId().equals(contentBean.getId())){
			holder.titleTextView.setTextColor(res.getColor(R.color.home_title));
		}else{
			holder.titleTextView.setTextColor(res.getColor(R.color.dialog_comment_title));
		}
		// For example, torder 3 and name Intro produce "3.  Intro", with a period and two spaces.
		holder.titleTextView.setText(bean.getTorder()+".  "+bean.getName());
		// The image_none placeholder covers rows whose picture is missing or still loading.
		ImageLoderUtil.getInstance().load(holder.imageView, bean.getPic(), R.mipmap.image_none);
		holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.onClicked(1, 1, bean, false);
				}
			}
		});
	}
	public class ViewHolder{
		private LinearLayout layout;
		private ImageView imageView;
		private TextView titleTextView,stateTextView;
	}
}
