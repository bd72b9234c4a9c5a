/*
 * Sends HTTP GET and POST requests with the Apache HttpClient and returns the response body as a
 * string. Each call creates its own DefaultHttpClient and reads the body through StreamUtils. The
 * POST methods pass parameters and the response through Base64Utils using one order number,
 * encoding with its digits left to right and decoding right to left. The getDataByPostEnstry
 * variants first pack all parameters into one JSON-style string with Base64 values and send it as
 * the single form field para. Any exception is logged and gives null.
 */
package com.albetia.utils.tools;

import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * HttpUtils.java 功能: 使用HttpClient方式进行Get 和Post请求获取
 */
public class GetPostUtils {

	/** TAG */
	public static final String tag = "GetPostUtils";

	/**
	 * 使用get进行获取数据
	 * 
	 * @param url
	 *            代表客户端要去访问的网络地址
	 * @return 返回的是url访问的结果
	 */
	public static String getDataByGet(String url) {
		// The body is read and returned for any status code; only an exception yields null.
		Log.i(tag, "url is===" + url);
		try {
			// 1.使用HttpClient，发送请求，分为如下3步：
			// 1.1 使用httpclient
			HttpClient httpclient = new DefaultHttpClient();
			// 1.2 使用get方式
			HttpGet httpget = new HttpGet(url);
			// 1.3 执行get获得response
			HttpResponse response = httpclient.execute(httpget);

			// 2.从response获取输入流
			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();
			// 3.将流转换成字符串
			return StreamUtils.streamToString(is);
		} catch (Exception e) {
			e.printStackTrace();
			LoggerUtils.iE(tag, "getDataByGet", e);
		}
		return null;
	}

	/**
	 * 发送post请求 这个方法是用来给服务器提交参数的
	 * 
	 * @param url
	 *            请求地址
	 * @param param
	 *            代表参数集合
	 * @return 服务器端返回的文件
	 * @param type 解码的类型
	 */
	public static String getDataByPost(String url, Map<String, String> param,int... type) {
		// Only the first type value is used; with none it stays 0, which Base64Utils treats as no
		// step, so values go out and the result comes back unchanged.
		int decodeType = 0;
		if (type != null&&type.length>0) {
			decodeType = type[0];
		}
		try {
			// 1.创建HttpClient对象
			HttpClient httpclient = new DefaultHttpClient();
			// 2.创建HttpPost对象
			HttpPost httpPost = new HttpPost(url);

			//获取key值
			Set<String> keySet = param.keySet();
			// Pairs are added in the map's iteration order, which a HashMap does not fix.
			Iterator<String> iterator = keySet.iterator();
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			while (iterator.hasNext()) {
				String key = iterator.next();
				String value = param.get(key);
				// One int argument selects Base64Utils.encode(String, int), so decodeType is read
				// digit by digit; an empty or null value is returned as is.
				BasicNameValuePair basicNameValuePair = new BasicNameValuePair(key, Base64Utils.encode(value,decodeType));
				Log.i(tag, "原始参数===key==" + key + "==value==" + value+ "===加密=="+ Base64Utils.encode(value,decodeType));
				list.add(basicNameValuePair);
			}

			// 封装实体
			httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));

