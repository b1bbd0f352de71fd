package com.baidu.duer.chatroom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.baidu.duer.chatroom.AppTestBase;
import com.baidu.duer.chatroom.R;
import com.baidu.duer.chatroom.home.HomeFragment;
import com.baidu.duer.chatroom.home.JoinRoomFragment;
import com.baidu.duer.chatroom.settings.UserFragment;
import com.baidu.duer.chatroom.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The main screen's four tabs and the location turned into a city. */
public class MainActivityTest extends AppTestBase {

    @Test
    public void fourTabsShowTheirFragmentsAndKeepThem() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentManager fm = main.getSupportFragmentManager();
        // Robolectric's TabHost shadow keeps the indicators itself; a tap on one sets the current tab
        TabHost tabs = main.findViewById(R.id.tab_host);
        assertEquals("home", tabs.getCurrentTabTag());

        Fragment home = fm.findFragmentByTag("home");
        assertTrue(home instanceof HomeFragment && home.isVisible());
        assertEquals(2, home.requireArguments().getInt("MODE"));
        // the room tab is preloaded, hidden
        Fragment room = fm.findFragmentByTag("room");
        assertTrue(room instanceof JoinRoomFragment && room.isHidden());

        String[] keys = {"chat", "room", "mine"};
        Class<?>[] classes = {HomeFragment.class, JoinRoomFragment.class, UserFragment.class};
        for (int i = 0; i < keys.length; i++) {
            tabs.setCurrentTab(i + 1);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(keys[i], tabs.getCurrentTabTag());
            Fragment shown = fm.findFragmentByTag(keys[i]);
            assertNotNull(keys[i], shown);
            assertTrue(keys[i], classes[i].isInstance(shown) && shown.isVisible());
        }
        assertEquals(1, fm.findFragmentByTag("chat").requireArguments().getInt("MODE"));
        assertSame(room, fm.findFragmentByTag("room"));

        tabs.setCurrentTab(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(home, fm.findFragmentByTag("home"));
        assertTrue(home.isVisible() && fm.findFragmentByTag("mine").isHidden());
    }

    /** Robolectric's Geocoder answers per instance; the app makes its own, so every one answers this city. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.getDefault());
            address.setLocality("Harbor City");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = CityGeocoder.class)
    public void locationBecomesTheCity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.PASSIVE_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, fix);

        Robolectric.buildActivity(MainActivity.class).setup();
        String city = "";
        for (int i = 0; i < 100 && city.isEmpty(); i++) {
            Thread.sleep(50);
            city = SharedPreferencesUtil.get(app, "key_location_city", "");
        }
        assertEquals("Harbor City", city);
    }
}
