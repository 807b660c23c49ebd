/*
 * Two-page message center with a custom list and a system list. Each page has a pull-to-refresh
 * list, a load-more footer, and an empty layout with refresh and loading views. Two buttons above
 * the ViewPager and a page-change listener keep the selected tab in step. Helper listeners,
 * adapters and a load task reach the shared state (message lists, loaded-page counters, selected
 * tab and autoSwitch) through package-visible fields. A single load task starts once both pages
 * are built, and messages open in MessageInfoActivity through openMessageInfo.
 */
package com.nq.mdm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.PelnoZo.R;
import com.nq.mam.view.PullDownRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class NewMsgCenterFromNetActivity extends Activity
{
  ViewPager pager;
  private View customFooter;
  private View sysFooter;
  TextView customFooterText;
  TextView sysFooterText;
  ViewGroup customFooterLayout;
  ViewGroup sysFooterLayout;
  PullDownRefreshListView customListView;
  PullDownRefreshListView sysListView;
  private ViewGroup customEmptyLayout;
  ViewGroup customRefreshLayout;
  ViewGroup customLoadingLayout;
  private ViewGroup sysEmptyLayout;
  ViewGroup sysRefreshLayout;
  ViewGroup sysLoadingLayout;
  TextView customEmptyText;
  TextView sysEmptyText;
  Button customButton;
  Button sysButton;
  /**
   * Both counters start at -1. selectedTab starts at 0, the custom page, matching the custom
   * button that onCreate marks as selected.
   */
  int customLoadedPage = -1;
  int sysLoadedPage = -1;
  int selectedTab = 0;
  private List pageViews = new ArrayList();
  List customMsgs = new ArrayList();
  List sysMsgs = new ArrayList();
  /**
   * Starts true. disableAutoSwitch is the only code here that clears it, and nothing here resets
   * it.
   */
  boolean autoSwitch = true;
  private final View.OnClickListener customClickListener = new ShowFirstPageClickListener(this);
  private final View.OnClickListener sysClickListener = new ShowSecondPageClickListener(this);

  /**
   * Packs the message under the keys MessageInfoActivity reads. from should be a decimal sender
   * code, because that screen passes it to Integer.parseInt and leaves the sender blank otherwise.
   */
  static void openMessageInfo(NewMsgCenterFromNetActivity activity, String body, String date, String from)
  {
    Intent intent = new Intent(activity, MessageInfoActivity.class);
    Bundle bundle = new Bundle();
    bundle.putString("messageBody", body);
    bundle.putString("messageDate", date);
    bundle.putString("messageFrom", from);
    intent.putExtras(bundle);
    activity.startActivity(intent);
  }

  static void disableAutoSwitch(NewMsgCenterFromNetActivity activity)
  {
    activity.autoSwitch = false;
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.mdm_new_msg_center);
    ((TextView)findViewById(R.id.custom_title_txt)).setText(getString(R.string.msg_center_title));
    this.customButton = ((Button)findViewById(R.id.radioButton_Custorm));
    this.customButton.setSelected(true);
    this.customButton.setOnClickListener(this.customClickListener);
    this.sysButton = ((Button)findViewById(R.id.radioButton_System));
    this.sysButton.setOnClickListener(this.sysClickListener);

    this.pager = ((ViewPager)findViewById(R.id.vPager));
    // customInflater and sysInflater both hold the activity's layout inflater; the two names only
    // group the two page builds.
    LayoutInflater customInflater = getLayoutInflater();

    // Each list gets its own footer view, because a view can have only one parent.
    this.customFooter = customInflater.inflate(R.layout.mdm_msg_list_footer, null);
    this.customFooterText = ((TextView)this.customFooter.findViewById(R.id.textView_footer));
    this.customFooterLayout = ((ViewGroup)this.customFooter
      .findViewById(R.id.layout_footer));
    this.customFooterLayout.setOnClickListener(new LoadMoreListClickListener(this));

    View pageView = customInflater.inflate(R.layout.mdm_msg_list, null);

    this.customListView = ((PullDownRefreshListView)pageView.findViewById(R.id.listView_msg_list));
    this.customEmptyLayout = ((ViewGroup)pageView.findViewById(R.id.layout_empty));
    // The list shows customEmptyLayout in place of its rows while its adapter has no items.
    this.customListView.setEmptyView(this.customEmptyLayout);
    this.customRefreshLayout = ((ViewGroup)pageView.findViewById(R.id.layout_empty_refresh));
    this.customLoadingLayout = ((ViewGroup)pageView.findViewById(R.id.layout_empty_loading));
    this.customEmptyText = ((TextView)pageView.findViewById(R.id.textView_empty));
    this.customEmptyText.setText(getString(R.string.msg_center_no_data_click_refresh));
    this.customRefreshLayout.setOnClickListener(new RefreshListClickListener(this));

    this.customListView.addFooterView(this.customFooter);
    this.customListView.bindAdapter(new MessageListAdapter(this));
    this.customListView.setScrollbarFadingEnabled(false);
    this.customListView.setVerticalScrollBarEnabled(false);
    this.customListView.setOnRefreshListener(new PrimaryRefreshListener(this));

    // Only the custom list gets an item-click listener.
    this.customListView.setOnItemClickListener(new EmptyItemClickListener(this));

    this.pageViews.add(pageView);

    LayoutInflater sysInflater = getLayoutInflater();

    this.sysFooter = sysInflater.inflate(R.layout.mdm_msg_list_footer, null);
    this.sysFooterText = ((TextView)this.sysFooter.findViewById(R.id.textView_footer));
    this.sysFooterLayout = ((ViewGroup)this.sysFooter
      .findViewById(R.id.layout_footer));
    this.sysFooterLayout.setOnClickListener(new LoadMoreSecondClickListener(this));

    pageView = sysInflater.inflate(R.layout.mdm_msg_list, null);

    this.sysListView = ((PullDownRefreshListView)pageView.findViewById(R.id.listView_msg_list));
    this.sysEmptyLayout = ((ViewGroup)pageView.findViewById(R.id.layout_empty));
    this.sysListView.setEmptyView(this.sysEmptyLayout);
    this.sysRefreshLayout = ((ViewGroup)pageView.findViewById(R.id.layout_empty_refresh));
    this.sysLoadingLayout = ((ViewGroup)pageView.findViewById(R.id.layout_empty_loading));
    this.sysEmptyText = ((TextView)pageView.findViewById(R.id.textView_empty));
    this.sysEmptyText.setText(getString(R.string.msg_center_no_data_click_refresh));
    this.sysRefreshLayout.setOnClickListener(new RefreshSecondClickListener(this));
    // Only the system list hides its refresh and loading views at first; the
    // custom list keeps them visible.
    this.sysRefreshLayout.setVisibility(View.GONE);
    // The system page hides both views while the custom page keeps its own visible.
    this.sysLoadingLayout.setVisibility(View.GONE);

    this.sysListView.addFooterView(this.sysFooter);
    this.sysListView.bindAdapter(new SysMessageListAdapter(this));
    this.sysListView.setScrollbarFadingEnabled(false);
    this.sysListView.setVerticalScrollBarEnabled(false);
    this.sysListView.setOnRefreshListener(new ReloadListener(this));
    this.pageViews.add(pageView);
    // The load task is started with -1 and 1 after both lists and their adapters exist, but before
    // the pager adapter is set.
    new MessageLoadTask(this).execute(new Integer[] { Integer.valueOf(-1), Integer.valueOf(1) });

    // Page views were added custom first, so pager indices 0 and 1 line up with the custom and
    // system buttons.
    this.pager.setAdapter(new ViewPagerAdapter(this, this.pageViews));
    this.pager.setOnPageChangeListener(new PageChangeListener(this));
  }
}
