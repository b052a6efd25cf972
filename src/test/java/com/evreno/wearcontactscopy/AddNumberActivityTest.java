/*
 * Drives the number pad screen by clicking its pager pages, then checks what a save leaves behind:
 * the stored contact, its entry in the unsynced queue and any message recorded in
 * Wearable.sentMessages. Key 14 saves and key 1 discards; saveNumber presses key 2 and then saves,
 * so each test stores at most one contact.
 */
package com.evreno.wearcontactscopy;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evreno.sharelibs.Contact;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.Executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AddNumberActivityTest extends AppTest {
    private AddNumberActivity pad;

    @Before
    public void openPad() {
        // The save's AsyncTask runs its background part at once, its result on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        pad = start(AddNumberActivity.class, null);
    }

    @After
    public void realExecutor() {
        // The executor override is static, so it is reset here; otherwise later tests would still
        // run AsyncTasks inline.
        ShadowPausedAsyncTask.reset();
    }

    /** Presses the pad's key of that index; page n of the pad holds index n + 1. */
    private void press(int index) {
        page(pad, index - 1).performClick();
        // Idling after each click runs the posted work before the test asserts, including the
        // save's result on the main looper.
        idle();
    }

    private SharedPreferences prefs(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private Contact stored() throws Exception {
        // Takes the first stored value, so it only means something while the store holds exactly
        // one contact, as each test here leaves it.
        return new Contact(new JSONObject((String) prefs(C.contactStringKey).getAll().values().iterator().next()));
    }

    private Contact saveNumber() throws Exception {
        press(2);
        press(14);
        assertTrue(pad.isFinishing());
        return stored();
    }

    @Test
    public void keysBuildTheNumberAndSaveStoresItNamedByOpeningTime() throws Exception {
        String name = ((TextView) pad.findViewById(R.id.name)).getText().toString();
        press(12);
        press(2);
        press(11);
        press(6);
        press(13);
        RecyclerView numberList = (RecyclerView) pad.findViewById(R.id.numberList);
        assertEquals(3, numberList.getAdapter().getItemCount());
        press(14);

        assertTrue(pad.isFinishing());
        // The pad names a new contact before any key is pressed, and the stored name equals that
        // shown text.
        assertTrue(name.startsWith("*"));
        Contact saved = stored();
        assertEquals(name, saved.name);
        assertEquals("+10", saved.numbers.get(0));
        // No phone is connected, so the contact waits in the queue.
        assertTrue(prefs(C.unsynced).contains(saved.id + ""));
    }

    @Test
    public void emptySaveWarnsAndDiscardClosesWithoutStoring() {
        press(14);
        // An empty save only warns and keeps the pad open.
        assertTrue(shows(pad.getWindow().getDecorView(), "Nothing to Save."));
        assertFalse(pad.isFinishing());

        press(1);
        assertTrue(pad.isFinishing());
        assertTrue(prefs(C.contactStringKey).getAll().isEmpty());
    }

    @Test
    public void savedContactGoesToConnectedPhone() throws Exception {
        Wearable.connectedNodes.add(new Node("phone"));
        Contact saved = saveNumber();

        assertEquals(1, Wearable.sentMessages.size());
        assertEquals("addcontact", Wearable.sentMessages.get(0).path);
        // A single contact goes as one JSON object, byte for byte its toJSONString, not as an
        // array.
        assertEquals(saved.toJSONString(), new String(Wearable.sentMessages.get(0).data));
        assertTrue(prefs(C.unsynced).getAll().isEmpty());
    }

    @Test
    public void savedContactIsQueuedWhenPhoneRefuses() throws Exception {
        Node phone = new Node("phone");
        // A refusing node records no message, so an empty sentMessages means the send failed and
        // the contact stayed queued under its id.
        phone.refuses = true;
        Wearable.connectedNodes.add(phone);
        Contact saved = saveNumber();

        assertTrue(Wearable.sentMessages.isEmpty());
        assertTrue(prefs(C.unsynced).contains(saved.id + ""));
    }
}
