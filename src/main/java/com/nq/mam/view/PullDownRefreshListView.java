/*
 * A ListView with a pull-to-refresh header, kept off screen by negative top padding equal to the
 * header's measured height. onScroll records the first visible item. When the list is at its top,
 * onTouchEvent drives a state machine: done, pull down, release to refresh, refreshing. The header
 * is revealed by one third of the finger's travel. The caller's listener runs on release, and the
 * caller ends the refresh with onRefreshComplete. The scroll-listener slot is kept for this class,
 * and a caller's scroll listener is forwarded to. Pulling does nothing until setOnRefreshListener
 * has been called.
 */
package com.nq.mam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.PelnoZo.R;

import java.util.Date;

public class PullDownRefreshListView extends ListView implements
		AbsListView.OnScrollListener {
	
	private LayoutInflater inflater; // 用于添加头部
	private LinearLayout headerView; // 头部的view
	private TextView tipsText; // head的文字提示
	private TextView lastUpdatedText; // head的最后更新时间
	private ImageView arrowImage; // head的箭头图标
	private ProgressBar progressBar; // 进程条
	
	private RotateAnimation flipUpAnim, flipDownAnim; // 箭头向上 // 箭头向下动画；
	
	/**
	 * Set when a gesture is tracked with the list at its top; cleared on ACTION_UP.
	 */
	private boolean touching; // 是否已记录拖动的起始位置
	/**
	 * Set on entering release-to-refresh, so that dragging back to pull-down plays the reverse
	 * flip.
	 */
	private boolean arrowFlipped; // 箭头状态
	/**
	 * Y where tracking began; all drag distances are measured from it.
	 */
	private int downY; // 当head未开始拖动时，记录初始Y坐标
	private OnScrollListener scrollListener; // 重写滚动监听
	private OnRefreshListener refreshListener; // 下拉刷新的监听
	
	/**
	 * Updated by onScroll; 0 means the header row is the top item, which is required to start a
	 * pull.
	 */
	private int firstVisibleItem; // 记录第一项位置
	private int headerWidth, headerHeight; // head的宽和高
	
	/**
	 * State values driven by onTouchEvent and rendered by updateHeaderState.
	 */
	private final static int PULL_DOWN = 1, // 下拉刷新的状态
			RELEASE_TO_REFRESH = 0, // 松开刷新的状态
			PULLING_DOWN_REFRESHING = 2, // 正在刷新的状态
			REFRESH_DONE = 3, RELEASE_DOWN = 4
	;
	private int state; // 记录当前状态
	/**
	 * False until a refresh listener is set; while false, touches go straight to ListView.
	 */
	private boolean refreshEnabled; // 是否准备好下拉刷新
	
	public PullDownRefreshListView(Context context) {
		super(context);
		initHeader(context);
	}
	
	public PullDownRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader(context);
	}
	
	private void initHeader(Context context) {
		// 设置透明的缓存背景色
		setCacheColorHint(context.getResources().getColor(R.color.transparent));
		inflater = LayoutInflater.from(context);
		// 找到你要添加的header布局
		headerView = (LinearLayout) inflater.inflate(
				R.layout.mam_app_list_header, null);
		
		arrowImage = (ImageView) headerView.findViewById(R.id.head_arrowImageView);
		arrowImage.setMinimumWidth(70);
		arrowImage.setMinimumHeight(50);
		progressBar = (ProgressBar) headerView.findViewById(R.id.head_progressBar);
		tipsText = (TextView) headerView.findViewById(R.id.head_tipsTextView);
		lastUpdatedText = (TextView) headerView.findViewById(
				R.id.head_lastUpdatedTextView);
		
		// 测量头部的宽高
		ViewGroup.LayoutParams lp = headerView.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
		}
		int width = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
		int height = lp.height;
		// A fixed positive layout height is measured exactly; otherwise an unspecified spec yields
		// the content's natural height.
		if (height > 0) {
			headerView.measure(width, MeasureSpec
					.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		} else {
			headerView.measure(width, MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED));
		}
		headerHeight = headerView.getMeasuredHeight();
		headerWidth = headerView.getMeasuredWidth();
		
		// Padding of minus the height pushes the header fully out of view; for example, height 60
		// gives padding -60.
		headerView.setPadding(0, headerHeight * -1, 0, 0);
		headerView.invalidate();
		
		Log.v("size", "width:" + headerWidth + " height:" + headerHeight);
		
		// 添加到顶部
		addHeaderView(headerView, null, false);
		
		// 超级重要, 否则不会有滚动事件
		super.setOnScrollListener(this);
		
		// 箭头朝上的动画
		flipUpAnim = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnim.setInterpolator(new LinearInterpolator());
		flipUpAnim.setDuration(250);
		// fillAfter keeps the arrow rotated after the animation ends.
		flipUpAnim.setFillAfter(true);
		
		// 箭头朝下的动画
		flipDownAnim = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnim.setInterpolator(new LinearInterpolator());
		flipDownAnim.setDuration(200);
		flipDownAnim.setFillAfter(true);
		
		// 记录状态
		state = REFRESH_DONE;
		refreshEnabled = false;// 不允许刷新
	}
	
	/**
	 * Applies the visuals for the current state; callers set state first. The arrow hidden while
	 * refreshing stays hidden in done, until pull-down or release shows it again.
	 */
	private void updateHeaderState() {
		switch (state) {
		// 完成状态
			case REFRESH_DONE:
				// 隐藏头部
				headerView.setPadding(0, headerHeight * -1, 0, 0);
				// 进程条动画
				progressBar.setVisibility(View.GONE);
				// 提示标题动画
				tipsText.setText(getContext().getString(
						R.string.app_pulldown_to_refresh));
				// 更新状态显示
				lastUpdatedText.setVisibility(View.VISIBLE);
				// 清空动画
				arrowImage.clearAnimation();
				// 替换图片
				arrowImage.setImageResource(R.drawable.mam_pull_down_arrow);
				Log.v("listview", "当前状态，done");
				break;
			// 正在刷新
			case PULLING_DOWN_REFRESHING:
				// 完全显示头部
				headerView.setPadding(0, 0, 0, 0);
				// 显示进程条
				progressBar.setVisibility(View.VISIBLE);
				// 隐藏箭头
				arrowImage.clearAnimation();
				arrowImage.setVisibility(View.GONE);
				// 提示标题
				tipsText.setText(getContext().getString(
						R.string.app_pulldown_refreshing));
				// 更新状态
				lastUpdatedText.setVisibility(View.VISIBLE);
				
				Log.v("listview", "当前状态,正在刷新...");
				break;
			// 松开刷新状态
			case RELEASE_TO_REFRESH:
				// 外露箭头
				arrowImage.setVisibility(View.VISIBLE);
				// 隐藏进程条
				progressBar.setVisibility(View.GONE);
				tipsText.setVisibility(View.VISIBLE);
				lastUpdatedText.setVisibility(View.VISIBLE);
				// 清空动画
				arrowImage.clearAnimation();
				// 开始箭头向上动画
				arrowImage.startAnimation(flipUpAnim);
				tipsText.setText(getContext().getString(
						R.string.app_release_to_refresh));
				Log.v("listview", "当前状态，松开刷新");
				break;
			
			// 下拉刷新状态，显示下拉标志
			case PULL_DOWN:
				progressBar.setVisibility(View.GONE);
				tipsText.setVisibility(View.VISIBLE);
				lastUpdatedText.setVisibility(View.VISIBLE);
				// 清空动画
				arrowImage.clearAnimation();
				arrowImage.setVisibility(View.VISIBLE);
				// 如果是从松开刷新状态回来，则显示向下逆转动画
				if (arrowFlipped) {
					arrowFlipped = false;
					arrowImage.clearAnimation();
					arrowImage.startAnimation(flipDownAnim);
				}
				tipsText.setText(getContext().getString(
						R.string.app_pulldown_to_refresh));
				Log.v("listview", "当前状态，下拉刷新");
				break;
		}
	}
	
	/**
	 * Called by the owner when its refresh work ends; it stamps the update time and hides the
	 * header.
	 */
	public final void onRefreshComplete() {
		state = REFRESH_DONE;
		// 更新状态
		lastUpdatedText.setText(getContext().getString(
						R.string.app_last_update) + ":"
						+ new Date().toLocaleString());
		updateHeaderState();
	}
	
	/**
	 * Stamps the time before setting the adapter, so the header shows a time from the start.
	 */
	public final void bindAdapter(BaseAdapter adapter) {
		// 在这里更新最后更新时间
		lastUpdatedText.setText(getContext().getString(
				R.string.app_last_update) + ":"
				+ new Date().toLocaleString());
		super.setAdapter(adapter);
	}
	
	public final void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
		// Setting any listener turns pulling on; it is never turned off in this class.
		refreshEnabled = true;// 一设立监听，就允许刷新
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event still reaches super at the end, so the list scrolls normally with or without
		// a pull.
		if (refreshEnabled) {// 启用下拉刷新
			switch (event.getAction()) {
				// 触摸屏幕事件
				case MotionEvent.ACTION_DOWN:
					// 滚到顶部的时候
					if (firstVisibleItem == 0 && !touching) {
						touching = true;
						// 记录初始的Y值
						downY = (int) event.getY();
						Log.v("listview", "在down时候记录当前位置‘");
					}
					break;
				// 手指松开
				case MotionEvent.ACTION_UP:
					// 列表正在刷新时状态保持不变
					if (state != PULLING_DOWN_REFRESHING
							&& state != RELEASE_DOWN) {
						// 如果下拉刷新状态到done状态
						if (state == PULL_DOWN) {
							state = REFRESH_DONE;
							updateHeaderState();
							Log.v("listview", "由下拉刷新状态，到done状态");
						}
						// 如果松开刷新状态，到刷新状态
						if (state == RELEASE_TO_REFRESH) {
							state = PULLING_DOWN_REFRESHING;
							updateHeaderState();
							// 调用刷新方法
							if (refreshListener != null) {
								refreshListener.onRefresh();
							}
							Log.v("listview", "由松开刷新状态，到done状态");
						}
					}
					touching = false;
					arrowFlipped = false;
					break;
				
				// 滑动
				case MotionEvent.ACTION_MOVE:
					int moveY = (int) event.getY();
					// 滚到顶部时记录位置，否则正常显示列表数据
					if (!touching && firstVisibleItem == 0) {
						Log.v("listview", "在move时候记录下位置");
						touching = true;
						downY = moveY;
					}
					// 当列表未刷新并已经滚到顶部、正列表在滑动
					if (state != PULLING_DOWN_REFRESHING && touching
							&& state != RELEASE_DOWN) {
						// 如果是松开刷新状态
						if (state == RELEASE_TO_REFRESH) {
							// Keeps the list pinned at its top while the header is being dragged.
							setSelection(0);
							// For headerHeight 60, a drag of 150 gives 50, below 60, so the state
							// goes back to pull-down; a drag of 180 gives 60 and stays in release.
							if (((moveY - downY) / 3 < headerHeight)
									&& (moveY - downY) > 0) {
								state = PULL_DOWN;
								updateHeaderState();
								Log.v("listview", "由松开刷新状态转变到下拉刷新状态");
							} else if (moveY - downY <= 0) {
								state = REFRESH_DONE;
								updateHeaderState();
								Log.v("listview", "由松开刷新状态转变到done状态");
							}
						}
						// 如果是下拉刷新状态，向下拖动
						if (state == PULL_DOWN) {
							setSelection(0);
							// 拖动距离的三分之一达到头部高度时转为松开刷新
							if ((moveY - downY) / 3 >= headerHeight) {
								state = RELEASE_TO_REFRESH;
								arrowFlipped = true;
								updateHeaderState();
								Log.v("listview", "由done或者下拉刷新状态转变到松开刷新");
							} else if (moveY - downY <= 0) {
								state = REFRESH_DONE;
								updateHeaderState();
								Log.v("listview", "由DOne或者下拉刷新状态转变到done状态");
							}
						}
						
						// done状态下
						if (state == REFRESH_DONE && (moveY - downY) > 0) {
							state = PULL_DOWN;
							updateHeaderState();
						}
						// 更新头部的布局参数
						if (state == PULL_DOWN) {
							// For height 60 and a drag of 90, the padding is -60 + 30 = -30, so
							// half the header shows.
							headerView.setPadding(
									0,
									headerHeight * -1 + (moveY - downY) / 3,
									0, 0);
						}
						if (state == RELEASE_TO_REFRESH) {
							// Uses the same formula as pull-down, so the header keeps following
							// the finger past full height.
							headerView.setPadding(0, (moveY - downY) / 3
									- headerHeight, 0, 0);
						}
					}
					break;
			}
		}// 非下拉刷新
		return super.onTouchEvent(event);
	}
	
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}
}
