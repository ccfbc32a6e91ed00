/*
 * POST counterpart of the GET request task, with the same callback order. dataSubmit runs first,
 * then the request and dataParse run on the worker thread, and dataSuccess or dataError follows on
 * the UI thread. It keeps its own static slot for the latest instance, so its cancelTask stops
 * only POST tasks and leaves GET tasks running.
 */
package cn.ralremex.wisdom.common;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import cn.ralremex.wisdom.R;
import cn.ralremex.wisdom.util.ConnectionUtil;

import java.util.Map;

/**
 * 自定义异步请求
 */
public class PostBaseAsyncTask extends AsyncTask<Map<String, String>, Void, Object> {

	private static final String TAG = "PostBaseAsyncTask";
	private Context context; // 请求的上下文
	private boolean showProgress; // 是否显示进度框
	private int funId; // 请求功能ID
	private String url; // 请求URL前缀
	private String method; // 请求URL方法
	private BaseAsyncTaskInterface baseAsyncTaskInterface; // 请求回调接口

	private static PostBaseAsyncTask postBaseAsyncTask;

	public PostBaseAsyncTask(Context context, boolean showProgress, int funId,
			String url, String method,
			BaseAsyncTaskInterface baseAsyncTaskInterface) {
		// A newer instance replaces this reference, so cancelTask stops only the last one
		// constructed.
		PostBaseAsyncTask.postBaseAsyncTask = this;
		this.context = context;
		this.showProgress = showProgress;
		this.funId = funId;
		this.url = url;
		this.method = method;
		this.baseAsyncTaskInterface = baseAsyncTaskInterface;
	}

	public static void cancelTask() {
		if (postBaseAsyncTask != null && !postBaseAsyncTask.isCancelled()) {
			postBaseAsyncTask.cancel(true);
		}
	}

	@Override
	protected Object doInBackground(Map<String, String>... maps) {
		Object object = null;
		boolean hasInternet = ConnectionUtil.hasInternet(context);
		// 如果没网络,直接退出
		if (!hasInternet) {
			// A null result here means no network, and onPostExecute shows the toast before
			// calling dataError.
			return object;
		}

		// 请求参数
		Map<String, String> requestParams = maps[0];

		// Plain concatenation, so the prefix must carry any separator that method needs.
		String urlString = url + method;

		String data = null;
		try {
			Log.i(TAG, "进入POST提交方法---->>");
            
			data = HttpUtils.httpPost(urlString, requestParams);
		} catch (Exception e) {
			e.printStackTrace();
			// A request failure returns null and ends in dataError.
			return null;
		}
		try {
			object = baseAsyncTaskInterface.dataParse(funId, data);
		} catch (Exception e) {
			// A parse failure or a null from dataParse leaves the result null, which also ends in
			// dataError.
			System.out.println("解析数据出错：" + e.toString());
		}
		return object;
	}

	@Override
	protected void onPreExecute() {
		baseAsyncTaskInterface.dataSubmit(funId);
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Object result) {
		if (result != null) {
			// 请求成功
			baseAsyncTaskInterface.dataSuccess(funId, result);
		} else {
			// 判断是否有网络
			boolean hasInternet = ConnectionUtil.hasInternet(context);
			// The network is checked again here, so the toast shows only if the device is offline
			// now.
			if (!hasInternet) {
				Toast.makeText(context, R.string.network_conn_null,
						Toast.LENGTH_SHORT).show();
			}
			// 请求失败
			baseAsyncTaskInterface.dataError(funId);
		}
		super.onPostExecute(result);
	}

}
