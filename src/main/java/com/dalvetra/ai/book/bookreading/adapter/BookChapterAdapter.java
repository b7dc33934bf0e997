package com.dalvetra.ai.book.bookreading.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvetra.ai.book.bookreading.R;
import com.dalvetra.ai.book.bookreading.interfaces.IChapter;
import com.common.client.impl.OnClickLisetener;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter of the chapters of a TXT book. The chapter given to setChapter is drawn in the
 * home_title colour, all others in dialog_comment_title. A tap on a row hands its chapter to the
 * listener.
 */
public class BookChapterAdapter extends BaseAdapter {

	private List<IChapter> data = new ArrayList<>();
	private IChapter chapter = null;
	private Resources res;
	private LayoutInflater inflater;
	private OnClickLisetener<IChapter> listener;

	public BookChapterAdapter(Context context, OnClickLisetener<IChapter> listener) {
		this.res = context.getResources();
		this.inflater = LayoutInflater.from(context);
		this.listener = listener;
	}

	/**
	 * This only stores the value. Rows recolour when getView next runs, for example after
	 * notifyDataSetChanged.
	 */
	public void setChapter(IChapter chapter) {
		this.chapter = chapter;
	}

	public void setData(List<IChapter> data) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_chapterlist, parent, false);
			ViewHolder holder = new ViewHolder();
			holder.indexTextView = convertView.findViewById(R.id.adapter_chatperlist_index);
			holder.titleTextView = convertView.findViewById(R.id.adapter_chatperlist_title);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		setViewData(convertView, holder, data.get(position), position);
		return convertView;
	}

	private void setViewData(View view, ViewHolder holder, final IChapter bean, final int position) {
		// Chapters of one book differ by their first paragraph. Both branches set a colour so
		// recycled rows lose the old mark.
		if (chapter != null && bean.getStartParagraphIndex() == chapter.getStartParagraphIndex()) {
			holder.titleTextView.setTextColor(res.getColor(R.color.home_title));
		} else {
			holder.titleTextView.setTextColor(res.getColor(R.color.dialog_comment_title));
		}
		holder.indexTextView.setText((position + 1) + ".");
		holder.titleTextView.setText(bean.getTitle());
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClicked(position, 1, bean, true);
				}
			}
		});
	}

	public class ViewHolder {
		private TextView indexTextView, titleTextView;
	}
}
