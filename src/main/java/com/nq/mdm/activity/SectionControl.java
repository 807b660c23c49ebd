/*
 * Compound view that lets the user pick a section from a list loaded over the network. The
 * constructor inflates the layout, wires the refresh button and list, and starts a SectionLoadTask
 * at once; the task fills the shared sections list and updates the adapter. While loading, the
 * progress bar shows, the refresh button is hidden and the list is disabled, and the task's
 * completion restores them. A tap on a row passes that section to the SectionSelectListener given
 * to the constructor.
 */
package com.nq.mdm.activity;

import android.content.Context;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.PelnoZo.R;
import com.nq.mdm.operator.AppConfig;
import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.policy.SharedPreferenceUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public final class SectionControl extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener
{
	Context context;
	Button refreshButton;
	ProgressBar loadingBar;
	ListView sectionList;
	SectionAdapter adapter;
	/**
	 * Shared with the adapter and refilled by SectionLoadTask; it must stay the same object for
	 * the adapter to see the changes.
	 */
	List sections;
	private SharedPreferenceUtil sessionStore;
	private SectionSelectListener listener;
	String regionCode;
	public static final String sectionUrl = AppConfig.BASE_PATH + "Section/section.xml";

	public SectionControl(Context context, String regionCode, SectionSelectListener listener)
	{
		super(context);
		this.context = context;
		this.listener = listener;
		this.sessionStore = SharedPreferenceUtil.getInstance();
		this.sessionStore.init(this.context);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.section_control, this);
		this.refreshButton = ((Button)findViewById(R.id.button_refresh));
		this.refreshButton.setOnClickListener(this);
		this.loadingBar = ((ProgressBar)findViewById(R.id.bar_load));
		this.sectionList = ((ListView)findViewById(R.id.listView_section));
		this.sectionList.setEmptyView(findViewById(R.id.empty));
		this.sectionList.setOnItemClickListener(this);
		if (this.sections == null) {
			this.sections = new ArrayList();
		}
		this.adapter = new SectionAdapter(this, getContext(), this.sections);
		this.sectionList.setAdapter(this.adapter);
		this.regionCode = regionCode;

		// The region code has to be stored before loading, since the task builds its URL from it.
		loadSections();
	}
	private void loadSections(){
		loadingBar.setVisibility(View.VISIBLE);
		refreshButton.setVisibility(View.GONE);
		sectionList.setEnabled(false);
		new SectionLoadTask(this).execute(new Void[0]);
	}
	/**
	 * Builds one section per Major element, with MajorCode, MajorName and MajorFullName child tags
	 * filling its fields; each section is added at the Major end tag. Any exception while parsing
	 * makes the method return null rather than a partial list.
	 */
	static List parseSections(InputStream is) {  
		List sections = null;
		MajorItem item = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "utf-8");
			for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser
					.next())
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					sections = new ArrayList();
					break;
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("Major")) {
						item = new MajorItem();
					} else if (parser.getName().equals("MajorCode")) {
						item.setCode(parser.nextText());
					} else if (parser.getName().equals("MajorName")) {
						item.setName(parser.nextText());
					} else if (parser.getName().equals("MajorFullName")) {
						item.setFullName(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equals("Major")) {
						sections.add(item);
						item = null;
					}
					break;
				default:
					break;
				} 
		} catch (Exception e) {
			MdmLogger.error("SectionControl",e.getMessage());
			e.printStackTrace();
			return null;
		}
		return sections;
	}
	public final void onClick(View view){
		switch (view.getId()) {
		case R.id.button_refresh:
			loadSections();
			break;
		default:
			break;
		}
	}
	protected final void onDetachedFromWindow(){
		super.onDetachedFromWindow();
		// Empties the shared list when the view leaves the window.
		this.sections.clear();
	}
	public final void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		MajorItem section = (MajorItem)adapter.getItemAtPosition(position);
		// Does nothing when no listener was given.
		if (listener != null)
			listener.onSectionSelected(section);
		
	}
}
