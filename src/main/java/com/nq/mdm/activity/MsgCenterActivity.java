/*
 * Sets up a two-page message center: a ViewPager holding a custom-message list and a
 * system-message list, with two buttons above it whose click listeners are tied to the pages. The
 * page-change listener and the autoSwitch flag, which disableAutoSwitch clears, are shared with
 * those helper classes through package-visible fields.
 */
package com.nq.mdm.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.PelnoZo.R;
import com.nq.mam.view.MsgListPage;

import java.util.ArrayList;
import java.util.List;

public class MsgCenterActivity extends ExitableActivity
{
  ViewPager viewPager;
  Button customButton;
  Button systemButton;
  private MsgListPage customPage;
  private MsgListPage systemPage;
  List pages = new ArrayList();
  /**
   * Starts true. disableAutoSwitch is the only code here that changes it, and nothing here sets it
   * back.
   */
  boolean autoSwitch = true;
  private final View.OnClickListener customClickListener = new CustomTabClickListener(this);
  private final View.OnClickListener systemClickListener = new SystemTabClickListener(this);

  static void disableAutoSwitch(MsgCenterActivity activity)
  {
    activity.autoSwitch = false;
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.mdm_new_msg_center);
    this.customButton = ((Button)findViewById(R.id.radioButton_Custorm));
    // The custom button starts selected because the custom page is added first and so becomes page
    // 0.
    this.customButton.setSelected(true);
    this.customButton.setOnClickListener(this.customClickListener);
    this.systemButton = ((Button)findViewById(R.id.radioButton_System));
    this.systemButton.setOnClickListener(this.systemClickListener);
    ((TextView)findViewById(R.id.custom_title_txt)).setText(getString(R.string.msg_center_title));

    this.viewPager = ((ViewPager)findViewById(R.id.vPager));

    View pageView = View.inflate(this, R.layout.mdm_msg_list, null);
    // MsgListPage gets 1 for the custom list and 2 for the system list. The order of the two add
    // calls fixes their pager indices at 0 and 1.
    this.customPage = new MsgListPage(this, pageView, 1);
    this.pages.add(pageView);
    pageView = View.inflate(this, R.layout.mdm_msg_list, null);
    this.systemPage = new MsgListPage(this, pageView, 2);
    this.pages.add(pageView);

    this.viewPager.setAdapter(new ViewPagerAdapter(this, this.pages));
    this.viewPager.setOnPageChangeListener(new MsgPageChangeListener(this));
  }
}
