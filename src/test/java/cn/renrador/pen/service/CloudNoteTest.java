/*
 * Runs cloud-note and trail calls of RbtCloudRecog and OkGoHttpServer against the note service and
 * checks the answers recorded in Answers. recog, answers, SECRET and data(...) come from
 * NoteServiceTestBase. Each test awaits one answer before its next call, since later calls need
 * keys from earlier answers. Setting HttpConfig.secretKey to a wrong value gets calls refused,
 * which shows as toasts and as answers that never arrive.
 */
package cn.renrador.pen.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import cn.renrador.pen.Answers;
import cn.renrador.pen.http.HttpConfig;
import cn.renrador.pen.http.OkGoHttpServer;

import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CloudNoteTest extends NoteServiceTestBase {

    /** The test's own StringCallback for OkGoHttpServer's calls, recorded as "onResultCallback:null". */
    private StringCallback okgo() {
        // Only onSuccess is overridden, so a failed OkGo call records nothing and its await times
        // out. The null State makes Answers file the body under "onResultCallback:null".
        return new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                answers.callback.onResultCallback(null, s);
            }
        };
    }

    @Test
    public void aCloudNoteKeepsItsStrokesAndIsFound() throws Exception {
        recog.createCloudNoteClass(HttpConfig.createCloudUrl, null, 1, 0, "Meeting notes");
        String noteKey = data(answers.await("onCreateCloudNoteCallBack")).getString("note_key");
        recog.createBlockClass(HttpConfig.blockUrl, noteKey, "", "zh_CN", 0);
        // The block is made inside the new note, and its key is where the trail points go.
        String blockKey = data(answers.await("onCreateAndTargetNoteCallBack")).getString("block_key");

        // A stroke of two points is closed by (0, 0, 16), then a single point follows with no
        // closing marker. Recognition below still counts two strokes and three points.
        recog.addData(10, 20, 17, 500);
        recog.addData(11, 21, 17, 500);
        recog.addData(0, 0, 16, 0);
        recog.addData(30, 40, 17, 500);
        recog.addTrailsListClass(HttpConfig.trailsItemsUrl, blockKey, ServerDeviceType.TOUCH.ordinal());
        answers.await("onTrailsCreateItemsCallBack");

        recog.getTrailsBlockClass(HttpConfig.trailsBlocksUrl, noteKey, blockKey, "0", "10");
        JSONArray items = data(answers.await("onTrailsBlockCallBack")).getJSONArray("items");
        // There are two items, and the second is checked for its 100 ms span.
        assertEquals(2, items.length());
        assertTimes(items.getJSONObject(1));
        byte[] first = Base64.getDecoder().decode(items.getJSONObject(0).getString("data"));
        assertEquals(40, first.length);
        // The first item's 40 bytes must begin with the float 10, the x of the first addData, read
        // low byte first, which is the order Utils.floatToByte writes. The low three bytes are
        // masked with 0xff to stay unsigned; the top byte needs no mask since it lands in the sign
        // position.
        assertEquals(10f, Float.intBitsToFloat(first[0] & 0xff | (first[1] & 0xff) << 8 | (first[2] & 0xff) << 16 | first[3] << 24), 0);

        recog.getNoteListClass(HttpConfig.getNotesListUrl, "10", "0");
        assertEquals(noteKey, data(answers.await("onGetNotesListCallBack")).getJSONArray("notes").getJSONObject(0).getString("note_key"));
        recog.searchNoteClass(HttpConfig.noteSearchUrl, "Meeting", "10", "0");
        assertEquals(1, data(answers.await("onSearchNotesListCallBack")).getInt("total"));
        recog.recogBlockClass(HttpConfig.recogUrl, blockKey);
        JSONObject recognised = data(answers.await("onRecogNoteCallBack"));
        assertEquals(2, recognised.getInt("strokes"));
        assertEquals(3, recognised.getInt("points"));

        // Rename and delete go through OkGoHttpServer directly with the okgo callback. The search
        // by the new title, and the empty list afterwards, show that both took effect.
        OkGoHttpServer.renameNoteClass("notes/rename", noteKey, "user-1", 7, "Plans", okgo());
        answers.await("onResultCallback:null");
        recog.searchNoteClass(HttpConfig.noteSearchUrl, "Plans", "10", "0");
        assertEquals(1, data(answers.await("onSearchNotesListCallBack")).getInt("total"));
        OkGoHttpServer.deleteNoteClass("notes/delete", noteKey, "user-1", 7, okgo());
        answers.await("onResultCallback:null");
        recog.getNoteListClass(HttpConfig.getNotesListUrl, "10", "0");
        assertEquals(0, data(answers.await("onGetNotesListCallBack")).getInt("total"));
    }

    @Test
    public void aClosingMarkerEndsAStroke() throws Exception {
        String[] keys = noteWithBlock("List");
        String noteKey = keys[0], blockKey = keys[1];

        // Each point has six comma-separated fields. The 18 closing the second point is the
        // closing marker this test is named for.
        List<String> points = new ArrayList<>(Arrays.asList("1,2,1,1,0,17", "3,4,1,1,0,18", "5,6,1,1,0,17"));
        OkGoHttpServer.addTrailsListClass(HttpConfig.trailsItemsUrl, blockKey, "user-1", 7, points, okgo());
        answers.await("onResultCallback:null");
        // The same method given a 20-byte array sends to the single-item URL instead of a point
        // list.
        OkGoHttpServer.addTrailsListClass(HttpConfig.trailsSingleItemUrl, blockKey, "user-1", 7, new byte[20], okgo());
        answers.await("onResultCallback:null");

        recog.getTrailsBlockClass(HttpConfig.trailsBlocksUrl, noteKey, blockKey, "0", "10");
        JSONArray items = data(answers.await("onTrailsBlockCallBack")).getJSONArray("items");
        // Three items are expected: the first decodes to 40 bytes, the second to 20, and the last
        // two each span 100 ms.
        assertEquals(3, items.length());
        assertEquals(40, Base64.getDecoder().decode(items.getJSONObject(0).getString("data")).length);
        assertEquals(20, Base64.getDecoder().decode(items.getJSONObject(1).getString("data")).length);
        assertTimes(items.getJSONObject(1));
        assertTimes(items.getJSONObject(2));
    }

    /** A new cloud note with one block: its note key, then its block key. */
    private String[] noteWithBlock(String title) throws Exception {
        recog.createCloudNoteClass(HttpConfig.createCloudUrl, null, 1, 0, title);
        String noteKey = data(answers.await("onCreateCloudNoteCallBack")).getString("note_key");
        recog.createCloudBlockClass(HttpConfig.createBlockUrl, noteKey, "");
        return new String[]{noteKey, data(answers.await("onCreateBlocksNoteCallBack")).getString("block_key")};
    }

    /** start_at and end_at are seconds, the end 100 ms after the start. */
    private static void assertTimes(JSONObject item) throws Exception {
        double start = Double.parseDouble(item.getString("start_at"));
        // end_at minus start_at must lie within 0.05 of 0.1, so any span from 0.05 to 0.15 seconds
        // passes.
        assertEquals(0.1, Double.parseDouble(item.getString("end_at")) - start, 0.05);
    }

    @Test
    public void aFailedUploadKeepsItsPointsForTheNext() throws Exception {
        String[] keys = noteWithBlock("Retry");
        String noteKey = keys[0], blockKey = keys[1];
        recog.addData(10, 20, 17, 500);
        recog.addData(0, 0, 16, 0);

        // With the wrong key both upload calls are refused, and waiting for two toasts makes sure
        // both have failed before the key is put back.
        HttpConfig.secretKey = "wrong";
        recog.appendNoteClass(HttpConfig.appendUrl, noteKey, null, 0);
        recog.addTrailsListClass(HttpConfig.trailsItemsUrl, blockKey, 0);
        Answers.until(() -> ShadowToast.shownToastCount() == 2);

        HttpConfig.secretKey = SECRET;
        recog.appendNoteClass(HttpConfig.appendUrl, noteKey, null, 0);
        // With the key restored the same two calls succeed, and the one point added before the
        // failures is still there to be counted.
        assertEquals(16, data(answers.await("onAppendNoteCallBack")).getInt("bytes"));
        recog.addTrailsListClass(HttpConfig.trailsItemsUrl, blockKey, 0);
        assertEquals(1, data(answers.await("onTrailsCreateItemsCallBack")).getInt("points"));
    }

    @Test
    public void aRefusedCallShowsItsToastAndNoAnswer() {
        HttpConfig.secretKey = "wrong";

        // drawNoteClass is refused: its failure toast text shows, and onDrawNoteCallBack is never
        // recorded. received checks without taking anything.
        recog.drawNoteClass(HttpConfig.drawUrl, "note-1");

        Answers.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("绘制失败！", ShadowToast.getTextOfLatestToast());
        assertFalse(answers.received("onDrawNoteCallBack"));
    }
}
