/*
 * Runs one signed server request off the UI thread and hands the result back to Main. The
 * background step appends a syscode parameter to the first url and picks the HttpHandler call from
 * method. The UI step strips a UTF-8 BOM, pushes a back-stack entry for usable results of some
 * actions and always passes action, result, filePath, obj and params to Main.updateFromAsync.
 */
package com.dranovel.http;

import android.os.AsyncTask;
import android.util.Log;

import com.dranovel.Common;
import com.dranovel.MD5;
import com.dranovel.Main;

import java.security.SecureRandom;

public class HttpAsync extends AsyncTask<String, Void, String> {

	private static final String TAG = HttpAsync.class.getSimpleName();
	Main context;
	private int action;
	private Object obj;
	private String method;
	private String filePath;
	private boolean showErrMsg;
	private String params;
	
	public HttpAsync(Main context, String filePath, int action, Object obj, String method, boolean showErrMsg, String params) {
		this.context = context;
		this.filePath = filePath;
		this.action = action;
		this.obj = obj;
		this.method = method;
		this.showErrMsg = showErrMsg;
		this.params = params;
	}
	
	@Override
	protected String doInBackground(String... urls) {
		// only the first url is used
		String result = "", randomInt, timestamp, syscode, url;
		HttpHandler httpHandler = new HttpHandler(context, showErrMsg);

		int timestampVal;
		randomInt = Integer.toString(new SecureRandom().nextInt(1000));
		// nextInt(1000) yields 0 to 999, padded with trailing zeros to four characters: 7 becomes
		// "7000", 42 becomes "4200", 999 becomes "9990".
		while (randomInt.length() < 4) {
			randomInt += "0";
		}
		timestampVal = Math.round(System.currentTimeMillis() / 1000L);
		timestamp = Integer.toString(timestampVal);
		// Keeps the last six digits of the seconds count, so a value ending in 456789 gives
		// "456789".
		timestamp = timestamp.substring(timestamp.length()-6);
		// request signature: timestamp + random digits + md5 of both with the shared secret
		syscode = timestamp + randomInt + MD5.toMD5(timestamp + randomInt + "YOUR_SYSCODE_SECRET");

		url = urls[0];

		if (url.indexOf("?") > -1) {
			url += "&syscode=" + syscode;
		} else {
			url += "?syscode=" + syscode;
		}
		if (Common.isDebug) Log.e(TAG, "url = " + url);
		
		if (method.equals("get")) {
			result = httpHandler.httpGetHandler(url);
		} else if (method.equals("map")) {
			// The "map" and "stopPhoto" branches leave result empty, as does an unknown method, so
			// onPostExecute pushes nothing for them.
			httpHandler.httpDownloadImagePng(url, filePath, params);
		} else if (method.equals("stopPhoto")) {
			
			httpHandler.httpDownloadStopPhoto(url, filePath);
		} else if (method.equals("file")) {
			result = httpHandler.httpDownloadFileHandler(url, filePath, params);
		}


		return result;
	}

	protected void onPostExecute(String in_result) {

		String result = Common.removeUTF8BOM(in_result);
		// push the current view onto the back stack only for a usable result
		if (result.trim().equals("") || result.equals("No Result")) {

		} else {
			if (action == Main.GET_BUS_ROUTE) {
				context.formBackStack.push("SearchBusByNumView");
			} else if (action == Main.GET_BUS_STOP) {
				context.formBackStack.push("SearchBusByNumResultView");
			} else if (action == Main.GET_POINT_ROUTE) {
				if (!result.equals("WALK")) context.formBackStack.push("PointHome");
			} else if (action == Main.GET_KEYWORDSEARCH) {
				context.formBackStack.push("PointHome");
			}
		}
		if (Common.isDebug) Log.e(TAG, "result = " + result);

		// Called even for empty or "No Result" results, so Main sees every completion.
		context.updateFromAsync(action, result, filePath, obj, params);
	}
}
