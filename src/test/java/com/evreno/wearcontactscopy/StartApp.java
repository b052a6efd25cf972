/*
 * Finds the launcher activity class by name from the manifest's launch intent, so it follows
 * whatever activity the manifest names. It then runs setup, idles, prints the shown texts
 * depth-first and draws the decor view into a bitmap that is saved as a PNG.
 */
package com.evreno.wearcontactscopy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, no test: Robolectric hosts the app, the launcher intent opens its activity as the
 * system would, and the texts on the screen are printed and the window written to
 * target/MainActivity.png. Run by the README's start command, left out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The cast is unchecked, hence the suppression: a class that is not an Activity would pass
        // here and fail only later.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(activity.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        System.out.println("Screen of " + type.getSimpleName() + ":");
        print(decor);
        // Uses the decor's laid-out size; createBitmap throws if either side is zero.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // The NATIVE graphics mode above is what makes this draw produce real pixels.
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and a missing target folder makes the
        // stream fail to open.
        try (FileOutputStream out = new FileOutputStream("target/" + type.getSimpleName() + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view) {
        // Works like AppTest.shows, but prints every shown TextView instead of looking for one.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
