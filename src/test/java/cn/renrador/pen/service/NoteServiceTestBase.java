/*
 * Each test gets a new service on a free loopback port. Because HttpConfig's fields are static,
 * every test assigns them again before it runs, and the service is stopped after it. Results of
 * asynchronous requests collect in answers.
 */
package cn.renrador.pen.service;

import cn.renrador.pen.Answers;
import cn.renrador.pen.http.HttpConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.NoteService;

/** Starts the note service stand-in and points the library and an RbtCloudRecog at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class NoteServiceTestBase {
    /**
     * This is both the service's signing key and the user secret given to recog, so tokens match.
     * Tests that set "wrong" instead get refused.
     */
    protected static final String SECRET = "note-secret";
    protected NoteService service;
    protected final Answers answers = new Answers();
    protected final RbtCloudRecog recog = new RbtCloudRecog();

    @Before
    public void startNoteService() throws Exception {
        service = new NoteService(SECRET);
        HttpConfig.baseUrl = service.baseUrl();
        // The device path is the only one the service answers without a token.
        HttpConfig.deviceUrl = service.baseUrl() + NoteService.DEVICE_PATH;
        HttpConfig.secretKey = SECRET;
        recog.setUserInfo("user-1", SECRET, 7);
        recog.setDeviceName("pen-1");
        recog.setDeviceType(ServerDeviceType.T7E.ordinal());
        recog.setContext(RuntimeEnvironment.getApplication());
        recog.setOnResultCallback(answers.callback);
    }

    @After
    public void stopNoteService() {
        service.stop();
    }

    /**
     * org.json throws on text that is not a JSON object, so a failure answer such as "Request
     * exception" fails the test here.
     */
    protected static JSONObject data(String answer) throws Exception {
        return new JSONObject(answer).getJSONObject("data");
    }
}
