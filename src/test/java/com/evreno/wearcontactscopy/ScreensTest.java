/*
 * Walks the screens the way a user would: the launch, the contact list and its detail screen, the
 * theme page with its restart, the sync page and the recreation of the pager screens. Contacts
 * come from store(), and the phone side comes from Wearable's node list.
 */
package com.evreno.wearcontactscopy;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends AppTest {

    @Test
    public void launcherOpensMainActivityInStoredThemeWithItsPages() {
        // Stored before launch, so the first screen already comes up light.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(C.KEY_THEME_IS_DARK, false).commit();
        // Resolved from the manifest's launcher entry, which shows that MainActivity is the screen
        // the launcher opens.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = start(MainActivity.class, launch);

        assertTrue(isLight(main));
        assertEquals(4, ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount());
        // With an empty store, the list shows its "No contacts" text.
        assertTrue(shows(main.getWindow().getDecorView(), "No contacts"));
        page(main, 1).performClick();
        assertEquals(AddNumberActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void contactListShowsStoredContactsByNameAndOpensOne() throws Exception {
        store(1, "Bob", "111");
        store(2, "Ann", "222");
        // A picture is cached for Bob, id 1, and none for Ann.
        try (FileOutputStream out = new FileOutputStream(new File(context.getCacheDir(), "1.png"))) {
            out.write(new byte[]{1});
        }
        MainActivity main = start(MainActivity.class, null);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.contactList);
        // Ann comes first although Bob was stored first and has the lower id, so the rows are
        // ordered by name.
        View ann = list.findViewHolderForAdapterPosition(0).itemView;
        View bob = list.findViewHolderForAdapterPosition(1).itemView;

        assertEquals(View.GONE, main.findViewById(R.id.noData).getVisibility());
        assertEquals("Ann", ((TextView) ann.findViewById(R.id.text)).getText().toString());
        assertEquals("A", ((TextView) ann.findViewById(R.id.firstLetter)).getText().toString());
        assertEquals(View.VISIBLE, ann.findViewById(R.id.firstLetter).getVisibility());
        // Ann's first-letter view shows "A", while Bob's, whose picture file exists, is hidden.
        assertEquals(View.GONE, bob.findViewById(R.id.firstLetter).getVisibility());
        ann.performClick();
        Intent detail = nextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the clicked contact's id, Ann's 2, not her row position 0.
        assertEquals(2, detail.getIntExtra("id", 0));
    }

    @Test
    public void contactDetailShowsTheContactOfItsId() {
        store(1, "Bob", "111");
        store(2, "Ann", "222");
        ContactDetailActivity detail = start(ContactDetailActivity.class, new Intent(context, ContactDetailActivity.class).putExtra("id", 2));

        assertEquals("Ann", ((TextView) detail.findViewById(R.id.name)).getText().toString());
        assertEquals("222", ((TextView) detail.findViewById(R.id.numbers)).getText().toString());
    }

    @Test
    public void choosingLightStoresItAndRestartsInLight() {
        MainActivity main = start(MainActivity.class, new Intent(context, MainActivity.class));
        // With no stored choice, the screen starts dark.
        assertFalse(isLight(main));
        // Page 3 is the theme page; its light button stores the choice, finishes the screen and
        // starts it again.
        page(main, 3).findViewById(R.id.light).performClick();

        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean(C.KEY_THEME_IS_DARK, true));
        assertTrue(main.isFinishing());
        Intent restart = nextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // Starting the restart intent shows that the new theme is applied.
        assertTrue(isLight(start(MainActivity.class, restart)));
    }

    @Test
    public void syncButtonSendsEveryStoredContactToEachPhoneNode() throws Exception {
        store(1, "Bob", "111");
        store(2, "Ann", "222");
        Wearable.connectedNodes.add(new Node("phone"));
        // Two connected nodes, and each one gets one message.
        Wearable.connectedNodes.add(new Node("tablet"));
        MainActivity main = start(MainActivity.class, null);
        page(main, 2).performClick();
        // Robolectric only records started services, so the sync page's intent is taken and run by
        // hand through handleIntent.
        Intent send = shadowOf(main).getNextStartedService();
        Robolectric.buildIntentService(IntentServiceSendCommand.class, send).create().handleIntent();

        assertEquals(2, Wearable.sentMessages.size());
        for (MessageEvent message : Wearable.sentMessages) {
            assertEquals("addcontact", message.path);
            // Each message is an array of every stored contact, two here.
            assertEquals(2, new JSONArray(new String(message.data)).length());
        }
    }

    @Test
    public void pagesComeBackWhenTheScreensAreRecreated() {
        // Built directly rather than through start() so the controllers can be recreated; they are
        // added to started so they are still closed.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<AddNumberActivity> pad = Robolectric.buildActivity(AddNumberActivity.class).setup();
        started.add(main);
        started.add(pad);
        // Showing page 2 first makes its fragment exist, so it is part of the saved state.
        page(main.get(), 2);
        // recreate destroys each activity and builds it again from its saved state, as on a
        // configuration change.
        main.recreate();
        pad.recreate();
        idle();

        page(main.get(), 2).performClick();
        assertEquals(IntentServiceSendCommand.class.getName(), shadowOf(main.get()).getNextStartedService().getComponent().getClassName());
        // The pad's page 1 still shows its key's text after recreation.
        assertEquals("1", ((TextView) page(pad.get(), 1)).getText().toString());
    }
}
