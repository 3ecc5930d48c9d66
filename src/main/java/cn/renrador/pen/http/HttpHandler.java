/*
 * Sends signed form POSTs with OkHttp. Both post methods copy the caller's fields and append a
 * seconds timestamp "e", the numeric source and a token. The token is a MAC over the method, the
 * encoded URL and a parameter string chosen by noteType. getMerge decides which fields are signed,
 * so its layouts must mirror the maps HttpServer builds. doPostSyc returns the raw response, or
 * null on failure.
 */
package cn.renrador.pen.http;

import android.util.Log;

import java.net.URLEncoder;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpHandler {
	public static void doPost(String url, Map<String,String> formParams, Callback callback,String noteType,int sourceID,String secretKey) {
		OkHttpClient okHttpClient = new OkHttpClient();
		FormBody.Builder builder = new FormBody.Builder();
		//追加表单信息
		for(String key:formParams.keySet())
		{
			builder.add(key,formParams.get(key));
		}
		// One timestamp feeds both the "e" field and the signed string, so the server sees the
		// same value in each.
		String timestamp = getTimestamp();
		builder.add("e",timestamp);
		builder.add("source",String.valueOf(sourceID));
		String token = getToken(formParams,timestamp,url,noteType,sourceID,secretKey);
		builder.add("token",token);
		Request request = new Request.Builder()
				.url(url)
				.post(builder.build())
				.build();
		Call call = okHttpClient.newCall(request);
		call.enqueue(callback);
		try
		{
			call.execute();
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	public static Response doPostSyc(String url, Map<String,String> formParams,String noteType,int sourceID,String secretKey) {
		OkHttpClient okHttpClient = new OkHttpClient();
		FormBody.Builder builder = new FormBody.Builder();
		//追加表单信息
		for(String key:formParams.keySet())
		{
			builder.add(key,formParams.get(key));
		}
		String timestamp = getTimestamp();
		builder.add("e",timestamp);
		builder.add("source",String.valueOf(sourceID));
		String token = getToken(formParams,timestamp,url,noteType,sourceID,secretKey);
		builder.add("token",token);
		Request request = new Request.Builder()
				.url(url)
				.post(builder.build())
				.build();
		Call call = okHttpClient.newCall(request);
		Response response = null;
		try
		{
			response = call.execute();
		}
		catch (Exception e){
			e.printStackTrace();
		}
		// Null when the call failed; otherwise the caller owns the Response and must close it.
		return response;
	}

	public static String getTimestamp()
	{
		// Keeping the first 10 of the 13 millisecond digits gives whole seconds, e.g.
		// 1234567890123 becomes "1234567890".
		long timestamp = System.currentTimeMillis();
		String timestampStr = String.valueOf(timestamp);
		String timesStr = timestampStr.substring(0, 10);
		return timesStr;
	}

	public static String getToken(Map<String,String> formParams, String timestamp,String urlOld,String noteType,int sourceID,String secretKey)
	{
		String merge = getMerge(formParams,timestamp,noteType,sourceID);
		Log.d("RequestBodyMyPro","createNoteRequest.merge="+merge);
		// The key gets a trailing "&" before signing; the signed text is "POST&" plus the
		// URL-encoded URL, then "&" and the already encoded merge string.
		String sign_secret = secretKey + "&";
		String method = "POST";
		String url = urlOld;
		String sign_string = "";
		String token = "";
		try {
			url = URLEncoder.encode(url,"utf-8");
			sign_string = method + "&" + url + "&" + merge;
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			token = MacSignature.macUrlSignature(sign_string, sign_secret);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return token;
	}

	public static String getMerge(Map<String,String> formParams,String timestamp,String noteType,int sourceID)
	{
		String merge = "";
		try {
			// Each layout lists fixed key names in alphabetical order. A field added to a request
			// but not listed here is sent unsigned, and an unknown noteType signs an empty string.
			if("createNote".equals(noteType)) {
				if(formParams.containsKey("trails"))
					merge = "device_type=" + formParams.get("device_type") + "&direct=" + formParams.get("direct") + "&e=" + timestamp + "&source=" + sourceID + "&task=" + formParams.get("task") + "&trails=" + formParams.get("trails") + "&user_id=" + formParams.get("user_id");
				else
					merge = "device_type=" + formParams.get("device_type") + "&direct=" + formParams.get("direct") + "&e=" + timestamp + "&source=" + sourceID + "&task=" + formParams.get("task") + "&user_id=" + formParams.get("user_id");
			}else if("appendNote".equals(noteType)){
				merge = "device_type=" +formParams.get("device_type") + "&e=" +timestamp + "&note_key=" +formParams.get("note_key")  +"&source=" + sourceID+ "&trails=" +formParams.get("trails") + "&user_id=" +formParams.get("user_id");
			}else if("noteRecog".equals(noteType)){
				merge = "e=" +timestamp  + "&note_key=" +formParams.get("note_key")+  "&source=" + sourceID+ "&user_id=" +formParams.get("user_id");
			}
			// The whole string is encoded once more, so "e=1234567890&source=3" becomes
			// "e%3D1234567890%26source%3D3"; map values that are absent appear as the text "null".
			merge = URLEncoder.encode(merge,"utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return merge;
	}

}
