// Stand-in for the EasyRefreshLayout library (no registry serves it): a small pull-to-refresh and
// load-more container around one content view, with plain text header and footer.
package com.ajguan.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pulling down while the content is at its top, or autoRefresh(), calls onRefreshing; the content
 * RecyclerView scrolled to its end calls onLoadMore while the model is COMMON_MODEL.
 * refreshComplete() and closeLoadView() end those states.
 */
public class EasyRefreshLayout extends LinearLayout {

	public interface EasyEvent {
		void onLoadMore();

		void onRefreshing();
	}

	private final List<EasyEvent> events = new ArrayList<>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final int touchSlop;
	private final int pullDistance;
	private TextView header;
	private TextView footer;
	private View content;
	private LoadModel loadModel = LoadModel.NONE;
	private boolean refreshing;
	private boolean loading;
	private float startY;

	public EasyRefreshLayout(Context context) {
		this(context, null);
	}

	public EasyRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		pullDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		content = getChildAt(0);
		LayoutParams lp = (LayoutParams) content.getLayoutParams();
		lp.height = 0;
		lp.weight = 1;
		header = newBar();
		footer = newBar();
		addView(header, 0);
		addView(footer);
		RecyclerView list = findList(content);
		if (list != null) {
			list.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					if (dy > 0 && !recyclerView.canScrollVertically(1)) {
						startLoadMore();
					}
				}
			});
		}
	}

	private TextView newBar() {
		TextView bar = new TextView(getContext());
		bar.setGravity(Gravity.CENTER);
		int padding = pullDistance / 5;
		bar.setPadding(padding, padding, padding, padding);
		bar.setVisibility(GONE);
		bar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return bar;
	}

	private static RecyclerView findList(View view) {
		if (view instanceof RecyclerView) {
			return (RecyclerView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				RecyclerView list = findList(group.getChildAt(i));
				if (list != null) {
					return list;
				}
			}
		}
		return null;
	}

	/**
	 * True when the view or one inside it is scrolled away from its top.
	 */
	private static boolean canScrollUp(View view) {
		if (view.canScrollVertically(-1)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (canScrollUp(group.getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	public void addEasyEvent(EasyEvent event) {
		events.add(event);
	}

	public void setLoadMoreModel(LoadModel loadModel) {
		this.loadModel = loadModel;
	}

	/**
	 * Calls onRefreshing a moment later, so listeners added after this call still hear it.
	 */
	public void autoRefresh() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				startRefresh();
			}
		});
	}

	public void refreshComplete() {
		refreshing = false;
		header.setVisibility(GONE);
	}

	public void closeLoadView() {
		loading = false;
		footer.setVisibility(GONE);
	}

	private void startRefresh() {
		if (refreshing) {
			return;
		}
		refreshing = true;
		header.setText("正在刷新…");
		header.setVisibility(VISIBLE);
		for (EasyEvent event : new ArrayList<>(events)) {
			event.onRefreshing();
		}
	}

	private void startLoadMore() {
		if (loadModel != LoadModel.COMMON_MODEL || loading || refreshing) {
			return;
		}
		loading = true;
		footer.setText("正在加载…");
		footer.setVisibility(VISIBLE);
		for (EasyEvent event : new ArrayList<>(events)) {
			event.onLoadMore();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			startY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			return !refreshing && ev.getY() - startY > touchSlop && !canScrollUp(content);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getY() - startY;
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				startY = ev.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!refreshing && dy > touchSlop && !canScrollUp(content)) {
					header.setText(dy > pullDistance ? "松开刷新" : "下拉刷新");
					header.setVisibility(VISIBLE);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (!refreshing) {
					if (dy > pullDistance && ev.getActionMasked() == MotionEvent.ACTION_UP) {
						startRefresh();
					} else {
						header.setVisibility(GONE);
					}
				}
				return true;
		}
		return super.onTouchEvent(ev);
	}
}
