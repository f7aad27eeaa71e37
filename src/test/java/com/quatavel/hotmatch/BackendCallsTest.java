/*
 * Checks how ReqGenerator calls reach their callbacks. A refused request arrives as an error
 * carrying the server's code and message, an unusable error body is reported as a failure, and a
 * success reaches onSuccess. Answer is the recording callback whose body, error and failure fields
 * the assertions read.
 */
package com.quatavel.hotmatch;

import com.quatavel.hotmatch.service.ReqGenerator;
import com.quatavel.hotmatch.service.ResponseCallback;
import com.quatavel.hotmatch.service.models.LikeRequest;
import com.quatavel.hotmatch.service.models.LikeResponse;
import com.quatavel.hotmatch.service.models.LoginResponse;
import com.quatavel.hotmatch.service.models.MsgRequest;
import com.quatavel.hotmatch.service.models.MsgResponse;
import com.quatavel.hotmatch.service.models.UserModel;

import org.junit.Test;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class BackendCallsTest extends AppTest {

    @Test
    public void refusedLoginReachesOnErrorWithTheServersCodeAndMessage() throws Exception {
        // logIn signs the account in first, so the account exists when the wrong password is
        // tried.
        logIn("rita@test.example");

        Answer<LoginResponse> answer = new Answer<>();
        ReqGenerator.login("rita@test.example", "guess", answer);
        waitFor(answer::done);

        assertEquals(602, answer.error.code);
        assertEquals("Wrong email or password", answer.error.message);
    }

    @Test
    public void malformedErrorBodyReachesOnFailure() {
        Answer<LoginResponse> answer = new Answer<>();
        // The callback is fed a 400 response directly, with no network call. For this body the
        // test expects failure to be set and error to stay null.
        answer.onResponse(null, Response.error(400, ResponseBody.create(MediaType.parse("application/json"),
                "{\"error\":{\"code\":602,\"message\":\"not json\"}}")));

        assertNull(answer.error);
        assertNotNull(answer.failure);

        LoginResponse[] answered = new LoginResponse[1];
        // Only onSuccess is overridden here; a successful Response must hand its body to it.
        new ResponseCallback<LoginResponse>(false) {
            @Override
            public void onSuccess(LoginResponse response) {
                answered[0] = response;
            }
        }.onResponse(null, Response.success(new LoginResponse()));
        assertNotNull(answered[0]);
    }

    @Test
    public void sendMessageReachesAMatchOnly() throws Exception {
        logIn("sami@test.example");
        UserModel likesBack = new UserModel();
        likesBack.id = "r1";
        Answer<LikeResponse> like = new Answer<>();
        // Liking user r1 is what makes a match, which the message to r1 then needs; r2 is never
        // liked.
        ReqGenerator.like(new LikeRequest(likesBack), like);
        waitFor(like::done);

        Answer<MsgResponse> sent = new Answer<>();
        ReqGenerator.sendMessage(new MsgRequest("r1", "Hello Anna"), sent);
        Answer<MsgResponse> refused = new Answer<>();
        ReqGenerator.sendMessage(new MsgRequest("r2", "Hello Bella"), refused);
        // Both messages are sent before waiting, so the two requests are in flight together.
        waitFor(() -> sent.done() && refused.done());

        assertEquals("Hello Anna", sent.body.message);
        assertEquals("r1", sent.body.to);
        // The unmatched recipient is refused with this server message and gets nothing.
        assertEquals("No match with this user", refused.error.message);
    }
}
