/*
 * Renders a vertical list of labelled book groups, where each row shows a label title, a "more"
 * link and a nested four-column grid of that group's books. For every bound row, setViewData
 * builds a fresh BookGridRecycleAdapter over the group's book list and passes it the book
 * listener. Book taps therefore go to listener, while "more" taps go to onClickListener with the
 * group's label. The list is held by reference, and RecyclerView binds rows lazily through
 * onCreateViewHolder and onBindViewHolder.
 */
package com.dalvetra.ai.book.bookstory.book.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetra.ai.book.bookstory.R;
import com.dalvetra.ai.book.bookstory.home.adapter.BookGridRecycleAdapter;
import com.common.client.impl.OnClickLisetener;
import com.common.client.util.StringUtil;
import com.telravik.online.base.client.model.BookArray;
import com.telravik.online.base.client.model.BookBean;
import com.telravik.online.base.client.model.BookLable;

import java.util.ArrayList;
import java.util.List;

public class BookArrayRecycleAdapter extends RecyclerView.Adapter<BookArrayRecycleAdapter.ViewHolder>{
	
	/**
	 * Starts empty so getItemCount returns 0 before setData is called. It must not be set to null,
	 * since getItemCount calls size on it.
	 */
	private List<BookArray> data = new ArrayList<>();
	private Activity context;
	private LayoutInflater inflater;
	private OnClickLisetener<BookBean> listener;
	private OnClickLisetener<BookLable> onClickListener;
	/**
	 * Holds only the grid adapter from the most recent bind; each row's nested RecyclerView keeps
	 * its own adapter instance.
	 */
	private BookGridRecycleAdapter adapter;
	public BookArrayRecycleAdapter(Activity context,OnClickLisetener<BookBean> listener,OnClickLisetener<BookLable> onClickListener){
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.listener = listener;
		this.onClickListener=onClickListener;
	}

	public List<BookArray> getData() {
		return data;
	}

	/**
	 * Stores the caller's list itself and does not notify RecyclerView, so the caller has to
	 * trigger a refresh for new rows to appear.
	 */
	public void setData(List<BookArray> data) {
		this.data = data;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.book_array_item, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		BookArray bean = data.get(position);
		setViewData(holder, bean, position);
	}

	private void setViewData(ViewHolder holder, final BookArray bean, int position){
		// The title is set only when the label exists and StringUtil.isValid accepts its name.
		// Otherwise it is cleared, so a recycled holder does not keep the previous row's title.
		if(bean.getLable()!=null&& StringUtil.isValid(bean.getLable().getName())){
			holder.titleTextView.setText(bean.getLable().getName());
		}else{
			holder.titleTextView.setText("");
		}
		// A new grid adapter on each bind makes a recycled holder show the current group's books
		// rather than the previous row's.
		adapter = new BookGridRecycleAdapter(context, listener);
		adapter.setData(bean.getList());
		holder.recyclerView.setAdapter(adapter);

		// The listener is replaced on each bind and captures this row's bean, so a "more" tap
		// reports the label of the group now shown, together with the fixed arguments 1, 1 and
		// false. The label may be null here, as the title check above allows.
		holder.moreTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onClickListener!=null) {
					onClickListener.onClicked(1, 1, bean.getLable(), false);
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
		private TextView titleTextView,moreTextView;
		private RecyclerView recyclerView;
		private GridLayoutManager gridLayoutManager;
		public ViewHolder(View view){
			super(view);
			layout = view.findViewById(R.id.layout);
			titleTextView = view.findViewById(R.id.title);
			moreTextView = view.findViewById(R.id.more);
			recyclerView = view.findViewById(R.id.recyclerview);
			// Set up once per holder and reused across binds: four columns laid out vertically.
			// setHasFixedSize tells RecyclerView that the nested view's size does not depend on
			// changes to its adapter's content.
			gridLayoutManager = new GridLayoutManager(context,4);
			gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
			recyclerView.setLayoutManager(gridLayoutManager);
			recyclerView.setHasFixedSize(true);
		}
	}
}
