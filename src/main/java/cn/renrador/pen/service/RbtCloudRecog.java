/*
 * Buffers pen points and sends them, or just note and block keys, to cloud recognition and
 * note-sync HTTP services, handing each server reply to one OnResultCallback. addData fills three
 * buffers: listCache with "x,y,pressure,state" text, myCache with six-field text, and entityList
 * with PointEntity objects, adding a separator entry at the end of each stroke. Upload methods
 * pack a buffer (getTrails for listCache, addTrailsListClass for entityList), clear it once the
 * request is handed off, and put the sent points back in front if the request fails. The
 * note-recognition requests go out only when upload is switched on or the MQTT client built by
 * connectedDeviceMQTT reports connected. Response paths call onResultCallback without a null check
 * and failure paths build Toasts from context, so setOnResultCallback and setContext (or
 * setCacheSize) must come before any request.
 */
package cn.renrador.pen.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.renrador.pen.callback.MQClient;
import cn.renrador.pen.callback.TrailEventListener;
import cn.renrador.pen.http.HttpConfig;
import cn.renrador.pen.http.HttpServer;
import cn.renrador.pen.http.HttpService;
import cn.renrador.pen.http.OkGoHttpServer;
import cn.renrador.pen.http.Utils;
import cn.renrador.pen.utils.State;

import com.lzy.okgo.callback.StringCallback;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云识别，数据和识别结果通过回调返回
 *
 */
public class RbtCloudRecog implements FIFOCache.RemindListener,TrailEventListener {
    private String userId = null;//识别使用 cid
    private String secretKey = null;// 识别使用 key
    private int sourceID=0;//识别使用，来源
    private int deviceType=0;//识别使用：手写设备类型
    /**
     * Set true by each pen-down point (state 17). The first non-17 point after that adds one
     * stroke separator and resets the flag, so a stroke ends only when a later non-17 point
     * arrives.
     */
    private boolean isFinish=false;//标志是否为单笔画
    /**
     * Holds "x,y,pressure,state" text, one entry per pen-down point plus "0,0,0,0" per stroke end.
     * getTrails packs it. setCacheSize swaps in a new instance, which has no remind listener until
     * setCloudRecog is called again.
     */
    private FIFOCache listCache=new FIFOCache(1000);//存储数据
    /**
     * Only written by addData and only read by getMyTrails. It receives no stroke separators.
     */
    private FIFOCache myCache=new FIFOCache(1000);//存储数据
    private OnResultCallback onResultCallback;///回调接口
    /**
     * The note-recognition requests return early only when this is false and isConnectCloud() is
     * also false. Either one being true lets them through.
     */
    private boolean openCloudRecog=false;//是否要上传
    private int horizontal=0;//识别使用，是否横屏
    private Context context;//创建toast的上下文
    /**
     * Result of the most recent network check in connectedDeviceMQTT. No request is made when it
     * is false.
     */
    private boolean isNetwork=true;
    //MQTT连接
    private MQClient mQClient;
    /**
     * Written only by the MQTT listener callbacks below and read by onConnectCloud and the log
     * lines. The request gates call isConnectCloud(), which asks the client directly instead.
     */
    private boolean isConnectCloud=false;
    /**
     * These three come from the device lookup response in connectedDeviceMQTT and are passed to
     * the MQClient constructor.
     */
    private String deviceNameN;
    private String deviceSecret;
    private String productKey;
    /**
     * Sent with createNoteClass, recogNotesItemClass and both async createNoteRequest forms, where
     * the other requests send userId instead.
     */
    private String deviceName;

    /**
     * One entity per pen-down point, plus an entity at (0,0) marking each stroke end.
     * addTrailsListClass splits strokes on that (0,0) marker, then clears the list.
     */
    private List<PointEntity> entityList=new ArrayList<PointEntity>();
/**
     * 设置识别对应的参数
     * @param user_key  用户对应的id
     * @param secret  激活的密钥
     * @param source  来源
     */
    public void setUserInfo(String user_key,String secret,int source){
        userId=user_key;
        secretKey=secret;
        sourceID=source;
    }
    /**
     * 识别使用：设置是否横屏
     */
    public void setHorizontal(int horizontalInt){
        horizontal=horizontalInt;
    }
    /**
     * 是否要上传数据
     * @param isOpenCloudRecog true 上传 false 不上传
     */
    public void setCloudRecog(boolean isOpenCloudRecog) {
        this.openCloudRecog = isOpenCloudRecog;
        //监听识别数据大小
        listCache.remindListener(this);
    }

