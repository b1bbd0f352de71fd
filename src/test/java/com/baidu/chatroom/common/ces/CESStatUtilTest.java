package com.baidu.chatroom.common.ces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.crabsdk.SdkConfig;
import com.baidu.duer.chatroom.AppApplication;
import com.baidu.duer.chatroom.ServerTestBase;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Statistics: a room event posted by CESStatUtil reaches the stand-in server with its fields. */
public class CESStatUtilTest extends ServerTestBase {

    @Test
    public void chatRoomEventReachesServerWithItsFields() throws Exception {
        awaitBackgroundStart(); // the start sets the business ("together") on a worker, before crab
        JsonObject attrs = new JsonObject();
        attrs.addProperty(CESStatData.DataKey.ROOM_NO, 4242);
        CESStatUtil.statChatRoomEvent(CESStatData.ChatVideo.CHATROOM_ROOM_CLICKED_SHARE, attrs);

        List<String> posted = server.stats();
        for (int i = 0; i < 500 && posted.isEmpty(); i++) {
            Thread.sleep(10);
            posted = server.stats();
        }
        assertEquals(1, posted.size());
        JsonObject batch = JsonParser.parseString(posted.get(0)).getAsJsonObject();
        JsonObject event = batch.getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(5231, event.get("type").getAsInt());
        JsonObject content = event.getAsJsonObject("content");
        assertEquals("together", content.get("business_from").getAsString());
        assertEquals("click", content.get("event_type").getAsString());
        assertEquals(CESStatData.ChatVideo.CHATROOM_ROOM_CLICKED_SHARE, content.get("event_page").getAsString());
        JsonObject description = JsonParser.parseString(content.get("description").getAsString()).getAsJsonObject();
        assertEquals(4242, description.get(CESStatData.DataKey.ROOM_NO).getAsInt());
        assertEquals("query", description.get("sourceId").getAsString());
        assertEquals(event.get("timestamp").getAsLong(), batch.getAsJsonObject("metadata").get("upload_time").getAsLong());
        assertTrue(batch.has("device_model"));
    }

    private static void awaitBackgroundStart() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            boolean running = false;
            for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
                for (StackTraceElement frame : stack) {
                    running |= frame.getClassName().startsWith(AppApplication.class.getName() + "$");
                }
            }
            if (!running && SdkConfig.getInstance().getContext() == RuntimeEnvironment.getApplication()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("the app's background start did not finish");
    }
}
