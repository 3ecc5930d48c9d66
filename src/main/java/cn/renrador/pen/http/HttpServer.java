/*
 * Builds form fields for three note endpoints: creating a note, appending pen trails to a note,
 * and fetching a note's recognition result. Each has an asynchronous form, which hands results to
 * an OkHttp Callback, and a synchronous form that returns the Response. Raw trail bytes are Base64
 * encoded. The noteType string passed to HttpHandler picks the signature layout, so field names
 * here must match getMerge. Invalid arguments make a method return without sending a request:
 * silently for the async forms, with null for the sync ones.
 */
package cn.renrador.pen.http;

import android.text.TextUtils;
import android.util.Log;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.codec.binary.Base64;

public class HttpServer {
	public static final String moPenNoteUrl = "https://api.notes-service.example/";
	/**
	 * Create a note, sending the trails if any are given.
     */
	public static void createNoteRequest(byte[] trails,Callback callback,int sourceID,int deviceType,String userID,String secretKey,int horizontal,String deviceName)
	{
		// Zero ids and empty strings abort before any network work, so the callback is never
		// invoked in that case.
		if(sourceID == 0 || deviceType == 0 || TextUtils.isEmpty(userID) || TextUtils.isEmpty(secretKey) || TextUtils.isEmpty(deviceName))
			return;
		String device_type = String.valueOf(deviceType);
		String direct = String.valueOf(horizontal);
		String url = HttpConfig.baseUrl +HttpConfig.createUrl;
		Map<String,String> params = new HashMap<>();
		params.put("user_id",deviceName);
		params.put("device_type",device_type);
		params.put("direct",direct);
		// task is a fixed value that is also part of the createNote signature.
		params.put("task","00001");
		Log.d("RequestBodyMyPro","RequestBodyMyProDeviceType="+deviceType);
		// trails is sent only when non-empty, matching getMerge, which adds trails to the signed
		// string only when that key is present.
		if(trails != null && trails.length > 0)
		{
			Charset charset = Charset.forName("UTF-8");
			// Base64 output is ASCII, so decoding it as UTF-8 is exact; the bytes {1,2,3} become
			// "AQID".
			byte[] base64 = Base64.encodeBase64( trails);
			String signaturetrails = new String( base64, charset );
			params.put("trails",signaturetrails);
		}
		HttpHandler.doPost(url,params,callback,"createNote",sourceID,secretKey);
	}

	public static Response createNoteSycRequest(byte[] trails,int sourceID,int deviceType,String userID,String secretKey)
	{
		Response response = null;
		if(sourceID == 0 || deviceType == 0 || TextUtils.isEmpty(userID) || TextUtils.isEmpty(secretKey))
			return response;
		String device_type = String.valueOf(deviceType);
		String url = HttpConfig.baseUrl +HttpConfig.createUrl;
		Map<String,String> params = new HashMap<>();
		params.put("user_id",userID);
		params.put("device_type",device_type);
		// Unlike createNoteRequest, the direction here is always "0" and no device name is
		// required.
		params.put("direct","0");
		params.put("task","00001");
		if(trails != null && trails.length > 0)
		{
			Charset charset = Charset.forName("UTF-8");
			byte[] base64 = Base64.encodeBase64( trails);
			String signaturetrails = new String( base64, charset );
			params.put("trails",signaturetrails);
		}
		response = HttpHandler.doPostSyc(url,params,"createNote",sourceID,secretKey);
		return response;
	}


	public static void appendNoteTrailsRequest(String note_key,byte[] trails,Callback callback, int sourceID, int deviceType, String userID, String secretKey)
	{
		// Trails are mandatory for appends, so empty data sends nothing; note_key is not checked
		// here, whereas the synchronous form rejects an empty one.
		if(sourceID == 0 || deviceType == 0 || TextUtils.isEmpty(userID) || TextUtils.isEmpty(secretKey) || trails == null || trails.length == 0)
			return;
		String device_type = String.valueOf(deviceType);
		String url = HttpConfig.baseUrl +HttpConfig.appendUrl;
		Charset charset = Charset.forName("UTF-8");
		byte[] base64 = Base64.encodeBase64( trails);
		String signaturetrails = new String( base64, charset );
		Map<String,String> params = new HashMap<>();
		params.put("user_id",userID);
		params.put("device_type",device_type);
		params.put("note_key",note_key);
		params.put("trails",signaturetrails);
		HttpHandler.doPost(url,params,callback,"appendNote",sourceID,secretKey);
	}


	public static Response appendNoteTrailsSycRequest(String note_key, byte[] trails, int sourceID, int deviceType, String userID, String secretKey) {
		Response response = null;
		if(sourceID == 0 || deviceType == 0 || TextUtils.isEmpty(userID) || TextUtils.isEmpty(secretKey) || TextUtils.isEmpty(note_key) || trails == null || trails.length == 0)
			return response;
		String device_type = String.valueOf(deviceType);
		String url = HttpConfig.baseUrl +HttpConfig.appendUrl;
		Charset charset = Charset.forName("UTF-8");
		byte[] base64 = Base64.encodeBase64( trails);
		String signaturetrails = new String( base64, charset );
		Map<String,String> params = new HashMap<>();
		params.put("user_id",userID);
		params.put("device_type",device_type);
		params.put("note_key",note_key);
		params.put("trails",signaturetrails);
		response = HttpHandler.doPostSyc(url,params,"appendNote",sourceID,secretKey);
		return response;
	}


	public static void getNoteRecogRequest(String key,Callback callback, int sourceID, int deviceType, String userID, String secretKey)
	{
		// deviceType and userID are not validated for recognition lookups, and deviceType is not
		// sent at all.
		if(sourceID == 0 || TextUtils.isEmpty(secretKey) || TextUtils.isEmpty(key))
			return;
		String url = HttpConfig.baseUrl +HttpConfig.resultUrl;
		Map<String,String> params = new HashMap<>();
		params.put("user_id",userID);
		params.put("note_key",key);
		HttpHandler.doPost(url,params,callback,"noteRecog",sourceID,secretKey);
	}

	public static Response getNoteRecogSycRequest(String key, int sourceID, int deviceType, String userID, String secretKey) {
		if(sourceID == 0 || TextUtils.isEmpty(secretKey) || TextUtils.isEmpty(key))
			return null;
		Response response = null;
		String url = HttpConfig.baseUrl +HttpConfig.resultUrl;
		Map<String,String> params = new HashMap<>();
		params.put("user_id",userID);
		params.put("note_key",key);
		response = HttpHandler.doPostSyc(url,params,"noteRecog",sourceID,secretKey);
		return response;
	}


}
