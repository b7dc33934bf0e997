/*
 * Draws a row of book-type tabs and styles the tab at lastPosition larger and in a separate color.
 * A tap on a tab sends its position and BookType to listener. The adapter itself does not move the
 * highlight. To change which tab looks selected, the caller sets lastPosition and refreshes the
 * list.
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
import com.telravik.online.base.client.model.BookType;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab strip. lastPosition is the highlighted tab, and -1 means none is highlighted.
 */
public class BookTabRecycleAdapter extends RecyclerView.Adapter<BookTabRecycleAdapter.ViewHolder>{
	
	private List<BookType> data = new ArrayList<>();
	private Activity context;
	private LayoutInflater inflater;
	private OnClickLisetener<BookType> listener;
	public BookTabRecycleAdapter(Activity context,OnClickLisetener<BookType> listener){
		this.context = context;
		this.resources= context.getResources();
		this.inflater = LayoutInflater.from(context);
		this.listener = listener;
	}

	private Resources resources;
	/**
	 * Compared with each bound position, so any value outside 0 to size minus 1 leaves every tab
	 * in the plain style.
	 */
	private int lastPosition=-1;

	public int getLastPosition() {
		return lastPosition;
	}

	/**
	 * Only stores the index, so tabs already on screen keep their old style until they are
	 * rebound.
	 */
	public void setLastPosition(int lastPosition) {
		this.lastPosition = lastPosition;
	}

	public List<BookType> getData() {
		return data;
	}

	public void setData(List<BookType> data) {
		this.data = data;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.book_tab, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		final BookType bean = data.get(position);
		setViewData(holder, bean, position);
	}

	private void setViewData(ViewHolder holder, final BookType bean, final int position){
		holder.titleTextView.setText(bean.getName());

		// Both branches set the color and the size, so a recycled holder never keeps the previous
		// tab's selected look. With lastPosition 2, the tab at position 2 shows at 22sp in
		// color_one and every other tab at 18sp in color_two.
		if(lastPosition==position){
			holder.titleTextView.setTextColor(resources.getColor(R.color.circle_progress_color_one));
			holder.titleTextView.setTextSize(22f);
		}else{
			holder.titleTextView.setTextColor(resources.getColor(R.color.circle_progress_color_two));
			holder.titleTextView.setTextSize(18f);

		}
		holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener!=null){
					// The position captured at bind time is passed in both int arguments, together
					// with the tab's BookType and false.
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
