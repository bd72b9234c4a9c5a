/*
 * Uploads one file as a multipart HTTP POST from an AsyncTask, reporting progress and the outcome
 * to an OnUploadSizeChangeListener. When a save path is given, ImageUtils first compresses the
 * file into that path and the compressed copy is uploaded instead. doInBackground returns either
 * the response body or a string beginning with "error", and onPostExecute routes on that prefix to
 * the success or failure callback. The target URL is the first argument passed to execute.
 */
package com.albetia.utils.tools;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.albetia.utils.imp.OnUploadSizeChangeListener;
import com.albetia.utils.model.CustomMultipartEntity;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class UploadFileUtils extends AsyncTask<String, Integer, String>
{

	private String filePath = null;
	private long totalSize = 0;
	private long uploadSize = 0;
	/**
	 * Only the six-argument constructor replaces this, and only with a positive value; otherwise
	 * 300 * 1024 = 307200 bytes stays as the compression limit.
	 */
	private int maxFileSize = 300 * 1024; // 300kb 默认最大文件为300kb
	private String savePath; // 图片文件压缩后临时保存路径
	private int height = 400; // 图片显示的最大高度
	private int width = 400; // 图片显示的最大宽度
	private String paramName = "data"; // 上传文件时的参数名称

	private OnUploadSizeChangeListener uploadListener;

	public UploadFileUtils(String filePath, String savePath, OnUploadSizeChangeListener uploadListener)
	{
		this.filePath = filePath;
		this.savePath = savePath;
		this.uploadListener = uploadListener;
	}

	public UploadFileUtils(String filePath, String savePath, String paramName,
			OnUploadSizeChangeListener uploadListener)
	{
		this.filePath = filePath;
		this.savePath = savePath;
		this.uploadListener = uploadListener;
		this.paramName = paramName;
	}

	public UploadFileUtils(String filePath, OnUploadSizeChangeListener uploadListener)
	{
		this.filePath = filePath;
		this.uploadListener = uploadListener;
	}

	public UploadFileUtils(String filePath, String savePath, OnUploadSizeChangeListener uploadListener, int maxFileSize,
			int reqWidth, int reqHeight)
	{
		this.filePath = filePath;
		this.savePath = savePath;
		this.width = reqWidth;
		this.height = reqHeight;
		this.uploadListener = uploadListener;
		if (maxFileSize > 0)
		{
			this.maxFileSize = maxFileSize;
		}
	}

	@Override
	protected void onPreExecute()
	{

	}

	@Override
	protected String doInBackground(String... params)
	{
		if (savePath != null)
		{
			ImageUtils.compressImageFile(filePath, savePath, maxFileSize, width, height);
			filePath = savePath;
		}

		String responseString = null;
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext httpContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(params[0]);

		try
		{

			CustomMultipartEntity multipartContent = new CustomMultipartEntity(new CustomMultipartEntity.ProgressListener()
			{
				@Override
				public void transferred(long num)
				{
					uploadSize = num;
					// totalSize is assigned after this listener is created but before execute
					// sends the body, so it is set by the time transferred fires; e.g. 51200 of
					// 204800 bytes gives 25.
					publishProgress((int) ((num / (float) totalSize) * 100));
				}
			});

			// We use FileBody to transfer an image
			multipartContent.addPart(paramName, new FileBody(new File(filePath)));
			totalSize = multipartContent.getContentLength();
			Log.i("chen", "文件的总大小是===" + totalSize);
			// Send it
			httpPost.setEntity(multipartContent);
			HttpResponse response = httpClient.execute(httpPost, httpContext);
			responseString = EntityUtils.toString(response.getEntity());

		} catch (Exception e)
		{
			e.printStackTrace();
			Log.i("chen", "error===" + e.getMessage() + "==" + e.getClass());
			// Errors are turned into text with an "error" prefix so onPostExecute can tell them
			// apart from a response body.
			responseString = "error===" + e.getMessage() + "==" + e.getClass();
		}

		return responseString;

	}

	@Override
	protected void onProgressUpdate(Integer... progress)
	{
		// 返回上传大小给进度条,并更新显示进度条
		Log.i("chen", "下载进度===" + progress[0]);
		if (uploadListener != null)
		{
			// uploadSize holds the latest byte count from transferred, so the listener gets it
			// together with the total and the percentage.
			uploadListener.onUploadSizeChange(uploadSize, totalSize, progress[0]);
		}
	}

	@Override
	protected void onPostExecute(String result)
	{
		Log.i("chen", "result is==" + result);
		// An empty body, or any server reply that itself starts with "error", is reported as a
		// failure.
		if (TextUtils.isEmpty(result) || result.startsWith("error"))
		{
			if (uploadListener != null)
			{
				uploadListener.onUploadFaild(result);
			}
		} else
		{
			if (uploadListener != null)
			{
				uploadListener.onUploadSuccess(result);
			}
		}
	}

	@Override
	protected void onCancelled()
	{
		System.out.println("cancle");
	}
	
}
