/*
 * Base of the Robolectric tests. start() takes an activity through its full setup, keeps the
 * controller for closing and drains the main looper. page(), shows() and isLight() read what a
 * screen displays, and store() writes a contact straight into the app's prefs in the app's own
 * format.
 */
package com.evreno.wearcontactscopy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evreno.sharelibs.Contact;
import com.google.android.gms.wearable.Wearable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: screens started as the system starts them and closed after each test (they
 * stay on the one EventBus otherwise), the phone stand-in emptied before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected final Context context = RuntimeEnvironment.getApplication();
    /**
     * Holds every controller that start() makes, plus any that a test adds by hand, so
     * closeScreens can destroy them all.
     */
    protected final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void noPhone() {
        // Wearable's node and message lists are static and outlive a test, so they are cleared
        // first.
        Wearable.connectedNodes.clear();
        Wearable.sentMessages.clear();
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : started) {
            controller.close();
        }
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        // Work the activity posted during setup runs before the test looks at it.
        idle();
        return controller.get();
    }

    protected static void idle() {
        // Runs the tasks now due on the paused main looper, which Robolectric otherwise leaves
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected Contact store(int id, String name, String number) {
        Contact contact = new Contact();
        contact.id = id;
        contact.name = name;
        contact.addNumber(number);
        // Uses the same key and format as the app: the id as a string, mapped to toJSONString.
        // commit writes at once.
        context.getSharedPreferences(C.contactStringKey, Context.MODE_PRIVATE).edit().putString(id + "", contact.toJSONString()).commit();
        return contact;
    }

    /** Shows page n of the screen's pager and gives that page's view. */
    protected static View page(FragmentActivity activity, int n) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(n, false);
        // Idling lets the pager commit the page's fragment; the tag below is the one
        // FragmentPagerAdapter gives a page, built from the pager id and the position.
        idle();
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + n).getView();
    }

    protected static boolean isLight(Activity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.isLightTheme, value, true);
        // isLightTheme is a boolean attribute, so nonzero data means true.
        return value.data != 0;
    }

    protected static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        // Searches depth-first over all children; only a shown TextView with exactly that text
        // counts.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
