/*
 * Shows book labels as chips. The chip at lastPosition gets white text on the selector_tag_txt
 * background, and all others get black text on item_bg_txt. Tapping a chip sends its position and
 * BookLable to listener. Changing the highlighted chip is left to the caller, which sets
 * lastPosition and refreshes the list.
 */
package com.dalvetra.ai.book.bookstory.book.adapter;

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
import com.telravik.online.base.client.model.BookLable;

import java.util.ArrayList;
import java.util.List;

/**
 * Label chips. lastPosition is the highlighted chip, and -1 means none is highlighted.
 */
public class TechLableRecycleAdapter extends RecyclerView.Adapter<TechLableRecycleAdapter.ViewHolder>{

	private List<BookLable> data = new ArrayList<>();
	private Activity context;
	private LayoutInflater inflater;
	private OnClickLisetener<BookLable> listener;
	public TechLableRecycleAdapter(Activity context,OnClickLisetener<BookLable> listener){
		this.context = context;
		this.resources= context.getResources();
		this.inflater = LayoutInflater.from(context);
		this.listener = listener;
	}

	private Resources resources;
	/**
	 * Matched against each bound position. A value with no matching row, such as the initial -1,
	 * leaves every chip plain.
	 */
	private int lastPosition=-1;

	public int getLastPosition() {
		return lastPosition;
	}

	/**
	 * Stores the index without notifying RecyclerView, so visible chips change style only once
	 * they are rebound.
	 */
	public void setLastPosition(int lastPosition) {
		this.lastPosition = lastPosition;
	}

	public List<BookLable> getData() {
		return data;
	}

	public void setData(List<BookLable> data) {
		this.data = data;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Each holder looks up its layout and name views once in its constructor and reuses them
		// for every later bind.
		View view = inflater.inflate(R.layout.book_tab_hot, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		final BookLable bean = data.get(position);
		setViewData(holder, bean, position);
	}

	private void setViewData(ViewHolder holder, final BookLable bean, final int position){
		holder.titleTextView.setText(bean.getName());

		// Text color and background are both set in each branch, so a recycled chip drops the
		// previous label's selected look. With lastPosition 0, only the first chip shows white
		// text on the selected background.
		if(lastPosition==position){
			holder.titleTextView.setTextColor(resources.getColor(R.color.white));
			holder.layout.setBackgroundResource(R.drawable.selector_tag_txt);
		}else{
			holder.titleTextView.setTextColor(resources.getColor(R.color.black));
			holder.layout.setBackgroundResource(R.drawable.item_bg_txt);
		}
		// Replaced on each bind so the callback carries this chip's current position, passed as
		// both int arguments, along with its label and false.
		holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.onClicked(position, position, bean, false);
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
		public ViewHolder(View view){
			super(view);
			layout = view.findViewById(R.id.layout);
			titleTextView = view.findViewById(R.id.name);
		}
	}
}
