/*
 * Loads one contact by id from the contacts prefs file, fills the name and numbers views from it,
 * and shows the picture file cached under the same id when there is one.
 */
package com.evreno.wearcontactscopy;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.evreno.sharelibs.Contact;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Shows the stored contact whose id comes in the int extra "id": its name, its numbers and its
 * cached picture.
 */
public class ContactDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity.applyTheme(this);
        setContentView(R.layout.contact_detail);
        int id = getIntent().getIntExtra("id", 0);
        try {
            // An unknown id reads as an empty string, and parsing that throws JSONException; the
            // catch then leaves both text views as the layout made them.
            Contact contact = new Contact(new JSONObject(getSharedPreferences(C.contactStringKey, Context.MODE_PRIVATE).getString(id + "", "")));
            ((TextView) findViewById(R.id.name)).setText(contact.name);
            ((TextView) findViewById(R.id.numbers)).setText(TextUtils.join("\n", contact.numbers));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The picture is looked up as <id>.png in the cache directory, e.g. 42.png for id 42,
        // without reading the contact's imagepath.
        File image = new File(getCacheDir(), id + ".png");
        if (image.exists()) {
            ((ImageView) findViewById(R.id.image)).setImageBitmap(BitmapFactory.decodeFile(image.getPath()));
        }
    }
}
