package com.PelnoZo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.nq.mam.install.FileUtil;
import com.nq.mdm.activity.push.AppSettings;
import com.nq.mdm.policy.DialogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

// 普查小区码管理界面
public class RegManage extends Activity {

	private Button addButton;
	ListView listView;
	List regCodes = new ArrayList();

	private Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reg_manage);
		listView = (ListView) findViewById(R.id.listView);
		addButton = (Button) findViewById(R.id.button_add);
		addButton.setOnClickListener(new AddRegClickListener(this));

		regCodes.clear();
		// 读取配置文件
		String path = Environment.getExternalStorageDirectory().getPath()
				+ "/sso";
		path += "/mdm_auto_account.xml";
		File file = new File(path);
		// 文件不存在则初始化该文件
		if (!file.exists()) {
			FileUtil.updatePassword(getApplicationContext(), null);
			file = new File(path);
		}
		if (file.exists()) {
			InputStream inputStream = null;
			try {
				inputStream = new FileInputStream(file);
				Element doc = DocumentBuilderFactory.newInstance()
						.newDocumentBuilder()
						.parse(new InputSource(inputStream))
						.getDocumentElement();
				NodeList childNodes = doc.getElementsByTagName("RegionCode");
				for (int i = 0; i < childNodes.getLength(); i++) {
					String regionCode = ((Element) childNodes.item(i))
							.getAttribute("value");
					regCodes.add(regionCode);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
					}
				}
			}
		}
		if (regCodes.size() == 0) {
			addButton.setEnabled(false);
		}
		listView.setAdapter(new RegListAdapter(this));
		if (!AppSettings.getInstance(this).isDeviceRegistered()) {
			// 未注册
			DialogUtil.showAlert(this, "错误", "设备未注册，请先进行注册！",
					new FinishCallback(this));
		} else {
			handler.postDelayed(new ShowAddDialogTask(this), 200);
		}
	}
}
