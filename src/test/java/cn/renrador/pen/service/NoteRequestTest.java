/*
 * Tests RbtCloudRecog's note requests against the local note service, with cloud upload switched
 * on before each test. Asynchronous calls are read back from the answers queue under
 * "onResultCallback:" plus the request kind. Synchronous calls return the response body, and
 * data() unwraps its "data" object. Together the tests cover creating, appending and recognising a
 * note, resending points after a refused append, byte swapping of given trails, and the cap on the
 * point cache.
 */
package cn.renrador.pen.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class NoteRequestTest extends NoteServiceTestBase {

    @Before
    public void uploadOn() {
        recog.setCloudRecog(true);
    }

    /**
     * Six records of 8 bytes each, 48 in all. The service counts a stroke for each run of state-17
     * records, so this gives 2 strokes and 4 points. The state-16 lift records are stored as bytes
     * but are not counted as points.
     */
    private void twoStrokes() {
        recog.addData(10, 20, 17, 500);
        recog.addData(11, 21, 17, 500);
        recog.addData(0, 0, 16, 0);
        recog.addData(30, 40, 17, 500);
        recog.addData(31, 41, 17, 500);
        recog.addData(0, 0, 16, 0);
    }

    @Test
    public void aNoteIsCreatedAppendedAndRecognised() throws Exception {
        recog.createNoteRequest();
        String noteKey = data(answers.await("onResultCallback:CREATE")).getString("note_key");

        twoStrokes();
        recog.appendNoteTrailsRequest(noteKey);
        JSONObject appended = data(answers.await("onResultCallback:APPEND"));
        assertEquals(noteKey, appended.getString("note_key"));
        // 48 bytes means all six records went up, the lift records included.
        assertEquals(48, appended.getInt("bytes"));

        recog.getNoteRecogRequest(noteKey);
        JSONObject recognised = data(answers.await("onResultCallback:RECOG"));
        assertEquals(noteKey, recognised.getString("note_key"));
        assertEquals(2, recognised.getInt("strokes"));
        assertEquals(4, recognised.getInt("points"));
    }

    @Test
    public void aFailedAppendKeepsItsPointsForTheNext() throws Exception {
        String noteKey = data(recog.createNoteSycRequest(null)).getString("note_key");
        twoStrokes();
        recog.setUserInfo("user-1", "wrong", 7);
        recog.appendNoteTrailsRequest(noteKey);
        // The service refuses a token signed with the wrong secret (403). The callback reports
        // this as the text "Request exception", not as JSON.
        assertEquals("Request exception", answers.await("onResultCallback:APPEND"));

        recog.setUserInfo("user-1", SECRET, 7);
        recog.appendNoteTrailsRequest(noteKey);
        // Still 48, not 0 and not 96. The points held back by the refused append are sent once
        // with the next one.
        assertEquals(48, data(answers.await("onResultCallback:APPEND")).getInt("bytes"));
    }

    @Test
    public void createWithTrailsSendsThemPairSwapped() throws Exception {
        recog.createNoteRequest(new byte[]{1, 2, 3, 4, 5});
        String noteKey = data(answers.await("onResultCallback:CREATE")).getString("note_key");

        // Each pair of bytes is swapped. The odd last byte 5 has no partner and stays at the end.
        assertArrayEquals(new byte[]{2, 1, 4, 3, 5}, service.trails(noteKey));
    }

    @Test
    public void syncCallsReturnTheBody() throws Exception {
        String noteKey = data(recog.createNoteSycRequest(null)).getString("note_key");

        // A note created without trails counts 0 strokes.
        assertEquals(0, data(recog.getNoteRecogSycRequest(noteKey)).getInt("strokes"));
    }

    @Test
    public void withUploadOffAndNoMqttNothingIsSent() {
        recog.setCloudRecog(false);

        // With upload off and no MQTT connection, both synchronous calls return null instead of a
        // body.
        assertNull(recog.createNoteSycRequest(null));
        assertNull(recog.getNoteRecogSycRequest("any"));
    }

    @Test
    public void aWrongSecretIsARequestException() {
        recog.setUserInfo("user-1", "wrong", 7);

        recog.createNoteRequest();

        assertEquals("Request exception", answers.await("onResultCallback:CREATE"));
    }

    @Test
    public void aSmallCacheKeepsTheLastPointsAndCountsThem() throws Exception {
        // Two points is the cache size. Three points go in, so the oldest must be dropped.
        recog.setCacheSize(2, RuntimeEnvironment.getApplication());
        recog.setCloudRecog(true);
        String noteKey = data(recog.createNoteSycRequest(null)).getString("note_key");

        recog.addData(1, 1, 17, 9);
        recog.addData(2, 2, 17, 9);
        recog.addData(3, 3, 17, 9);
        // The reported count rises to 2 and stays there on the third point: 1, 2, 2.
        assertEquals("Count is=1", answers.await("onResultCallback:WRITE"));
        assertEquals("Count is=2", answers.await("onResultCallback:WRITE"));
        assertEquals("Count is=2", answers.await("onResultCallback:WRITE"));

        recog.appendNoteTrailsRequest(noteKey);
        answers.await("onResultCallback:APPEND");
        byte[] stored = service.trails(noteKey);
        // Two 8-byte records are stored. Byte 2 of the first and second records reads 2 and 3, the
        // coordinates of the last two points, so (1,1) was dropped.
        assertEquals(16, stored.length);
        assertEquals(2, stored[2]);
        assertEquals(3, stored[10]);
    }
}
