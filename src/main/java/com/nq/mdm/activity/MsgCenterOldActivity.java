/*
 * An older message center with two pages in a ViewPager: a pull-to-refresh custom-message list
 * with a footer, and a system-message list. Each list shows an empty layout with refresh and
 * loading views while it has no rows. Refresh, footer and click events go to helper listeners that
 * use the package-visible fields directly. Loading starts through loadMessages, which hands a task
 * the page to fetch. Back first returns to the first page before leaving.
 */
package com.nq.mdm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.PelnoZo.R;
import com.nq.mam.view.PullDownRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MsgCenterOldActivity extends Activity {
  TextView typeNameText;
  PullDownRefreshListView msgListView;
  TextView emptyText;
  View footerView;
  TextView footerText;
  ViewGroup footerLayout;
  private ViewGroup emptyLayout;
  ViewGroup emptyRefreshLayout;
  ViewGroup emptyLoadingLayout;
  PullDownRefreshListView sysListView;
  private ViewGroup sysEmptyLayout;
  ViewGroup sysEmptyRefreshLayout;
  ViewGroup sysEmptyLoadingLayout;
  TextView sysEmptyText;
  private ViewPager pager;
  private List pageViews = new ArrayList();
  /**
   * Package-visible, like the other plain fields, so the adapters, listeners and load task given
   * this activity can read and fill them.
   */
  List customMsgs = new ArrayList();
  List sysMsgs = new ArrayList();
  int currentPage = 0;
  /**
   * loadedPage starts at -1, below the page number 1 that onCreate asks for. sysLoading starts
   * false.
   */
  int loadedPage = -1;
  boolean sysLoading = false;

  protected void onCreate(Bundle savedInstanceState)
  {
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.mdm_msg_center);
    ((TextView)findViewById(R.id.custom_title_txt)).setText(getString(R.string.msg_center_title));
    this.typeNameText = ((TextView)findViewById(R.id.msglist_type_name));
    this.typeNameText.setText(getString(R.string.msg_center_msg_custormtype));

    this.pager = ((ViewPager)findViewById(R.id.vPager));
    LayoutInflater inflater = getLayoutInflater();

    this.footerView = inflater.inflate(R.layout.mdm_msg_list_footer, null);
    this.footerText = ((TextView)this.footerView.findViewById(R.id.textView_footer));
    this.footerLayout = ((ViewGroup)this.footerView
      .findViewById(R.id.layout_footer));
    this.footerLayout.setOnClickListener(new FooterClickListener(this));

    View pageView = inflater.inflate(R.layout.mdm_msg_list, null);

    this.msgListView = ((PullDownRefreshListView)pageView.findViewById(R.id.listView_msg_list));
    this.emptyLayout = ((ViewGroup)pageView.findViewById(R.id.layout_empty));
    // The list shows emptyLayout in place of its rows while its adapter reports no items.
    this.msgListView.setEmptyView(this.emptyLayout);
    this.emptyRefreshLayout = ((ViewGroup)pageView.findViewById(R.id.layout_empty_refresh));
    this.emptyLoadingLayout = ((ViewGroup)pageView.findViewById(R.id.layout_empty_loading));
    this.emptyText = ((TextView)pageView.findViewById(R.id.textView_empty));
    this.emptyText.setText(getString(R.string.msg_center_no_data_click_refresh));
    this.emptyRefreshLayout.setOnClickListener(new EmptyRefreshListener(this));

    // The first load is started before the footer, adapter and refresh listener are attached to
    // the custom list.
    loadMessages(1);

    // Only the custom list gets a footer; the system page below has none.
    this.msgListView.addFooterView(this.footerView);
    this.msgListView.bindAdapter(new MsgListAdapter(this));
    this.msgListView.setScrollbarFadingEnabled(false);
    this.msgListView.setVerticalScrollBarEnabled(false);
    this.msgListView.setOnRefreshListener(new RefreshListener(this));
    this.pageViews.add(pageView);

    // The system page uses its own layout but the same view ids, so the lookups below mirror the
    // custom page.
    pageView = inflater.inflate(R.layout.mdm_msg_sys_list, null);

    this.sysListView = ((PullDownRefreshListView)pageView.findViewById(R.id.listView_msg_list));
    this.sysEmptyLayout = ((ViewGroup)pageView.findViewById(R.id.layout_empty));
    this.sysListView.setEmptyView(this.sysEmptyLayout);
    this.sysEmptyRefreshLayout = ((ViewGroup)pageView.findViewById(R.id.layout_empty_refresh));
    this.sysEmptyLoadingLayout = ((ViewGroup)pageView.findViewById(R.id.layout_empty_loading));
    this.sysEmptyText = ((TextView)pageView.findViewById(R.id.textView_empty));
    this.sysEmptyText.setText(getString(R.string.msg_center_no_data_click_refresh));
    this.sysEmptyRefreshLayout.setOnClickListener(new SysEmptyRefreshListener(this));

    this.sysListView.bindAdapter(new SecondaryMsgListAdapter(this));
    this.sysListView.setScrollbarFadingEnabled(false);
    this.sysListView.setVerticalScrollBarEnabled(false);
    this.sysListView.setOnRefreshListener(new SysRefreshListener(this));
    this.pageViews.add(pageView);

    // Page views were added custom first, so index 0 is the custom list and index 1 the system
    // list.
    this.pager.setAdapter(new MsgCenterOldPagerAdapter(this, this.pageViews));
    this.pager.setOnPageChangeListener(new OldPageChangeListener(this));
  }

  public void onBackPressed()
  {
    // On any page after the first, back jumps to page 0 and consumes the press. Only on page 0
    // does the default back run; for example, currentPage 1 leads to setCurrentItem(0) and no
    // finish.
    if (this.currentPage > 0) {
      this.pager.setCurrentItem(0);
      return;
    }
    super.onBackPressed();
  }

  final void loadMessages(int page) {
    // The task receives two Integers, -1 and the requested page, so the call from onCreate passes
    // {-1, 1}.
    new MsgLoadTask(this).execute(new Integer[] { Integer.valueOf(-1), Integer.valueOf(page) });
  }
}