    public boolean getCloudRecog(){
        return  openCloudRecog;
    }
    /**
     * 获取上传数据的用户ID（CID）
     */
    public String getUserID(){
        return userId;
    }

    /**
     * 获取激活的密钥
     */
    public String getSecretKey(){
        return secretKey;
    }

    /**
     * 获取来源参数
     */
    public int getSourceID(){
        return sourceID;
    }

    public int getDeviceType() {
        return deviceType;
    }

    /**
     * 设置设备类型
     * @param device_type   设备类型
     */
    public void setDeviceType(int device_type) {
        this.deviceType = device_type;
    }

    /**
     * 设置设备名称
     * @param device_name   设备名称
     */
    public void setDeviceName(String device_name) {
        this.deviceName = device_name;
    }

    /**
     * Only state 17 records a point. Any other state either closes the current stroke or is
     * dropped. Example: states 17,17,0,0,17 give listCache p1,p2,"0,0,0,0",p3, entityList
     * e1,e2,(0,0),e3, and myCache p1,p2,p3. The last stroke in that example stays open until
     * another non-17 point arrives.
     */
    public void addData(int x, int y,int state,int presure){
        if (state==17){
            String data=x+","+y+","+presure+","+state;
            // The four extra fields are always zero. They become width, height, angle and speed
            // slots in getMyTrails.
            String myData=x+","+y+","+0+","+0+","+0+","+0;

            PointEntity pointEntity=new PointEntity();
            pointEntity.setX(x);
            pointEntity.setY(y);
            // Width and speed are set here, but addTrailsListClass reads only X and Y and writes a
            // fixed width and height.
            pointEntity.setWidth(1f);
            pointEntity.setSpeed(0f);

            listCache.add(data);
            myCache.add(myData);
            entityList.add(pointEntity);

            isFinish=true;
        }else {
            // Only the first non-17 point after a pen-down adds a separator, so repeated pen-up
            // reports do not produce empty strokes.
            if (isFinish){
                isFinish=false;
                // A state field of "0" is what getTrails turns into its stroke-break record.
                String data="0,0,0,0";
                listCache.add(data);
                //加入空点，换笔画使用
                PointEntity pointEntity=new PointEntity();
                // The (0,0) position is what addTrailsListClass tests for to end a stroke.
                pointEntity.setX(0);
                pointEntity.setY(0);

                entityList.add(pointEntity);
            }
        }


    }

    /**
     * Used for every failure Toast and for the network check in connectedDeviceMQTT.
     */
    public void setContext(Context mContext){
     context=mContext;
    }



