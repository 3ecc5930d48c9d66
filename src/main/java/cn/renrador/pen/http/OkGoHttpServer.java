/*
 * Sends signed form requests for notes, blocks and pen trails to the server at HttpConfig.baseUrl
 * through OkGo, and hands each reply to the caller's StringCallback. Every public method follows
 * the same path. It reads a seconds timestamp from getTimestamp, builds a signing string of its
 * own parameters as key=value pairs in alphabetical key order, passes that string with the full
 * URL and HTTP verb to getToken, then sends the same values plus the resulting token. Trail bytes
 * are Base64-encoded first, either directly or inside a JSON envelope that is itself
 * Base64-encoded. Calls share no state beyond HttpConfig.baseUrl and HttpConfig.secretKey.
 */
package cn.renrador.pen.http;

import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static request builders. Every method catches any exception, prints its stack trace
 * and returns. If setup fails before execute, the callback is never called, so the caller gets no
 * error signal.
 */
public class OkGoHttpServer {
    /**
     * Posts a new note together with its first trail bytes. The signing string lists device_type,
     * direct, e, language, source, task, trails and user_id in that sorted order, and exactly
     * those eight keys are sent alongside the token. A null or empty trails array becomes an empty
     * trails value in both places.
     */
    public static void createNoteClass(String url, String user_id, int sourceID, int device_type, String note_key, int direct, String task, byte[] trails, String language, StringCallback callback) {
        try {

            // The full URL, not only the path, goes into the signature, so a different baseUrl
            // yields a different token for the same data.
            String posturl = HttpConfig.baseUrl + url;
            String postMethod = "POST";
            // Read once and reused for both the signing string and the e parameter. Two separate
            // clock reads could differ across a second boundary and make the signed and sent
            // values disagree.
            String e = getTimestamp();
            String source = String.valueOf(sourceID);
            // The same Base64 text is both signed and sent, so the signed value matches the sent
            // value character for character.
            String resTrails = getTrails(trails);
            // Values are concatenated raw, not URL-encoded; getToken encodes the whole string at
            // once. The key order here is alphabetical, while the params chain below uses its own
            // order, so only this string decides the signature.
            String data = "device_type=" + device_type + "&direct=" + direct + "&e=" + e + "&language=" + language + "&source=" + source + "&task=" + task + "&trails=" + resTrails + "&user_id=" + user_id;
            String token = getToken(posturl, data, postMethod);
            PostRequest request = OkGo.post(posturl)
                    .params("device_type", String.valueOf(device_type))
                    .params("direct", String.valueOf(direct))
                    .params("language", language)
                    .params("task", task)
                    .params("trails", resTrails)
                    .params("user_id", user_id)
                    .params("e", e)
                    .params("source", source)
                    .params("token", token);
            // OkGo's execute is asynchronous. The reply and any network error arrive through
            // callback, not through this method's catch block.
            request.execute(callback);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Appends trail bytes to an existing note. draw appears as its decimal text in both the signed
     * string and the draw parameter; for example, draw 1 signs as draw=1.
     */
    public static void appendNoteClass(String url, String user_id, int sourceID, String note_key, byte[] trails, int draw, StringCallback callback) {
        try {
            String posturl = HttpConfig.baseUrl + url;
            String postMethod = "POST";
            String e = getTimestamp();
            String source = String.valueOf(sourceID);
            String resTrails = getTrails(trails);
            // Keys in sorted order: draw, e, note_key, source, trails, user_id. Adding a parameter
            // means inserting it here in its sorted place as well as in the params chain.
            String data = "draw=" + String.valueOf(draw) + "&e=" + e + "&note_key=" + note_key + "&source=" + source + "&trails=" + resTrails + "&user_id=" + user_id;
            String token = getToken(posturl, data, postMethod);
            PostRequest request = OkGo.post(posturl)
                    .params("draw", String.valueOf(draw))
                    .params("note_key", note_key)
                    .params("trails", resTrails)
                    .params("user_id", user_id)
                    .params("e", e)
                    .params("source", source)
                    .params("token", token);
            request.execute(callback);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posts note_key and user_id with the usual e, source and token fields. The four non-token
     * keys appear in sorted order in the signing string.
     */
    public static void drawNoteClass(String url, String user_id, int sourceID, String note_key, StringCallback callback) {

        try {
            String posturl = HttpConfig.baseUrl + url;
            String postMethod = "POST";
            String e = getTimestamp();
            String source = String.valueOf(sourceID);
            String data = "e=" + e + "&note_key=" + note_key + "&source=" + source + "&user_id=" + user_id;
            String token = getToken(posturl, data, postMethod);
            PostRequest request = OkGo.post(posturl)
                    .params("note_key", note_key)
                    .params("user_id", user_id)
                    .params("e", e)
                    .params("source", source)
                    .params("token", token);
            request.execute(callback);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Unlike the other requests, this one is a GET. It signs with the verb GET instead of POST and
     * carries no user_id, so its signing string holds only e, note_key and source. OkGo places GET
     * params in the query string of getUrl.
     */
    public static void privateItemNoteClass(String url, int sourceID, String note_key, StringCallback callback) {
        try {
            String getUrl = HttpConfig.baseUrl + url;
            String e = getTimestamp();
            String source = String.valueOf(sourceID);
            String data = "e=" + e + "&note_key=" + note_key + "&source=" + source;
            String token = getToken(getUrl, data, "GET");
            GetRequest request = OkGo.get(getUrl)
                    .params("note_key", note_key)
                    .params("e", e)
                    .params("source", source)
                    .params("token", token);
            request.execute(callback);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * follow is an int. It is passed to params directly and concatenated as decimal text into the
     * signing string, so both sides read, for example, follow=0.
     */
    public static void createBlockClass(String url, String user_id, int sourceID, String note_key, String last_key, String language, int follow, StringCallback callback) {
        try {
            String posturl = HttpConfig.baseUrl + url;
            String postMethod = "POST";
            String e = getTimestamp();
            String source = String.valueOf(sourceID);
            // Sorted keys: e, follow, language, last_key, note_key, source, user_id. last_key
            // sorts before note_key because the letter a precedes o.
            String data = "e=" + e + "&follow=" + follow + "&language=" + language + "&last_key=" + last_key + "&note_key=" + note_key + "&source=" + source + "&user_id=" + user_id;
            String token = getToken(posturl, data, postMethod);
            PostRequest request = OkGo.post(posturl)
                    .params("follow", follow)
                    .params("language", language)
                    .params("last_key", last_key)
                    .params("note_key", note_key)
                    .params("user_id", user_id)
                    .params("e", e)
                    .params("source", source)
                    .params("token", token);
            request.execute(callback);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Keyed by block_key where createBlockClass uses note_key and last_key. block_key sorts first,
     * so it leads the signing string.
     */
    public static void recogBlockClass(String url, String user_id, int sourceID, String block_key, String language, int follow, StringCallback callback) {
        try {
            String posturl = HttpConfig.baseUrl + url;
            String postMethod = "POST";
            String e = getTimestamp();
            String source = String.valueOf(sourceID);
            String data = "block_key=" + block_key + "&e=" + e + "&follow=" + follow + "&language=" + language + "&source=" + source + "&user_id=" + user_id;
            String token = getToken(posturl, data, postMethod);
            PostRequest request = OkGo.post(posturl)
                    .params("block_key", block_key)
                    .params("user_id", user_id)
                    .params("e", e)
                    .params("language", language)
                    .params("follow", follow)
                    .params("source", source)
                    .params("token", token);
            request.execute(callback);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Signs and sends e, note_key, source and user_id, the same field set as drawNoteClass and
     * deleteNoteClass; only the target url differs.
     */
    public static void recogNotesItemClass(String url, String user_id, int sourceID, String note_key, StringCallback callback) {
        try {
            String posturl = HttpConfig.baseUrl + url;
            String postMethod = "POST";
            String e = getTimestamp();
            String source = String.valueOf(sourceID);
            String data = "e=" + e + "&note_key=" + note_key + "&source=" + source + "&user_id=" + user_id;
            String token = getToken(posturl, data, postMethod);
            PostRequest request = OkGo.post(posturl)
                    .params("note_key", note_key)
                    .params("user_id", user_id)
                    .params("e", e)
                    .params("source", source)
                    .params("token", token);
            request.execute(callback);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Block-level counterpart of recogNotesItemClass. block_key replaces note_key, and because it
     * sorts before e it comes first in the signing string.
     */
    public static void recogBlockKeyClass(String url, String user_id, int sourceID, String block_key, StringCallback callback) {
        try {
            String posturl = HttpConfig.baseUrl + url;
            String postMethod = "POST";
            String e = getTimestamp();
            String source = String.valueOf(sourceID);
            String data = "block_key=" + block_key + "&e=" + e + "&source=" + source + "&user_id=" + user_id;
            String token = getToken(posturl, data, postMethod);
            PostRequest request = OkGo.post(posturl)
                    .params("block_key", block_key)
                    .params("user_id", user_id)
                    .params("e", e)
                    .params("source", source)
                    .params("token", token);
            request.execute(callback);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates a note with no trail data. device_type and direct are sent as text, and title goes
     * raw into the signing string, sorted between source and user_id.
     */
    public static void createCloudNoteClass(String url, String user_id, int sourceID, int device_type, int direct, String title, StringCallback callback) {


        try {

            String posturl = HttpConfig.baseUrl + url;
            String postMethod = "POST";
            String e = getTimestamp();
            String source = String.valueOf(sourceID);
            // Characters such as & or spaces in title are not escaped here. getToken's URLEncoder
            // pass turns them into escapes only for the signature.
            String data = "device_type=" + device_type + "&direct=" + direct + "&e=" + e + "&source=" + source + "&title=" + title + "&user_id=" + user_id;
            String token = getToken(posturl, data, postMethod);
            PostRequest request = OkGo.post(posturl)
                    .params("device_type", String.valueOf(device_type))
                    .params("direct", String.valueOf(direct))
                    .params("user_id", user_id)
                    .params("e", e)
                    .params("title", title)
                    .params("source", source)
                    .params("token", token);
            request.execute(callback);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * limit and offset arrive as strings and are used verbatim. For example, "10" and "0" sign as
     * ...&limit=10&offset=0&source=..., and the server receives the same text.
     */
    public static void getNoteListClass(String url, String user_id, int sourceID, String limit, String offset, StringCallback callback) {
        try {
            String posturl = HttpConfig.baseUrl + url;
            String postMethod = "POST";
            String e = getTimestamp();
            String source = String.valueOf(sourceID);
            String data = "e=" + e + "&limit=" + limit + "&offset=" + offset + "&source=" + source + "&user_id=" + user_id;
            String token = getToken(posturl, data, postMethod);
            PostRequest request = OkGo.post(posturl)
                    .params("limit", limit)
                    .params("offset", offset)
                    .params("user_id", user_id)
                    .params("e", e)
                    .params("source", source)
                    .params("token", token);
            request.execute(callback);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds the search key to the paging fields used by getNoteListClass. key sorts between e and
     * limit.
     */
    public static void searchNoteClass(String url, String user_id, int sourceID, String key, String limit, String offset, StringCallback callback) {

        try {
            String posturl = HttpConfig.baseUrl + url;
            String postMethod = "POST";
            String e = getTimestamp();
            String source = String.valueOf(sourceID);
            String data = "e=" + e + "&key=" + key + "&limit=" + limit + "&offset=" + offset + "&source=" + source + "&user_id=" + user_id;
            String token = getToken(posturl, data, postMethod);
            PostRequest request = OkGo.post(posturl)
                    .params("key", key)
                    .params("limit", limit)
                    .params("offset", offset)
                    .params("user_id", user_id)
                    .params("e", e)
                    .params("source", source)
                    .params("token", token);
            request.execute(callback);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Signs the same four fields as drawNoteClass, but the caller passes note_key before user_id.
     * Swapping those two string arguments would still compile and sign consistently, just with the
     * values exchanged.
     */
    public static void getBlocksNoteInfoClass(String url, String note_key, String user_id, int sourceID, StringCallback callback) {
        try {
            String posturl = HttpConfig.baseUrl + url;
            String postMethod = "POST";
            String e = getTimestamp();
            String source = String.valueOf(sourceID);
            String data = "e=" + e + "&note_key=" + note_key + "&source=" + source + "&user_id=" + user_id;
            String token = getToken(posturl, data, postMethod);
            PostRequest request = OkGo.post(posturl)
                    .params("user_id", user_id)
                    .params("e", e)
                    .params("note_key", note_key)
                    .params("source", source)
                    .params("token", token);
            request.execute(callback);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same as getBlocksNoteInfoClass with last_key added; last_key sorts between e and note_key.
     */
    public static void createBlocksNoteInfoClass(String url, String note_key, String user_id, int sourceID, String last_key, StringCallback callback) {
        try {
            String posturl = HttpConfig.baseUrl + url;
            String postMethod = "POST";
            String e = getTimestamp();
            String source = String.valueOf(sourceID);
            String data = "e=" + e + "&last_key=" + last_key + "&note_key=" + note_key + "&source=" + source + "&user_id=" + user_id;
            String token = getToken(posturl, data, postMethod);
            PostRequest request = OkGo.post(posturl)
                    .params("user_id", user_id)
                    .params("last_key", last_key)
                    .params("e", e)
                    .params("note_key", note_key)
                    .params("source", source)
                    .params("token", token);
            request.execute(callback);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Uploads one trail as a single JSON object, not an array, and Base64-encodes the whole object
     * into the trails field. block, type 0, color 0 and the empty ext are fixed, and data holds
     * the trail bytes as Base64 from Utils.getBase64Byte.
     */
    public static void addTrailsListClass(String url, String block_key, String user_id, int sourceID, byte[] trails, StringCallback callback) {

        try {
            String posturl = HttpConfig.baseUrl + url;
            String postMethod = "POST";
            String e = getTimestamp();
            // Times are seconds written as plain decimal text to the millisecond. end_at comes from
            // a second clock read plus 100 ms. Every stroke in one upload gets the same pair.
            String start = BigDecimal.valueOf(System.currentTimeMillis(), 3).toPlainString();
            // Scale 3 moves the decimal point three places left. With the clock at 1700000000123
            // ms, start is "1700000000.123" and end is about "1700000000.223", offset only by the
            // time between the two reads.
            String end = BigDecimal.valueOf(System.currentTimeMillis() + 100, 3).toPlainString();
            String source = String.valueOf(sourceID);
            String resTrails = Utils.getBase64Byte(trails);
            // Same record shape as each element that the List overload puts into its array.
            JSONObject js = new JSONObject();
            js.put("block", block_key);
            js.put("type", 0);
            js.put("color", 0);
            js.put("ext", "");
            js.put("data", resTrails);
            js.put("start_at", start);
            js.put("end_at", end);
            // Encoded twice: data inside the object is already Base64, and here the whole JSON
            // text is Base64-encoded again. This outer text is what gets signed and posted.
            String js64 = Utils.getBase64(js.toString());
            // Sorted keys: block_key, e, source, trails, user_id.
            String data = "block_key=" + block_key + "&e=" + e + "&source=" + source + "&trails=" + js64 + "&user_id=" + user_id;
            String token = getToken(posturl, data, postMethod);
            PostRequest request = OkGo.post(posturl)
                    .params("user_id", user_id)
                    .params("block_key", block_key)
                    .params("e", e)
                    .params("trails", js64)
                    .params("source", source)
                    .params("token", token);
            request.execute(callback);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends a trails string the caller has already prepared, with no JSON wrapping or Base64 step.
     * It is signed and posted exactly as given.
     */
    public static void addTrailsEntityClass(String url, String block_key, String user_id, int sourceID, String trails, int deviceType, StringCallback callback) {

        try {
            String posturl = HttpConfig.baseUrl + url;
            String postMethod = "POST";
            String e = getTimestamp();
            String source = String.valueOf(sourceID);
            String data = "block_key=" + block_key + "&e=" + e + "&source=" + source + "&trails=" + trails + "&user_id=" + user_id;
            String token = getToken(posturl, data, postMethod);

            PostRequest request = OkGo.post(posturl)
                    .params("user_id", user_id)
                    .params("block_key", block_key)
                    .params("e", e)
                    .params("trails", trails)
                    .params("source", source)
                    .params("token", token);
            request.execute(callback);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Parses text point records into strokes and uploads them as a Base64-encoded JSON array. Each
     * record holds four floats, an integer and a sixth marker field, and each point packs into 20
     * bytes. A marker that is non-empty and not "17" ends the current stroke, which becomes one
     * JSON object; points after the last closing marker form a final object. Every object shares
     * the same start_at and end_at pair.
     */
    public static void addTrailsListClass(String url, String block_key, String user_id, int sourceID, List<String> dataList, StringCallback callback) {
        try {
            // Holds only the bytes of a stroke left unclosed after the loop. It stays null when
            // dataList is null or when the last record closed its stroke.
            byte[] data = null;
            String posturl = HttpConfig.baseUrl + url;
            String postMethod = "POST";
            String e = getTimestamp();
            String start = BigDecimal.valueOf(System.currentTimeMillis(), 3).toPlainString();
            String end = BigDecimal.valueOf(System.currentTimeMillis() + 100, 3).toPlainString();
            String source = String.valueOf(sourceID);
            JSONArray jsonArray = new JSONArray();
            if (dataList != null) {
                int size = dataList.size();
                List<Byte> myList = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    String str = dataList.get(i);
                    // String.split drops trailing empty strings, so a record such as "1,2,3,4,5,"
                    // has only five elements and fails at sArray[5]. That
                    // ArrayIndexOutOfBoundsException, like a NumberFormatException from a
                    // non-numeric field, lands in the outer catch, so nothing at all is uploaded
                    // for the call.
                    String[] sArray = str.split(",");
                    if (sArray.toString().length() > 4) {
                        // Only the first four bytes that Utils.floatToByte returns for each of the
                        // first four fields are kept.
                        byte[] btX = Utils.floatToByte(Float.valueOf(sArray[0]));
                        byte[] btY = Utils.floatToByte(Float.valueOf(sArray[1]));
                        byte[] btW = Utils.floatToByte(Float.valueOf(sArray[2]));
                        byte[] btH = Utils.floatToByte(Float.valueOf(sArray[3]));
                        // The fifth field is parsed as an integer and converted by Utils.tolh. Its
                        // first four bytes complete the point.
                        byte[] btA = Utils.tolh(Integer.valueOf(sArray[4]));
                        if (myList == null) {
                            myList = new ArrayList<Byte>();
                        }
                        // Per-point layout is X[0..3], Y[0..3], W[0..3], H[0..3], then field
                        // five's bytes [0..3]. A stroke of n points is therefore 20·n bytes; for
                        // example, three points give 60 bytes.
                        myList.add(btX[0]);
                        myList.add(btX[1]);
                        myList.add(btX[2]);
                        myList.add(btX[3]);
                        myList.add(btY[0]);
                        myList.add(btY[1]);
                        myList.add(btY[2]);
                        myList.add(btY[3]);
                        myList.add(btW[0]);
                        myList.add(btW[1]);
                        myList.add(btW[2]);
                        myList.add(btW[3]);
                        myList.add(btH[0]);
                        myList.add(btH[1]);
                        myList.add(btH[2]);
                        myList.add(btH[3]);
                        myList.add(btA[0]);
                        myList.add(btA[1]);
                        myList.add(btA[2]);
                        myList.add(btA[3]);
                        // a non-empty sixth field other than "17" closes the current stroke
                        if (!TextUtils.isEmpty(sArray[5]) && !sArray[5].equals("17")) {
                            // For "1.5,2.0,3,4,100,0" the marker "0" is non-empty and not "17", so
                            // this point ends a one-point stroke of 20 bytes. With "17" the point
                            // stays in myList and the stroke continues into the next record.
                            byte[] dataByte = null;
                            if (myList.size() > 0) {
                                // Copies the boxed Byte list into a primitive array for encoding.
                                // The list holds at least the 20 bytes just added, so the array is
                                // never empty here.
                                dataByte = new byte[myList.size()];
                                for (int k = 0; k < myList.size(); k++) {
                                    dataByte[k] = myList.get(k);
                                }
                            }
                            String resTrails = Utils.getBase64Byte(dataByte);
                            JSONObject js = new JSONObject();
                            js.put("block", block_key);
                            js.put("type", 0);
                            js.put("color", 0);
                            js.put("ext", "");
                            js.put("data", resTrails);
                            js.put("start_at", start);
                            js.put("end_at", end);
                            jsonArray.put(js);
                            // A fresh list starts the next stroke; the closed stroke's bytes
                            // already sit in jsonArray.
                            myList = new ArrayList<Byte>();
                        }
                    }
                }
                // Bytes remaining after the loop belong to a stroke with no closing marker. They
                // become the last array element below.
                if (myList.size() > 0) {
                    data = new byte[myList.size()];
                    for (int i = 0; i < myList.size(); i++) {
                        data[i] = myList.get(i);
                    }
                }
            }
            // Added after all closed strokes, so the array order follows the order of the records.
            if (data != null) {
                String resTrails = Utils.getBase64Byte(data);
                JSONObject js = new JSONObject();
                js.put("block", block_key);
                js.put("type", 0);
                js.put("color", 0);
                js.put("ext", "");
                js.put("data", resTrails);
                js.put("start_at", start);
                js.put("end_at", end);
                jsonArray.put(js);
            }
            // With a null or empty dataList, or with no records at all, the array is empty and
            // "[]" is still Base64-encoded and posted.
            String js64 = Utils.getBase64(jsonArray.toString());
            // Named data1 because data already holds the leftover stroke bytes. The keys are the
            // same sorted set as in the byte-array overload.
            String data1 = "block_key=" + block_key + "&e=" + e + "&source=" + source + "&trails=" + js64 + "&user_id=" + user_id;
            String token = getToken(posturl, data1, postMethod);
            PostRequest request = OkGo.post(posturl)
                    .params("user_id", user_id)
                    .params("block_key", block_key)
                    .params("e", e)
                    .params("trails", js64)
                    .params("source", source)
                    .params("token", token);
            request.execute(callback);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Pages through the stored trails of one block. Seven keys are signed in sorted order from
     * block_key to user_id, and offset and limit are passed through verbatim as strings.
     */
    public static void getTrailsBlockClass(String url, String note_key, String user_id, int sourceID, String block_key, String offset, String limit, StringCallback callback) {

        try {
            String posturl = HttpConfig.baseUrl + url;
            String postMethod = "POST";
            String e = getTimestamp();
            String source = String.valueOf(sourceID);
            String data = "block_key=" + block_key + "&e=" + e + "&limit=" + limit + "&note_key=" + note_key + "&offset=" + offset + "&source=" + source + "&user_id=" + user_id;
            String token = getToken(posturl, data, postMethod);
            PostRequest request = OkGo.post(posturl)
                    .params("block_key", block_key)
                    .params("user_id", user_id)
                    .params("limit", limit)
                    .params("e", e)
                    .params("offset", offset)
                    .params("note_key", note_key)
                    .params("source", source)
                    .params("token", token);
            request.execute(callback);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Same signed fields as getBlocksNoteInfoClass, with the same note_key-before-user_id argument
     * order, posted to a different url.
     */
    public static void deleteNoteClass(String url, String note_key, String user_id, int sourceID, StringCallback callback) {
        try {
            String posturl = HttpConfig.baseUrl + url;
            String postMethod = "POST";
            String e = getTimestamp();
            String source = String.valueOf(sourceID);
            String data = "e=" + e + "&note_key=" + note_key + "&source=" + source + "&user_id=" + user_id;
            String token = getToken(posturl, data, postMethod);
            PostRequest request = OkGo.post(posturl)
                    .params("user_id", user_id)
                    .params("e", e)
                    .params("note_key", note_key)
                    .params("source", source)
                    .params("token", token);
            request.execute(callback);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posts a new title for note_key. title sorts between source and user_id in the signing string
     * and, as in createCloudNoteClass, goes in unescaped.
     */
    public static void renameNoteClass(String url, String note_key, String user_id, int sourceID, String title, StringCallback callback) {

        try {
            String posturl = HttpConfig.baseUrl + url;
            String postMethod = "POST";
            String e = getTimestamp();
            String source = String.valueOf(sourceID);
            String data = "e=" + e + "&note_key=" + note_key + "&source=" + source + "&title=" + title + "&user_id=" + user_id;
            String token = getToken(posturl, data, postMethod);
            PostRequest request = OkGo.post(posturl)
                    .params("user_id", user_id)
                    .params("title", title)
                    .params("e", e)
                    .params("note_key", note_key)
                    .params("source", source)
                    .params("token", token);
            request.execute(callback);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns "" for null or zero-length input; otherwise returns Commons Codec's standard Base64
     * with no line breaks. For example, the bytes {1,2,3} become "AQID".
     */
    private static String getTrails(byte[] trails) {
        String result = "";
        if (trails != null) {
            if (trails.length > 0) {
                // Base64 output is pure ASCII, so decoding it as UTF-8 gives the same characters.
                Charset utf8 = Charset.forName("UTF-8");
                byte[] encodedBytes = Base64.encodeBase64(trails);
                result = new String(encodedBytes, utf8);
            }
        }

        return result;
    }

    // Unix time in seconds, taken from the first ten digits of the millisecond clock
    private static String getTimestamp() {

        long timestamp = System.currentTimeMillis();
        String timestampStr = String.valueOf(timestamp);
        // Cutting the text to ten digits equals dividing by 1000 only while the millisecond count
        // has 13 digits. For example, 1700000000123 gives "1700000000"; this truncates rather than
        // rounds.
        String timesStr = timestampStr.substring(0, 10);
        return timesStr;

    }

    /**
     * Builds VERB&enc(url)&enc(data) and signs it through MacSignature.macUrlSignature using
     * HttpConfig.secretKey with a trailing &. Any exception leaves result as "", so the request is
     * still sent, carrying an empty token.
     */
    private static String getToken(String url, String data, String sendType) {
        String result = "";
        try {
            // URLEncoder uses form encoding, turning & into %26, = into %3D and spaces into +. The
            // two & separators added here therefore stay distinct from those inside data; for
            // example, e=1700000000&source=2 becomes e%3D1700000000%26source%3D2.
            String sign_string = sendType + "&" + URLEncoder.encode(url, "utf-8") + "&" + URLEncoder.encode(data, "utf-8");
            // The secret always ends with &, and nothing is appended after it.
            String sign_secret = HttpConfig.secretKey + "&";
            result = MacSignature.macUrlSignature(sign_string, sign_secret);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
