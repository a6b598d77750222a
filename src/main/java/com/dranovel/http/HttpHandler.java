/*
 * Performs the app's network I/O for Main: text GET and form POST requests, plus downloads that
 * save a map tile, a stop photo or a raw file under a local folder. Failures never propagate; each
 * method returns an empty string or leaves no file. The GET path can also post a delayed prompt
 * message to Main's handler when showErrorMsg is set. The image downloads re-encode the received
 * bitmap as JPEG and delete any zero-length result, and the tile download removes its name from
 * Main's mapTileDownloadItem on every path.
 */
package com.dranovel.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.dranovel.Common;
import com.dranovel.Main;
import com.dranovel.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpHandler {
	
	/**
	 * Assigned by httpGetHandler on each call; httpPostHandler sends through whatever client this
	 * field holds.
	 */
	private HttpClient client;
	
	/**
	 * Connect and read timeouts for GET requests, in milliseconds: 30 s each.
	 */
	static final int TIMEOUT_CONNECTION_GET = 30000, TIMEOUT_SOCKET_GET = 30000;
	private static String TAG = "HttpHandler";
	Main context;
	boolean showErrorMsg;

	public HttpHandler(Main context, boolean showErrorMsg) {
		this.context = context;
		this.showErrorMsg = showErrorMsg;
	}
	
	public String httpGetHandler(String url) {
		
		String responseBody = "";

		// With no connection, no request is made; the result is "" and, if enabled, the
		// no-internet prompt is queued.
		if (context.haveNetworkConnection()) {
			
			HttpParams parameters = new BasicHttpParams();
	        HttpConnectionParams.setConnectionTimeout(parameters, TIMEOUT_CONNECTION_GET);
	        HttpConnectionParams.setSoTimeout(parameters, TIMEOUT_SOCKET_GET);
	        client = new DefaultHttpClient(parameters);
			
			HttpGet getMethod = new HttpGet(url);
			try {
				ResponseHandler<String> responseHandler = new ResponseHandler<String>() {
					public String handleResponse(HttpResponse response) throws HttpResponseException, IOException {
				        StatusLine statusLine = response.getStatusLine();
				        // Any 3xx, 4xx or 5xx status becomes an HttpResponseException, which is
				        // handled below like an unreachable host.
				        if (statusLine.getStatusCode() >= 300) {
				            throw new HttpResponseException(statusLine.getStatusCode(),
				                    statusLine.getReasonPhrase());
				        }
				        HttpEntity entity = response.getEntity();
				        // The body is decoded as UTF-8; a response with no entity yields "" rather
				        // than null.
				        return entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
				    }
				};
				responseBody = client.execute(getMethod, responseHandler);
			} catch (HttpHostConnectException herr) {
				// Prompts go through Main's handler with a 250 ms delay, so the UI thread shows
				// them while this method runs inside HttpAsync.doInBackground.
				if (showErrorMsg) context.mHandler.sendEmptyMessageDelayed(Main.SHOW_HTTP_HOST_PROMPT, 250);
			} catch (ConnectTimeoutException e) {
				if (showErrorMsg) context.mHandler.sendEmptyMessageDelayed(Main.SHOW_SOCKET_TIMEOUT_PROMPT, 250);
			} catch (HttpResponseException e) {
				if (showErrorMsg) context.mHandler.sendEmptyMessageDelayed(Main.SHOW_HTTP_HOST_PROMPT, 250);
			} catch (Throwable t) {
				// Other failures are only logged, and the method returns "".
				Log.e(TAG, t.toString());
			}
		} else {
			if (showErrorMsg) context.mHandler.sendEmptyMessageDelayed(Main.SHOW_NO_INTERNET_PROMPT, 250);
		}
		// Trimmed, so whitespace-only bodies become "" and match the empty check in
		// HttpAsync.onPostExecute.
		return responseBody.trim();
	}
	
	public String httpPostHandler(String url, String param) {
		String responseBody = "";
		HttpPost postMethod = new HttpPost(url);
		try {
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			
			// param starts with one leading character, then name=value pairs joined by "&":
			// "?a=1&b=2" gives a=1 and b=2; "?a=" or "?a" gives a with an empty value. The form
			// entity encodes the values.
			String[] parseParam = param.substring(1).split("\\&");
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(parseParam.length);
			for(int i=0; i<parseParam.length; i++) {
				String[] arg = parseParam[i].split("\\=");
				// A value that contains "=" is cut at it: "?k=a=b" sends k=a.
				nameValuePairs.add(new BasicNameValuePair(arg[0], arg.length > 1 ? arg[1] : "")); 
			}

			postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			// BasicResponseHandler throws for statuses of 300 and above; that, like any I/O
			// failure, leaves responseBody as "".
			responseBody = client.execute(postMethod, responseHandler);
		} catch (ClientProtocolException e) { 
		} catch (IOException e) {
		} 

		return responseBody;
	}
	
	public void httpDownloadImagePng(String url, String fileName, String params) {
		URL myFileUrl = null;  
		
		try {  
			myFileUrl = new URL(url);

		} catch (MalformedURLException e) {
		}  
		try {  
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();  
			conn.setDoInput(true);
			conn.setRequestProperty("User-Agent", "Chrome"); 
			conn.connect();
			InputStream is = conn.getInputStream();  
			FileOutputStream fos = null;
			try {
				// The stream is decoded fully into memory before writing; a large tile can raise
				// OutOfMemoryError, which is logged and followed by a System.gc() request.
				Bitmap bmImg = BitmapFactory.decodeStream(is);
								
				File file = new File(Common.FOLDER_PATH + fileName);
				file.createNewFile();
				fos = new FileOutputStream(file);
				// Re-encoded as JPEG at quality 90, whatever format the server sent.
				bmImg.compress(Bitmap.CompressFormat.JPEG, 90, fos);
				fos.flush();
				fos.close();
			} catch (OutOfMemoryError e) {
				Log.e(TAG, e.toString());
				System.gc();
			} catch (Exception e) {
			} finally {
				if (fos != null) fos.close();
				is.close();
				conn.disconnect();
			}
		} catch (OutOfMemoryError e) {
			Log.e(TAG, e.toString());
			System.gc();
		} catch (FileNotFoundException fnfe) {
			// no tile on the server: store the sea image instead
			Bitmap sea;  
			try {
				sea = BitmapFactory.decodeResource(context.mc.getResources(), R.drawable.sea);
				FileOutputStream fos = Common.openFileOutput(Common.FOLDER_PATH + fileName);
				sea.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			} catch (Exception e2) {
			} 
		} catch (Exception e) {
		}  
		// remove an empty file left by a failed download
		try {
			File file = new File(Common.FOLDER_PATH + fileName);
			if (file.length() == 0) {
				file.delete();
			}
		} catch (Exception e) {

		}
		// Runs on every path, including failures, so fileName is dropped from mapTileDownloadItem
		// whether or not a file was saved.
		context.mapTileDownloadItem.remove(fileName);
	}
	
	/**
	 * Same flow as the tile download, but at JPEG quality 100, with no fallback image for a
	 * missing photo and no mapTileDownloadItem update.
	 */
	public void httpDownloadStopPhoto(String url, String fileName) {
		URL myFileUrl = null;  
		
		try {  
			myFileUrl = new URL(url);  
		} catch (MalformedURLException e) {

		}  
		try {  
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();  
			conn.setDoInput(true);
			conn.setRequestProperty("User-Agent", "Chrome"); 
			conn.connect();
			InputStream is = conn.getInputStream();  
			FileOutputStream fos = null;

			try {
				Bitmap bmImg = BitmapFactory.decodeStream(is);		
				
				File file = new File(Common.FOLDER_PATH + fileName);
				file.createNewFile();
				fos = new FileOutputStream(file);
				bmImg.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
 
			} catch (Exception e) {

			} finally {
				if (fos != null) fos.close();
				is.close();
				conn.disconnect();
			}

		} catch (FileNotFoundException fnfe) {
		} catch (Exception e) {
	
		} 

		//check if bitmap save has error
		try {
			File file = new File(Common.FOLDER_PATH + fileName);
			if (file.length() == 0) {
				file.delete();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * HttpAsync calls this as (url, filePath, params), so here folderPath holds the directory and
	 * filename holds the file name.
	 */
	public String httpDownloadFileHandler(String url, String folderPath, String filename) {
		String returnStr = "";
		
	    int count;
	    InputStream input = null;
	    OutputStream output = null;
	    try {
	        URL httpURL = new URL(url);
	        URLConnection conexion = httpURL.openConnection();
	        // A failure here or in openConnection throws before the output file is created, so
	        // nothing is written.
	        conexion.connect();
	        conexion.getContentLength();
	        // download the file
	        input = new BufferedInputStream(httpURL.openStream());
	        output = new FileOutputStream(folderPath + filename);

	        byte data[] = new byte[1024];

	        // Copies at most 1024 bytes per read until end of stream; a 2500-byte body takes at
	        // least three reads, such as 1024, 1024 and 452.
	        while ((count = input.read(data)) != -1) {
	            output.write(data, 0, count);
	        }
	        
	        output.flush();
	        output.close();
	        input.close();
	    } catch (IOException e) {
	    	Log.e(TAG, e.toString());
	    	// a download cut short: close the streams and drop the partial file
	    	try {
	    		if (input != null) input.close();
	    		if (output != null) {
	    			output.close();
	    			// Deletion happens only when the output stream was opened, since no file
	    			// exists otherwise.
	    			new File(folderPath, filename).delete();
	    		}
	    	} catch (IOException e2) {
	    	}
		} 
	    
		try {
			File file = new File(folderPath, filename);
			if (file.length() == 0) {
				file.delete();
			} else {
				// Any non-empty file, whether newly downloaded or already present at that path,
				// makes the method return "redraw"; otherwise it returns "".
				returnStr = "redraw";
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return returnStr;
	}
}
