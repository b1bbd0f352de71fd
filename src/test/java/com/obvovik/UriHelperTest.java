package com.obvovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.duer.chatroom.AppTestBase;
import com.obvovik.open.RtcUri;
import com.obvovik.open.uri.RtcConferenceUri;
import com.obvovik.open.uri.RtcSipUri;
import com.obvovik.open.uri.RtcTelUri;
import com.obvovik.open.uri.RtcUnknownUri;

import org.junit.Test;

/** The engine's "appId:uid@DOMAIN" uris as the SDK reads them from call states and layouts. */
public class UriHelperTest extends AppTestBase {

    @Test
    public void domainPicksTheUriKindAndTheUidLosesIt() {
        RtcUri live = UriHelper.parse("app7:1005@CONFNO");
        assertTrue(live instanceof RtcConferenceUri);
        assertEquals("1005", live.getUid());
        assertEquals("app7", live.getAppId());
        assertEquals("app7:1005@CONFNO", live.getUri());

        RtcUri tel = UriHelper.toPeerUri("app7:100005@tel");
        assertTrue(tel instanceof RtcTelUri);
        assertEquals("100005", tel.getUid());
        assertEquals("app7", tel.getAppId());
        assertTrue(UriHelper.toRtcUri("app7:100005@SIP") instanceof RtcSipUri);
    }

    @Test
    public void otherDomainNoDomainAndEmptyText() {
        assertTrue(UriHelper.parse("app7:1005@ELSEWHERE") instanceof RtcUnknownUri);
        RtcUri plain = UriHelper.parseUri("app7:100005");
        assertEquals(RtcUri.class, plain.getClass());
        assertEquals("100005", plain.getUid());
        assertEquals("app7", plain.getAppId());
        assertNull(UriHelper.parse(""));
        assertEquals("861380013", UriHelper.normalize("+86 138-0013"));
    }
}
