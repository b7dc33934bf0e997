/*
 * Shows a vertical list of books, each with a cover, a name, an HTML-rendered summary and a joined
 * line of label names. A tap on a row sends that row's book to listener. setViewData resets every
 * field on each bind and hides the label line when a book has no labels. Recycled holders
 * therefore carry nothing over from earlier rows.
 */
package com.dalvetra.ai.book.bookstory.book.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvetra.ai.book.bookstory.R;
import com.common.client.impl.OnClickLisetener;
import com.common.client.util.ImageLoderUtil;
import com.common.client.util.StringUtil;
import com.common.client.widget.RoundImageView;
import com.telravik.online.base.client.model.BookBean;

import java.util.ArrayList;
import java.util.List;

public class BookListRecycleAdapter extends RecyclerView.Adapter<BookListRecycleAdapter.ViewHolder>{
	
	private List<BookBean> data = new ArrayList<>();
	private Activity context;
	private LayoutInflater inflater;
	private OnClickLisetener<BookBean> listener;
	public BookListRecycleAdapter(Activity context,OnClickLisetener<BookBean> listener){
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.listener = listener;
	}

	public List<BookBean> getData() {
		return data;
	}

	/**
	 * Keeps the caller's list itself and does not notify the adapter, so the caller must request a
	 * refresh. The list must not be null, because getItemCount reads its size.
	 */
	public void setData(List<BookBean> data) {
		this.data = data;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.book_items, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		BookBean bean = data.get(position);
		setViewData(holder, bean, position);
	}

	private void setViewData(ViewHolder holder, final BookBean bean, int position){
		holder.titleTextView.setText(bean.getName());
		// The summary is set only when StringUtil.isValid accepts it. Otherwise it is cleared, so a
		// recycled holder does not keep the previous book's summary.
		if(StringUtil.isValid(bean.getSimple())){
			// Html.fromHtml turns markup in the summary into styled text instead of showing the
			// raw tags.
			holder.contentTextView.setText(Html.fromHtml(bean.getSimple()));
		}else{
			holder.contentTextView.setText("");
		}
		// Labels are joined with a full-width comma, with none before the first. For labels A, B
		// and C, the line reads "A，B，C".
		if(bean.getLableList()!=null&&bean.getLableList().size()>0){
			StringBuilder sb=new StringBuilder();
			int size=bean.getLableList().size();

			for(int i=0;i<size;i++){
				// A label that throws while being read is logged and left out, and the loop goes
				// on with the next one.
				try{
					if(i==0){
						sb.append(""+bean.getLableList().get(i).getName());
					}else{
						sb.append("，"+bean.getLableList().get(i).getName());
					}
				}catch (Exception e){
					e.printStackTrace();
				}

			}
			holder.stateTextView.setText(sb.toString());
			holder.stateTextView.setVisibility(View.VISIBLE);
		}else{
			// The line is hidden rather than cleared, so books without labels take no space for
			// it.
			holder.stateTextView.setVisibility(View.GONE);
		}


		
		ImageLoderUtil.getInstance().load(holder.imageView, bean.getPic(), R.mipmap.image_none);
		// Replaced on each bind so the tap reports the book now shown in this holder. The
		// arguments 1, 1 and false are passed unchanged.
		holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener!=null){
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
		private RoundImageView imageView;
		private TextView titleTextView,stateTextView,contentTextView;

		public ViewHolder(View view){
			super(view);
			layout = view.findViewById(R.id.layout);
			imageView = view.findViewById(R.id.image);
			// Called once per holder, so every cover in this list uses RoundImageView type 1.
			imageView.setType(1);
			titleTextView = view.findViewById(R.id.title);
			stateTextView = view.findViewById(R.id.book_state);
			contentTextView = view.findViewById(R.id.content);
		}
	}
}
