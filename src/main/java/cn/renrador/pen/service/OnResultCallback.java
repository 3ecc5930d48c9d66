/*
 * The app's one sink for cloud results. onResultCallback carries a State naming the request it
 * answers, and each of the other methods has its own kind of note, block, trail, list, search or
 * MQTT result.
 */
package cn.renrador.pen.service;

import cn.renrador.pen.utils.State;

/**
 * 云识别与云笔记的结果回调，由应用实现。
 */
public interface OnResultCallback {
    void onResultCallback(State state, String result);

    void onCreateNoteCallBack(String result);

    void onAppendNoteCallBack(String result);

    void onDrawNoteCallBack(String result);

    void onPrivateItemCallBack(String result);

    void onCreateAndTargetNoteCallBack(String result);

    void onRecogNoteCallBack(String result);

    void onNotesItemRecog(String result);

    void onRecogBlockKeyCallBack(String result);

    void onCreateCloudNoteCallBack(String result);

    void onCreateBlocksNoteCallBack(String result);

    void onTrailsCreateItemsCallBack(String result);

    void onGetNotesListCallBack(String result);

    void onSearchNotesListCallBack(String result);

    void onBlocksNoteCallBack(String result);

    void onTrailsBlockCallBack(String result);

    /**
     * Receives the text of a message published to the device's MQTT topic, as PenExample shows.
     */
    void onMqqtMsgCallBack(String message);
}
