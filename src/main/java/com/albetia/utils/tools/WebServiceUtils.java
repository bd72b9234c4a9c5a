/*
 * Sends SOAP 1.1 calls through ksoap2 in .NET-compatible mode and unwraps the response in three
 * ways: as a string passed through Base64Utils.decode, as a SoapObject, or as the first child
 * under a DataSet's diffgram. Each method builds its own envelope and transport with a 5000 ms
 * timeout and returns null on any exception, so null covers failures as well as the empty results
 * of the latter two.
 */
package com.albetia.utils.tools;

import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebServiceUtils
{
	public final static String tag = "WebServiceUtils";
	
	/**
	 * 发送请求 获取响应数据
	 * 
	 * @param request
	 *            请求对象
	 * @param url
	 *            请求的地址
	 * @param nameSplace
	 *            nameSplace
	 * @param method
	 *            请求方法名
	 * @param type
	 *            数据格式, 可选参数, 默认为0
	 * @return 请求的数据
	 */
	public static String sendRequest(SoapObject request, String url, String nameSplace, String method,int... type)
	{
		// type is optional; without it, 0 is passed to Base64Utils.decode.
		int code = 0;
		if(type!= null && type.length > 0)
		{
			code = type[0];
		}
		try
		{
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.bodyOut = request;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE ht = new HttpTransportSE(url, 5000);
			ht.debug = true;
			// The SOAP action is nameSplace and method joined with no separator, so the namespace
			// must already end with whatever the service expects before the method name.
			ht.call(nameSplace + method, envelope);
			return Base64Utils.decode(envelope.getResponse().toString(), code);
		} catch (Exception e)
		{
			e.printStackTrace();
			Log.i(tag, method +"获取数据异常===" + e.getMessage() + "==" + e.getClass());
		}
		return null;
	}
	
	/**
	 * 发送请求 获取响应数据
	 * 
	 * @param request
	 *            请求对象
	 * @param url
	 *            请求的地址
	 * @param nameSplace
	 *            nameSplace
	 * @param method
	 *            请求方法名
	 * @return 请求的数据
	 */
	public static SoapObject sendRequestObject(SoapObject request, String url, String nameSplace, String method)
	{
		try
		{
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.bodyOut = request;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE ht = new HttpTransportSE(url, 5000);
			ht.debug = true;
			ht.call(nameSplace + method, envelope);
			if(envelope.getResponse() == null)
			{
				return null;
			}
			// A primitive response fails this cast and the catch returns null.
			return (SoapObject) envelope.getResponse();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 发送请求 获取响应数据
	 * 
	 * @param request
	 *            请求对象
	 * @param url
	 *            请求的地址
	 * @param nameSplace
	 *            nameSplace
	 * @param method
	 *            请求方法名
	 * @return 数据集
	 */
	public static SoapObject sendRequestByDataSet(SoapObject request, String url, String nameSplace, String method)
	{
		try
		{
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.bodyOut = request;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE ht = new HttpTransportSE(url, 5000);
			ht.debug = true;
			ht.call(nameSplace + method, envelope);
			SoapObject result = (SoapObject) envelope.getResponse();
			SoapObject soapChilds = (SoapObject) result.getProperty("diffgram");
			// A diffgram with no children gives null; otherwise only its first child is returned
			// and any further children are ignored.
			if(soapChilds.getPropertyCount() == 0)
			{
				return null;
			}
			return (SoapObject) soapChilds.getProperty(0);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
}
