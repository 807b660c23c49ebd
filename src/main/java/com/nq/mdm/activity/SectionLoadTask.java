/*
 * Background loader for SectionControl: it downloads the section XML for the control's region
 * code, parses it with SectionControl.parseSections and copies the result into the control's list
 * on the main thread. onPreExecute only warns with a toast when the region code is empty and does
 * not stop the request. Any failure yields a null result, which leaves the existing list as it
 * was.
 */
package com.nq.mdm.activity;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.PelnoZo.R;
import com.nq.mdm.operator.MdmLogger;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

final class SectionLoadTask extends AsyncTask
{
	X509HostnameVerifier hostnameVerifier;
	final SectionControl owner;

	SectionLoadTask(SectionControl owner)
	{
		this.owner = owner;
	}

	private List fetchSections()
	{
		List result = null;
		HttpClient client = null;
		try {
			// The region code is formatted into the section_get_url string resource.
			String url = this.owner.context.getString(R.string.section_get_url, new Object[] { this.owner.regionCode });
			HttpGet get = new HttpGet(url);
			client = createHttpClient();
			HttpResponse response = client.execute(get);
			if (response != null) {
				HttpEntity entity = response.getEntity();
				InputStream is = entity.getContent();
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
				String body = "";
				// readLine drops line endings, so the lines are joined with no separator; the
				// reader decodes with the platform default charset before the text is re-encoded
				// as UTF-8 for the parser.
				for(;;){
					String line = bufferedReader.readLine();
					if (line == null)
						break;
					body = body + line;
				}
				MdmLogger.debug("SectionControl", "" + body);
				ByteArrayInputStream bais = new ByteArrayInputStream(body.getBytes("UTF-8"));
				return SectionControl.parseSections(bais);
			}

			MdmLogger.debug("SectionControl", "");
		}
		catch(Exception e) {
			MdmLogger.error("SectionControl", e.getMessage());
			e.printStackTrace();
		}
		finally {
			// Shuts the connection manager down on every path, including the return after parsing.
			if (client != null)
				client.getConnectionManager().shutdown();
		}
		return result;
	}

	/**
	 * Builds a client with HTTP 1.1 and UTF-8 content, port 80 for http and port 443 for https
	 * with the default SSL socket factory, over a thread-safe connection manager; if building it
	 * throws, a plain DefaultHttpClient is returned instead.
	 */
	private HttpClient createHttpClient()
	{
		DefaultHttpClient client;
		try
		{
			//使用系统默认的证书与主机名校验
			SSLSocketFactory sslFactory = SSLSocketFactory.getSocketFactory();

			//定义http参数与http协议
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params,"UTF-8");

			//创建https模式管理器
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", sslFactory, 443)); //https

			//创建多线程httpclient对象
			ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);

			//得到所需的httpclient对象
			client = new DefaultHttpClient(cm, params);
		}
		catch(Exception e)
		{
			MdmLogger.debug("SectionControl", "创建HttpClient对象失败，尝试创建普通HttpClient对象");
			e.printStackTrace();
			client = new DefaultHttpClient();
		}
		return client;
	}
	protected final Object doInBackground(Object[] params)
	{
		return fetchSections();
	}

	protected final void onPostExecute(Object result)
	{
		List sections = (List)result;
		super.onPostExecute(sections);
		// Only a non-empty result replaces the list, so a failed or empty reload keeps the
		// previous sections.
		if (sections != null && sections.size() > 0) {
			this.owner.sections.clear();
			this.owner.sections.addAll(sections);
			this.owner.adapter.notifyDataSetChanged();
		}
		// Restores the controls that loadSections hid or disabled, whatever the result.
		this.owner.loadingBar.setVisibility(View.GONE);
		this.owner.refreshButton.setVisibility(View.VISIBLE);
		this.owner.sectionList.setEnabled(true);
	}

	protected final void onPreExecute()
	{
		super.onPreExecute();
		// The toast says the server address for refreshing the list is empty and asks the user to
		// confirm the region code was entered.
		if (TextUtils.isEmpty(this.owner.regionCode))
			Toast.makeText(this.owner.context, "刷新专业列表服务器地址为空,请确认您已经输入区域码！", Toast.LENGTH_LONG).show();
	}
}