    /**
     *
     * @param url  服务地址
     * @param device_type  手写设备类型
     * @param note_key   手写标识
     * @param trails  点集合数据
     * @param language   语言
     */
    public void createNoteClass(String url, int device_type,String note_key,int direct,String task,byte[] trails,String language){
        // Sends the trails argument unchanged, together with deviceName in place of userId. On
        // success the raw body goes to onCreateNoteCallBack. On error only a Toast is shown and
        // the callback is not called.
        OkGoHttpServer.createNoteClass(url, deviceName, sourceID, device_type, note_key, direct, task, trails, language, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                  onResultCallback.onCreateNoteCallBack(s);
            }
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Toast.makeText(context,"创建失败！",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     *
     * @param url  服务地址
     * @param note_key   手写标识
     * @param trails   点集合数据，由缓存重新生成
     */
    public void appendNoteClass(String url,String note_key,byte[] trails,int draw){
        // The trails argument is always replaced by the packed listCache. Null means nothing is
        // buffered, or no entry could be parsed into bytes.
        trails=getTrails();
        if (trails!=null) {
            // The snapshot is taken before the clear below, so onError restores exactly what this
            // request carried.
            final List<String> sent=new ArrayList<>(listCache.getList());
            OkGoHttpServer.appendNoteClass(url, userId, sourceID, note_key, trails, draw, new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    onResultCallback.onAppendNoteCallBack(s);
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    listCache.restore(sent);
                    Toast.makeText(context,"追加失败！",Toast.LENGTH_SHORT).show();
                }
            });
            // Cleared as soon as the request is queued, before onSuccess or onError; a failed
            // append puts its points back in front of any added meanwhile.
            listCache.clear();
        } else{
            Toast.makeText(context,"追加笔迹为空!!！",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 绘制笔迹集合
     * @param url 服务地址
     * @param note_key   手写标识
     */
    public void drawNoteClass(String url,String note_key){
        // Like the other key-only wrappers below, this passes ids through to OkGoHttpServer,
        // forwards a successful body unparsed to its matching callback, and on error only shows a
        // Toast.
        OkGoHttpServer.drawNoteClass(url, userId, sourceID, note_key, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                 onResultCallback.onDrawNoteCallBack(s);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Toast.makeText(context,"绘制失败！",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取私有化条目
     * @param url 服务地址
     * @param note_key   手写标识
     */
    public void privateItemNoteClass(String url,String note_key){
        // The only wrapper that sends neither userId nor deviceName, just sourceID and the note
        // key.
        OkGoHttpServer.privateItemNoteClass(url, sourceID, note_key, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                 onResultCallback.onPrivateItemCallBack(s);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Toast.makeText(context,"获取失败！",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     *创建并锁定分页
     * @param url 服务地址
     * @param note_key   手写标识
     * @param last_key 上一分页标识
     * @param language  语言
     */
    public void createBlockClass(String url,String note_key,String last_key,String language,int follow){
        OkGoHttpServer.createBlockClass(url, userId, sourceID, note_key, last_key, language, follow, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                  onResultCallback.onCreateAndTargetNoteCallBack(s);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Toast.makeText(context,"创建分页失败！",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 识别结果集合
     * @param url 识别接口服务地址
     * @param block_key  笔记标识
     */
    public void recogBlockClass(String url,String block_key){
        // The language is always "zh_CN" and the trailing int argument is always 0, whatever the
        // caller wants.
        OkGoHttpServer.recogBlockClass(url, userId, sourceID, block_key, "zh_CN", 0, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                 onResultCallback.onRecogNoteCallBack(s);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Toast.makeText(context,"识别分页失败！",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 识别结果
     * @param url 识别接口服务地址
     * @param note_key  笔记标识
     */
    public void recogNotesItemClass(String url,String note_key){
        // Identifies the caller by deviceName rather than userId.
        OkGoHttpServer.recogNotesItemClass(url, deviceName, sourceID, note_key, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                 onResultCallback.onNotesItemRecog(s);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Toast.makeText(context,"无法获取识别结果！",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 识别插入关键词
     * @param url 识别接口服务地址
     * @param block_key  笔记标识
     */
    public void recogBlockKeyClass(String url,String block_key){
        OkGoHttpServer.recogBlockKeyClass(url, userId, sourceID, block_key, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                onResultCallback.onRecogBlockKeyCallBack(s);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Toast.makeText(context,"无法获取识别结果！",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 创建笔记，生成Key
     * @param url 云同步服务地址
     * @param note_key 笔记标识
     * @param device_type  设备类型
     * @param title 标题
     */
    public void createCloudNoteClass(String url,String note_key,int device_type,int direct,String title){
        OkGoHttpServer.createCloudNoteClass(url, userId, sourceID, device_type, direct, title, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                 onResultCallback.onCreateCloudNoteCallBack(s);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Toast.makeText(context,"无法创建云笔记！",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 创建分页，生成key
     * @param url 云同步服务地址
     * @param note_key 笔记标识
     * @param last_key 上一分页标识
     */
    public void createCloudBlockClass(String url,String note_key,String last_key){
        // The note key comes before userId in this call, unlike most other wrappers.
        OkGoHttpServer.createBlocksNoteInfoClass(url, note_key, userId, sourceID, last_key, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                 onResultCallback.onCreateBlocksNoteCallBack(s);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Toast.makeText(context,"无法创建笔记分页！",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     *
     * @param url 云同步服务地址
     * @param block_key  云同步分页标识
     * @param deviceType 笔设备类型
     */
    public void addTrailsListClass(String url,String block_key,int deviceType){
            // Turns entityList into one JSON object per stroke and uploads them as a single
            // request. Each point packs to 20 bytes: window X and Y as floats, width and height as
            // 1f, then four bytes from tolh(0). Each stroke's bytes are Base64 encoded into
            // "data", and the JSON array text is Base64 encoded once more. Example: e1,e2,(0,0),e3
            // runs i from 0 to 4. At i=2 it emits a 40-byte stroke, and at i=4 the entity built
            // past the end emits a 20-byte stroke, giving two objects.
            String trails="";
            // A copy of the points being sent, put back in front of the list if the upload fails.
            final List<PointEntity> sent=new ArrayList<>(entityList);

            try{
                JSONArray jsonArray=new JSONArray();

                // Start and end times come from the clock while packing, not from when the points
                // were written, so every stroke in one call gets nearly the same times.
                String start="";
                String end="";
                if (entityList!=null&&entityList.size()>0){
                    //序列化本地点数据，空点作为笔画分隔
                    int size= entityList.size();
                    List<Byte> myList=new ArrayList<>();
                    // One pass past the end reads an empty entity, which closes the last stroke.
                    for (int i = 0; i <= size; i++) {
                        ServerDevicePoint mDrawPoint=new ServerDevicePoint();
                        PointEntity pointEntity= i<size?entityList.get(i):new PointEntity();
                        float x= pointEntity.getX();
                        float y= pointEntity.getY();
                        // A separator with no points before it, such as a leading one or two in a
                        // row, emits nothing and only resets the buffer.
                        if (x==0&&y==0){
                            if (myList.size()>0){
                                // Times are seconds written as plain decimal text, with the end
                                // 100 ms after the start. For 5000 ms that gives "5.000" and
                                // "5.100".
                                start=BigDecimal.valueOf(System.currentTimeMillis(),3).toPlainString();
                                end=BigDecimal.valueOf(System.currentTimeMillis()+100,3).toPlainString();
                                byte[] bytes=new byte[myList.size()];
                                for (int n = 0; n <myList.size() ; n++) {
                                    bytes[n]=myList.get(n);
                                }
                                String resTrails= Utils.getBase64Byte(bytes);

                                JSONObject js=new JSONObject();
                                js.put("block",block_key);
                                js.put("type",0);
                                js.put("color",0);
                                js.put("ext","");
                                js.put("data",resTrails);
                                js.put("start_at",start);
                                js.put("end_at",end);
                                jsonArray.put(js);
                            }

                            // Each stroke starts with a fresh byte list, so no bytes carry over
                            // into the next stroke's object.
                            myList=new ArrayList<>();
                            continue;
                        }
                        // The raw x,y are run through ServerDevicePoint with fixed device type,
                        // portrait mode, pen-down state and pressure 1023, and its window
                        // coordinates are what get packed.
                        mDrawPoint.setDeviceType(deviceType);
                        mDrawPoint.setIsHorizontal(false);//是否横屏
                        mDrawPoint.setStateValue(ServerDevicePoint.POINT_STATE_DOWN);//写入模式
                        mDrawPoint.setPressureValue((short)1023);//压感
                        mDrawPoint.setOriginalX(x);
                        mDrawPoint.setOriginalY(y);

                        float x1= mDrawPoint.getWindowX();
                        float y1= mDrawPoint.getWindowY();
                        byte[] btX= Utils.floatToByte(x1);
                        byte[] btY= Utils.floatToByte(y1);

                        // Width and height are always 1f, and the trailing four bytes always come
                        // from tolh(0).
                        byte[] btW= Utils.floatToByte(1f);
                        byte[] btH= Utils.floatToByte(1f);
                        byte[] btA= Utils.tolh(0);
                        if (myList==null){
                            myList=new ArrayList<>();
                        }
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
                    }
                    // Stays "" when entityList is empty, which sends the method to the empty-data
                    // Toast below.
                    trails= Utils.getBase64(jsonArray.toString());
                }
                // Cleared before the upload; a failed request puts its points back in front. A
                // JSONException skips the clear and leaves the points in place.
                entityList.clear();
            }catch (JSONException e){
                e.printStackTrace();
            }

            // Empty trails mean an empty list or a JSONException. In both cases no request is
            // made.
            if (!TextUtils.isEmpty(trails)) {
                OkGoHttpServer.addTrailsEntityClass(url, block_key, userId, sourceID, trails, deviceType, new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        onResultCallback.onTrailsCreateItemsCallBack(s);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Putting the sent points at index 0 keeps them ahead of points added
                        // while the request was in flight, so stroke order is kept.
                        entityList.addAll(0, sent);
                        Toast.makeText(context, "增加轨迹失败！", Toast.LENGTH_SHORT).show();
                    }
                });
            }else {
                Toast.makeText(context,"添加数据为空！",Toast.LENGTH_SHORT).show();
            }
    }

    /**
     *获取云笔记列表
     * @param url 云同步服务地址
     * @param limit 步长
     * @param offset  位置
     */
    public void getNoteListClass(String url,String limit,String offset){
        // Limit and offset are passed through as strings without checks.
        OkGoHttpServer.getNoteListClass(url, userId, sourceID, limit, offset, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                 onResultCallback.onGetNotesListCallBack(s);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Toast.makeText(context,"获取队列出错!!！",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     *获取检索列表
     * @param url 云同步服务地址
     * @param key 检索关键字
     * @param limit 步长
     * @param offset  位置
     */
    public void searchNoteClass(String url,String key,String limit,String offset){
        // Same paging pass-through as getNoteListClass, plus the search keyword.
        OkGoHttpServer.searchNoteClass(url, userId, sourceID, key, limit, offset, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                 onResultCallback.onSearchNotesListCallBack(s);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Toast.makeText(context,"搜索出错!!！",Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     *获取笔记所有分页信息
     * @param url 云同步服务地址
     * @param note_key 笔记标识
     */
    public void getBlocksNoteInfoClass(String url,String note_key){
        // Note key and user id go in that order to OkGoHttpServer.
        OkGoHttpServer.getBlocksNoteInfoClass(url, note_key, userId, sourceID, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                 onResultCallback.onBlocksNoteCallBack(s);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Toast.makeText(context,"获取分页信息出错!!！",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     *获取轨迹集合
     * @param url 云同步服务地址
     * @param note_key 笔记标识
     * @param block_key 分页标识
     * @param offset  位置
     * @param limit 步长
     */
    public void getTrailsBlockClass(String url,String note_key,String block_key,String offset,String limit){
        // Offset comes before limit here, the opposite of getNoteListClass's parameter order.
        OkGoHttpServer.getTrailsBlockClass(url, note_key, userId, sourceID, block_key, offset, limit, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                onResultCallback.onTrailsBlockCallBack(s);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Toast.makeText(context,"获取轨迹集合出错!!！",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     *
     * 创建一个NoteKey  结果会在回调onResultCallback中返回
     *
     */
    public void createNoteRequest(){

        // Returns with no callback when upload is off and MQTT is not connected.
        if ((!openCloudRecog)&&(!isConnectCloud())){
            return;
        }

        // A null trail body asks for a new note key without sending any points.
        HttpServer.createNoteRequest(null,new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String result = "Network request failure";
                onResultCallback.onResultCallback(State.CREATE, result);

            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Every outcome reaches the callback under State.CREATE. A network failure gives
                // "Network request failure", a non-success status or unreadable body gives
                // "Request exception", and anything else gives the trimmed body.
                String result = "Request exception";
                if (response != null && response.isSuccessful()) {
                    final ResponseBody body = response.body();
                    try {
                        if (body != null) {
                            result = body.string().trim();
                        }
                    }catch (Exception e){
                        result = "Request exception";
                        e.printStackTrace();
                    }
                }
                onResultCallback.onResultCallback(State.CREATE, result);
            }
        },sourceID,deviceType,userId,secretKey,horizontal,deviceName);
    }



    /**
     * Any buffered points are lost, and the new cache has no remind listener until setCloudRecog
     * runs again. This also sets context.
     */
    public void setCacheSize(int size,Context mContext){
        listCache.clear();
        listCache=new FIFOCache(size);
        this.context=mContext;
    }

    /**
     * The given trails are passed through Utils.exchangeBytes before sending. Results follow the
     * same three-way rule as the no-argument form.
     */
    public void createNoteRequest(byte[] trails){
        Log.d("RequestBodyMyPro","Response.isConnectCloud1="+isConnectCloud);
        if ((!openCloudRecog)&&(!isConnectCloud())){
            return;
        }

        HttpServer.createNoteRequest(Utils.exchangeBytes(trails), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String result = "Network request failure";
                onResultCallback.onResultCallback(State.CREATE, result);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = "Request exception";
                if (response != null && response.isSuccessful()) {
                    final ResponseBody body = response.body();
                    try {
                        if (body != null) {
                            result = body.string().trim();
                        }
                    }catch (Exception e){
                        result = "Request exception";
                        e.printStackTrace();
                    }
                }
                onResultCallback.onResultCallback(State.CREATE, result);
                // Clears listCache only after a response arrives, success or not, even though the
                // uploaded bytes came from the caller. A network failure leaves listCache
                // untouched.
                listCache.clear();
            }
        },sourceID,deviceType,userId,secretKey,horizontal,deviceName);
    }

    /**
     * 连接获取密钥
     * @param address
     */
    public void connectCloud(String address){
        // Returns when the address is empty. Otherwise it hands the address on unchanged.
        Log.d("RequestBodyMyPro","Response.isConnectCloud1="+isConnectCloud);
        if (TextUtils.isEmpty(address)){
            return;
        }
        connectedDeviceMQTT(address);
    }

    /**
     * 连接MQTT
     * @param address
     */
    public void connectedDeviceMQTT(String address){
        // Runs a network check, disposes of any existing client, posts the address as deviceName
        // to HttpConfig.deviceUrl, then builds and initialises a new MQClient from the returned
        // credentials with this object as listener. A failed request is ignored, so no client is
        // created and no callback is made.
        Log.d("RequestBodyMyPro","connectedDeviceMQTT.address="+address);
        if (TextUtils.isEmpty(address)){
            return;
        }
        isNetwork= Utils.isNetworkAvailable(context);
        Log.d("RequestBodyMyPro","rbtCloudRecog0.isNetwork="+isNetwork);
        if (isNetwork){

            // Disposing here means isConnectCloud() returns false from now until the new client
            // connects.
            if (mQClient!=null){
                mQClient.dispose();
                mQClient=null;
            }

            Log.d("RequestBodyMyPro","rbtCloudRecog.isNetwork="+isNetwork);
            Map<String,String> params=new HashMap<>();
            params.put("deviceName",address);

            HttpService.doPost(HttpConfig.deviceUrl, params, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read without checking the status. A reply that is not JSON ends
                    // in the catch below and leaves no client.
                    String responseStr=response.body().string().trim();

                    try{
                        JSONObject jsonObject=new JSONObject(responseStr);
                        // "data" holds JSON text, so it is parsed a second time. optString gives
                        // "" for missing keys, and those empty values still reach the MQClient
                        // constructor.
                        String data=jsonObject.optString("data");
                        JSONObject jsonObjectSub=new JSONObject(data);
                        deviceNameN=jsonObjectSub.optString("DeviceName");
                        deviceSecret=jsonObjectSub.optString("DeviceSecret");
                        productKey=jsonObjectSub.optString("Product");

                        Log.d("RequestBodyMyPro","rbtCloudRecog.DeviceName="+deviceNameN);
                        Log.d("RequestBodyMyPro","rbtCloudRecog.DeviceSecret received="+!TextUtils.isEmpty(deviceSecret));
                        Log.d("RequestBodyMyPro","rbtCloudRecog.ProductKey="+productKey);

                        // If two lookups overlap, the first reply creates the client. The second
                        // only overwrites the credential fields.
                        if (mQClient==null){
                            mQClient=new MQClient(deviceNameN,deviceSecret,productKey);
                            mQClient.setOnTrailEventListener(RbtCloudRecog.this);

                            mQClient.init();

                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    /**
     * Asks the live client, so it ignores the isConnectCloud field and returns false while no
     * client exists.
     */
    public boolean isConnectCloud() {
        boolean isConnect=false;
        if (mQClient!=null&&mQClient.isConnected()){
            isConnect=true;
        }
       return isConnect;
    }

    /**
     *
     * 创建一个NoteKey   同步 直接返回结果
     *@return 返回服务处理的结果
     */
    public String createNoteSycRequest(byte[] trails){
        // Returns null when gated. Otherwise it gives the same result strings as the async form.
        // Unlike that form, it sends no horizontal flag or device name.
        Log.d("RequestBodyMyPro","Response.isConnectCloud1="+isConnectCloud);
        if ((!openCloudRecog)&&(!isConnectCloud())){
            return null;
        }

        Response response=HttpServer.createNoteSycRequest(Utils.exchangeBytes(trails),sourceID,deviceType,userId,secretKey);
        String result = "Request exception";
        if (response != null && response.isSuccessful()) {
            final ResponseBody body = response.body();
            try {
                if (body != null) {
                    result = body.string().trim();
                }
            }catch (Exception e){
                result = "Request exception";
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     *
     * 获取NoteKey的识别结果   结果会在回调onResultCallback中返回
     *@param noteKey 唯一识别码
     */
    public void getNoteRecogRequest(final String noteKey){

        // Uses the same gate and result rule as createNoteRequest, but reports under State.RECOG.
        if ((!openCloudRecog)&&(!isConnectCloud())){
            return;
        }

        HttpServer.getNoteRecogRequest(noteKey, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String result = "Network request failure";
                onResultCallback.onResultCallback(State.RECOG, result);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = "Request exception";
                if (response != null && response.isSuccessful()) {
                    final ResponseBody body = response.body();
                    try {
                        if (body != null) {
                            result = body.string().trim();
                        }
                    }catch (Exception e){
                        result = "Request exception";
                        e.printStackTrace();
                    }
                }
                onResultCallback.onResultCallback(State.RECOG, result);
            }
        },sourceID,deviceType,userId,secretKey);
    }


    /**
     *
     * 获取NoteKey的识别结果 同步
     *@param noteKey 唯一识别码
     *@return 返回服务处理的结果
     */
    public String getNoteRecogSycRequest(final String noteKey){
        // Returns null when gated. Otherwise it gives the trimmed body, or "Request exception".
        Log.d("RequestBodyMyPro","Response.isConnectCloud1="+isConnectCloud);
        if ((!openCloudRecog)&&(!isConnectCloud())){
            return null;
        }

        Response response=HttpServer.getNoteRecogSycRequest(noteKey,sourceID,deviceType,userId,secretKey);
        String result = "Request exception";
        if (response != null && response.isSuccessful()) {
            final ResponseBody body = response.body();
            try {
                if (body != null) {
                    result = body.string().trim();
                }
            }catch (Exception e){
                result = "Request exception";
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     *
     * 追加NoteKey对应的轨迹集合  结果会在回调onResultCallback中返回
     *@param noteKey 唯一识别码
     */
    public void appendNoteTrailsRequest(final String noteKey){

        // Packs listCache, sends it under the note key and reports under State.APPEND. When
        // getTrails returns null, no request is sent and no callback is made.
        if ((!openCloudRecog)&&(!isConnectCloud())){
            return;
        }

            // The snapshot is taken before the clear below, so a failure restores exactly the
            // entries that were sent.
            final List<String> sent=new ArrayList<>(listCache.getList());
            byte[] bytesData=getTrails();
                if (bytesData!=null) {
                    HttpServer.appendNoteTrailsRequest(noteKey, bytesData, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            String result = "Network request failure";
                            listCache.restore(sent);
                            onResultCallback.onResultCallback(State.APPEND, result);

                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            Log.d("RequestBodyMyPro", "appendNoteTrailsRequest.response=" + response);
                            String result = "Request exception";
                            if (response != null && response.isSuccessful()) {
                                final ResponseBody body = response.body();
                                try {
                                    if (body != null) {
                                        result = body.string().trim();
                                    }
                                } catch (Exception e) {
                                    result = "Request exception";
                                    e.printStackTrace();
                                }
                            } else {
                                // A non-success status also restores the points. A body that fails
                                // to read after a success status does not.
                                listCache.restore(sent);
                            }
                            onResultCallback.onResultCallback(State.APPEND, result);
                        }
                    }, sourceID, deviceType, userId, secretKey);
                }
            // Cleared straight after the request is handed to HttpServer, whether or not there was
            // anything to send. A failed request puts its points back in front of any added while
            // it was in flight.
            listCache.clear();

    }

    /**
     * Packs each listCache entry into 8 bytes: type 2, the low byte of state, then the first two
     * bytes of intToByteArray for x, y and pressure. A state of "0" gives 2 followed by seven
     * zeros, the stroke break. Entries without exactly four fields, with an empty field, or with
     * non-integer text are skipped. Returns null when nothing was packed.
     */
    private byte[] getTrails() {
        byte[] bytesData = null;
        if (listCache.getList() != null && listCache.getList().size() > 0) {
            ArrayList<Byte> arraylist = new ArrayList<Byte>();
            for (int i = 0; i < listCache.getList().size(); i++) {
                if (!TextUtils.isEmpty(listCache.getList().get(i))) {
                    String[] sArray = listCache.getList().get(i).split(",");
                    if (sArray.length == 4) {
                        if ("0".equals(sArray[3])) {
                            int typeNum = 2;
                            arraylist.add((byte) (typeNum & 0xff));
                            arraylist.add((byte) 0);
                            arraylist.add((byte) 0);
                            arraylist.add((byte) 0);
                            arraylist.add((byte) 0);
                            arraylist.add((byte) 0);
                            arraylist.add((byte) 0);
                            arraylist.add((byte) 0);
                        } else {

                            if (TextUtils.isEmpty(sArray[0])) {
                                continue;
                            }

                            if (TextUtils.isEmpty(sArray[1])) {
                                continue;
                            }

                            if (TextUtils.isEmpty(sArray[2])) {
                                continue;
                            }

                            if (TextUtils.isEmpty(sArray[3])) {
                                continue;
                            }

                            try {
                                int state = Integer.valueOf(sArray[3]);
                                int x = Integer.valueOf(sArray[0]);
                                int y = Integer.valueOf(sArray[1]);
                                int presure = Integer.valueOf(sArray[2]);
                                int typeNum = 2;
                                byte[] bytex = Utils.intToByteArray(x);
                                byte[] bytey = Utils.intToByteArray(y);
                                byte[] bytePresure = Utils.intToByteArray(presure);
                                arraylist.add((byte) (typeNum & 0xff));
                                // Masking keeps only the low byte, so state 17 is stored as 0x11.
                                arraylist.add((byte) (state & 0xff));
                                arraylist.add(bytex[0]);
                                arraylist.add(bytex[1]);
                                arraylist.add(bytey[0]);
                                arraylist.add(bytey[1]);
                                arraylist.add(bytePresure[0]);
                                arraylist.add(bytePresure[1]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }

            }
            if (arraylist.size() > 0) {
                bytesData = new byte[arraylist.size()];
                for (int i = 0; i < arraylist.size(); i++) {
                    bytesData[i] = arraylist.get(i);
                }
            }
        }
        return bytesData;
    }

    /**
     * 获取点的集合
     */
    private byte[] getMyTrails(){
        byte[] bytes=null;
        byte[] btX=null,btY=null,btW,btH,btA,btS;
        List<Byte> myList=new ArrayList<>();
        if (myCache.size()>0){
            int size=myCache.size();
            for (int i = 0; i <size ; i++) {
                String[] sArray=myCache.getList().get(i).split(",");
                if (sArray.toString().length()>5){
                    btX= Utils.tolh(Integer.valueOf(sArray[0]));
                    btY= Utils.tolh(Integer.valueOf(sArray[1]));
                    btW= Utils.tolh(Integer.valueOf(sArray[2]));
                    btH= Utils.tolh(Integer.valueOf(sArray[3]));
                    btA= Utils.tolh(Integer.valueOf(sArray[4]));
                    btS= Utils.tolh(Integer.valueOf(sArray[5]));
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
                    myList.add(btS[0]);
                    myList.add(btS[1]);
                    myList.add(btS[2]);
                    myList.add(btS[3]);
                }

            }
            if (myList.size()>0){
                bytes=new byte[myList.size()];
                for (int i = 0; i <myList.size() ; i++) {
                    bytes[i]= myList.get(i);
                }
            }

        }

        return bytes;
    }

    /**
     * 设置回调值统一处理
     *
     * @param callback
     */
    public void setOnResultCallback(OnResultCallback callback) {
        // Must be set before any request completes, because every success and response path calls
        // it without a null check.
        this.onResultCallback = callback;
    }

    /**
     * Each MQClient listener callback only updates the isConnectCloud flag. None of them touch the
     * client.
     */
    @Override
    public void onTrailConnectState(boolean isConnected) {
        isConnectCloud=isConnected;
    }

    @Override
    public void onTrailConnectionLost() {
        isConnectCloud=false;
    }

    @Override
    public void onTrailDisconnected() {
        isConnectCloud=false;
    }
    /**
     * Returns the cached flag, refreshing it from the client only while it is false. It can set
     * the flag to true but never back to false.
     */
    public boolean onConnectCloud(){

        if (isConnectCloud){
            return  isConnectCloud;
        }else {
            if (mQClient!=null&&mQClient.isConnected()){
                isConnectCloud=mQClient.isConnected();
            }
        }
        return isConnectCloud;
    }
    /**
     * Relays each MQTT message unchanged to onMqqtMsgCallBack.
     */
    @Override
    public void onSendMessage(String message) {

        onResultCallback.onMqqtMsgCallBack(message);
    }

    /**
     * Called by listCache once setCloudRecog has registered this object. The count is reported
     * under State.WRITE as "Count is=" followed by the number.
     */
    @Override
    public void remind(String num) {
          onResultCallback.onResultCallback(State.WRITE,"Count is="+num);
    }

}