			// 3.向服务器端发送httpPost请求
			HttpResponse response = httpclient.execute(httpPost);
			// The status code is only logged; the body is decoded whatever it is.
			Log.i(tag, "response code==" + response.getStatusLine().getStatusCode());
			// 4. 使用httpEntity获取服务器传递过来的内容

			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();
			String result = StreamUtils.streamToString(is);
			Log.i(tag, "result is==" + result);
			// Decoding with the same number reverses the steps, e.g. 12 encodes Base64 then AES
			// and decodes AES then Base64.
			result = Base64Utils.decode(result, decodeType);
			return result;
		} catch (Exception e) {
			// Callers get null for any failure, network or stream, and must check for it.
			e.printStackTrace();
			LoggerUtils.iE(tag, "getDataByPost", e);
			return null;
		}
	}
	
	
	/**
	 * 发送post请求 这个方法是用来给服务器提交参数的
	 * 
	 * @param url 请求地址
	 * @param param 代表参数集合
	 * @return 服务器端返回的文件
	 */
	public static String getDataByPostEnstry(String url, Map<String, String> param) {
		// Code 2 means the packed string is AES-encrypted with the default key and the response is
		// AES-decrypted.
		int decodeType = Base64Utils.TYPE_AES;
		try {
			// 1.创建HttpClient对象
			HttpClient httpclient = new DefaultHttpClient();
			// 2.创建HttpPost对象
			HttpPost httpPost = new HttpPost(url);
			Set<String> keySet = param.keySet();
			Iterator<String> iterator = keySet.iterator();
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			StringBuilder builder = new StringBuilder();
			// Builds {"k1":"b64(v1)","k2":"b64(v2)"}; keys go in as given and values are
			// Base64-encoded one by one.
			builder.append("{");
			while (iterator.hasNext()) {
				builder.append("\"");
				String key = iterator.next();
				String value = param.get(key);
				builder.append(key + "\":\"");
				builder.append(Base64Utils.encode(value,Base64Utils.TYPE_BASE64)+"\"");
				builder.append(",");
			}
			String encode = builder.toString();
			// 去掉最后一个逗号
			if (encode.endsWith(",")) {
				// Drops the comma after the last pair; an empty map never adds one, so it yields
				// {}.
				encode = encode.substring(0, encode.length()-1);
			}
			encode = encode+"}";
			Log.i(tag, "加密拼接的字符===" + encode + "===" + Base64Utils.encode(encode, decodeType));
			// The whole string is sent as one form field named para.
			list.add(new BasicNameValuePair("para", Base64Utils.encode(encode, decodeType)));
			// 封装实体
			httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));

			// 3.向服务器端发送httpPost请求
			HttpResponse response = httpclient.execute(httpPost);
			Log.i(tag, "response code==" + response.getStatusLine().getStatusCode());
			// 4. 使用httpEntity获取服务器传递过来的内容

			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();
			String result = StreamUtils.streamToString(is);
			Log.i(tag, "result is==" + result);
			// The response must be AES ciphertext in AESEncode's form; if decryption fails the
			// text comes back with %2b turned to +.
			result = Base64Utils.decode(result, decodeType);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			LoggerUtils.iE(tag, "getDataByPost", e);
			return null;
		}
	}
	/**
	 * 发送post请求 这个方法是用来给服务器提交参数的
	 * 
	 * @param url 请求地址
	 * @param param 代表参数集合
	 * @return 服务器端返回的文件
	 * @param decodeType 解码的类型
	 */
	public static String getDataByPostEnstry(String url, Map<String, String> param,int decodeType) {
		// Same as the two-argument version, but the caller picks the order number for both the
		// packed string and the response.
		try {
			// 1.创建HttpClient对象
			HttpClient httpclient = new DefaultHttpClient();
			// 2.创建HttpPost对象
			HttpPost httpPost = new HttpPost(url);
			Set<String> keySet = param.keySet();
			Iterator<String> iterator = keySet.iterator();
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			StringBuilder builder = new StringBuilder();
			builder.append("{");
			while (iterator.hasNext()) {
				builder.append("\"");
				String key = iterator.next();
				String value = param.get(key);
				builder.append(key + "\":\"");
				builder.append(Base64Utils.encode(value,Base64Utils.TYPE_BASE64)+"\"");
				builder.append(",");
			}
			String encode = builder.toString();
			// 去掉最后一个逗号
			if (encode.endsWith(",")) {
				encode = encode.substring(0, encode.length()-1);
			}
			encode = encode+"}";
			Log.i(tag, "加密拼接的字符===" + encode + "===" + Base64Utils.encode(encode, decodeType));
			// For example decodeType 1 sends the packed string Base64-encoded again, and 0 sends
			// it as built.
			list.add(new BasicNameValuePair("para", Base64Utils.encode(encode, decodeType)));
			// 封装实体
			httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));

			// 3.向服务器端发送httpPost请求
			HttpResponse response = httpclient.execute(httpPost);
			Log.i(tag, "response code==" + response.getStatusLine().getStatusCode());
			// 4. 使用httpEntity获取服务器传递过来的内容
			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();
			String result = StreamUtils.streamToString(is);
			Log.i(tag, "result is==" + result);
			result = Base64Utils.decode(result, decodeType);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			LoggerUtils.iE(tag, "getDataByPost", e);
			return null;
		}
	}

	/**
	 * 发送post请求 这个方法是用来给服务器提交参数的
	 * 
	 * @param url 请求地址
	 * @param param 代表参数集合
	 * @return 服务器端返回的文件
	 * @param isDebug 未使用
	 */
	public static String getDataByPostEnstry(String url, Map<String, String> param,boolean isDebug) {
		// 先base64再AES加密，解密时顺序相反
		int decodeType = 12;
		// isDebug is not read; the fixed order 12 Base64-encodes the packed string and then
		// AES-encrypts it.
		try {
			// 1.创建HttpClient对象
			HttpClient httpclient = new DefaultHttpClient();
			// 2.创建HttpPost对象
			HttpPost httpPost = new HttpPost(url);
			Set<String> keySet = param.keySet();
			Iterator<String> iterator = keySet.iterator();
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			StringBuilder builder = new StringBuilder();
			builder.append("{");
			while (iterator.hasNext()) {
				builder.append("\"");
				String key = iterator.next();
				String value = param.get(key);
				builder.append(key + "\":\"");
				builder.append(Base64Utils.encode(value,Base64Utils.TYPE_BASE64)+"\"");
				builder.append(",");
			}
			String encode = builder.toString();
			// 去掉最后一个逗号
			if (encode.endsWith(",")) {
				encode = encode.substring(0, encode.length()-1);
			}
			encode = encode+"}";
			Log.i(tag, "加密拼接的字符===" + encode + "===" + Base64Utils.encode(encode, decodeType));

			// Values are thus Base64-encoded twice before AES: once per value and once for the
			// whole string.
			list.add(new BasicNameValuePair("para", Base64Utils.encode(encode, decodeType)));
			// 封装实体
			httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));

			// 3.向服务器端发送httpPost请求
			HttpResponse response = httpclient.execute(httpPost);
			Log.i(tag, "response code==" + response.getStatusLine().getStatusCode());
			// 4. 使用httpEntity获取服务器传递过来的内容
			
			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();
			String result = StreamUtils.streamToString(is);
			Log.i(tag, "result is==" + result);
			// Order 12 decodes as {2,1}: AES first, then Base64.
			result = Base64Utils.decode(result, decodeType);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			LoggerUtils.iE(tag, "getDataByPost", e);
			return null;
		}
	}
}
