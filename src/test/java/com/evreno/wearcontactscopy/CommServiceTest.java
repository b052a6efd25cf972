/*
 * Calls CommService's message, data and peer callbacks directly with hand-built events, then
 * checks the prefs store, the cached pictures, the open contact list and the messages recorded in
 * Wearable.sentMessages. A data item carries a contact's JSON under "data" and its picture under
 * "image". An item without data removes the contact whose id ends its path. The unsynced queue is
 * sent once a peer connects.
 */
package com.evreno.wearcontactscopy;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evreno.sharelibs.Contact;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * CommService created and called as Play services would, with the phone stand-in as the phone.
 */
public class CommServiceTest extends AppTest {
    private CommService service;

    @Before
    public void createService() {
        // Only onCreate runs; nothing binds, and each test calls the callbacks itself.
        service = Robolectric.buildService(CommService.class).create().get();
    }

    private SharedPreferences prefs(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static DataEvent changed(int id, DataMap dataMap) {
        return new DataEvent(DataEvent.TYPE_CHANGED, new DataItem(Uri.parse("wear://phone/" + id), dataMap));
    }

    private static int rows(MainActivity main) {
        return ((RecyclerView) main.findViewById(R.id.contactList)).getAdapter().getItemCount();
    }

    @Test
    public void clearEmptiesStoreOpenListAndPictures() throws Exception {
        store(1, "Bob", "111");
        File picture = new File(context.getCacheDir(), "1.png");
        Files.write(picture.toPath(), new byte[]{1});
        MainActivity main = start(MainActivity.class, null);
        assertEquals(1, rows(main));
        service.onMessageReceived(new MessageEvent("phone", "clear", null));
        // Idling first lets work posted to the main looper run before the list is read.
        idle();

        assertTrue(prefs(C.contactStringKey).getAll().isEmpty());
        // A clear also deletes the cached picture files, not only the prefs entries.
        assertFalse(picture.exists());
        assertEquals(0, rows(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.noData).getVisibility());
    }

    @Test
    public void launchOpensMainActivity() {
        service.onMessageReceived(new MessageEvent("phone", "launch", null));
        Intent intent = nextStartedActivity();

        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The service starts the screen from outside an activity, which Android allows only with
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void changedItemsStoreContactWithPictureAndItemWithoutDataRemovesIt() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        Contact contact = new Contact();
        contact.id = 42;
        contact.name = "Ann";
        contact.addNumber("222");
        DataMap dataMap = new DataMap();
        dataMap.putString("data", contact.toJSONString());
        dataMap.putAsset("image", Asset.createFromBytes(new byte[]{1, 2, 3}));
        service.onDataChanged(new DataEventBuffer(changed(42, dataMap)));
        // The same item twice must still leave one stored entry and one row.
        service.onDataChanged(new DataEventBuffer(changed(42, dataMap)));
        idle();
        File picture = new File(context.getCacheDir(), "42.png");

        // imagepath is set to the cache file name, here 42.png, and the asset's bytes are copied
        // into that file unchanged.
        assertEquals("42.png", new JSONObject(prefs(C.contactStringKey).getString("42", null)).getString("imagepath"));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(picture.toPath()));
        assertEquals(1, rows(main));

        // A removal goes first in the buffer; the change after it still counts.
        DataMap other = new DataMap();
        // A contact without numbers still loads, since Contact reads the array leniently.
        other.putString("data", "{\"id\":43,\"name\":\"Bob\"}");
        service.onDataChanged(new DataEventBuffer(changed(42, new DataMap()), changed(43, other)));
        idle();
        assertFalse(prefs(C.contactStringKey).contains("42"));
        assertFalse(picture.exists());
        assertTrue(prefs(C.contactStringKey).contains("43"));
        // One row again: removing 42 and adding 43 cancel out in the count.
        assertEquals(1, rows(main));
    }

    /** A service whose phone can't hand on the picture: connecting timed out or the asset is unknown. */
    public static class NoAssetService extends CommService {
        @Override
        public InputStream loadStreamFromAsset(Asset asset) {
            return null;
        }
    }

    @Test
    public void contactIsStoredWithoutPictureWhenItCannotBeLoaded() {
        // Replaces the service from createService with the subclass, so the picture load fails
        // while the contact data is still valid.
        service = Robolectric.buildService(NoAssetService.class).create().get();
        DataMap dataMap = new DataMap();
        dataMap.putString("data", "{\"id\":42,\"name\":\"Ann\"}");
        dataMap.putAsset("image", Asset.createFromBytes(new byte[]{1}));
        service.onDataChanged(new DataEventBuffer(changed(42, dataMap)));

        assertTrue(prefs(C.contactStringKey).contains("42"));
        // The contact is stored anyway, without a picture file, and these asserts run without
        // idle().
        assertFalse(new File(context.getCacheDir(), "42.png").exists());
    }

    @Test
    public void queuedContactsGoAsOneArrayWhenPhoneConnects() throws Exception {
        // The queue holds each contact's JSON under its id, the same string as in the store.
        prefs(C.unsynced).edit().putString("1", store(1, "Bob", "111").toJSONString())
                .putString("2", store(2, "Ann", "222").toJSONString()).commit();
        Node phone = new Node("phone");
        Wearable.connectedNodes.add(phone);
        service.onPeerConnected(phone);

        assertEquals(1, Wearable.sentMessages.size());
        assertEquals("addcontact", Wearable.sentMessages.get(0).path);
        // Both queued contacts go as one JSON array in a single message, and the successful send
        // empties the queue.
        assertEquals(2, new JSONArray(new String(Wearable.sentMessages.get(0).data)).length());
        assertTrue(prefs(C.unsynced).getAll().isEmpty());
    }

    @Test
    public void queueStaysWhenPhoneRefusesOrNotifyIsOff() {
        prefs(C.unsynced).edit().putString("1", store(1, "Bob", "111").toJSONString()).commit();
        Node phone = new Node("phone");
        phone.refuses = true;
        Wearable.connectedNodes.add(phone);
        service.onPeerConnected(phone);
        // A refused send keeps the queue.
        assertEquals(1, prefs(C.unsynced).getAll().size());

        phone.refuses = false;
        // With the "notify" default pref off, nothing is sent, even to a phone that accepts.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("notify", false).commit();
        service.onPeerConnected(phone);
        // Empty here covers both calls, since a refusing node records no message either.
        assertTrue(Wearable.sentMessages.isEmpty());
        assertEquals(1, prefs(C.unsynced).getAll().size());
    }
}
