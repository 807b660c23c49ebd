/*
 * Shows one message's body, date and sender, taken from the extras that
 * NewMsgCenterFromNetActivity.openMessageInfo packs under messageBody, messageDate and
 * messageFrom.
 */
package com.nq.mdm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.PelnoZo.R;
import com.nq.mdm.operator.ManagementType;

public class MessageInfoActivity extends Activity
{
	private TextView dateView;
	private TextView fromView;
	private TextView bodyView;

	protected void onCreate(Bundle savedInstanceState)
	{
		// Requested before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mdm_msg_info);

		Bundle messageInfo = getIntent().getExtras();

		this.bodyView = ((TextView)findViewById(R.id.textView_body));
		this.dateView = ((TextView)findViewById(R.id.textView_date));
		this.fromView = ((TextView)findViewById(R.id.textView_from));

		String body = messageInfo.getString("messageBody");
		String date = messageInfo.getString("messageDate");
		String from = messageInfo.getString("messageFrom");
		// The sender arrives as a numeric string and is mapped through ManagementType.fromCode. If
		// it is not a number, the exception is printed and the sender view keeps its layout text.
		try {
			int i = Integer.parseInt(from);
			this.fromView.setText(ManagementType.fromCode(i));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		this.bodyView.setText(body);
		this.dateView.setText(date);

		((TextView) findViewById(R.id.custom_title_txt)).setText("消息明细");
	}
}
