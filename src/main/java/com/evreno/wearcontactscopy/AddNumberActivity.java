/*
 * Lets the user type a phone number on the watch and saves it as a new contact named after the
 * moment the screen was opened. Digit and backspace events from the pager's fragments arrive over
 * EventBus between onResume and onPause and edit the number string. The grid adapter shows one
 * cell per character of that string. A save event stores the contact as JSON in the contact prefs,
 * then sends it to each connected node through the Wearable message API. A failed send, or having
 * no connection, queues the contact in the unsynced prefs instead, and the API client is connected
 * only between onStart and onStop.
 */
package com.evreno.wearcontactscopy;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.wearable.view.WatchViewStub;
import android.support.wearable.view.WearableListView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.evreno.sharelibs.Contact;
import com.evreno.wearcontactscopy.events.AddNumberEvent;
import com.evreno.wearcontactscopy.events.BackspaceEvent;
import com.evreno.wearcontactscopy.events.DeleteDiscardEvent;
import com.evreno.wearcontactscopy.events.SaveEvent;

import de.greenrobot.event.EventBus;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

public class AddNumberActivity extends FragmentActivity {
    /**
     * The digits typed so far, shown as one list item per character; it starts empty and only
     * append and substring change it, so it is never null here.
     */
    private String number = "";
    private GoogleApiClient client;
    /**
     * Creation time in milliseconds, fixed in onCreate; it yields the contact name shown in the
     * header and stored on save.
     */
    private long time;
    private WearableListView numberList;
    private WearableListView.Adapter numberAdapter = new WearableListView.Adapter() {
        @Override
        public WearableListView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new NumberHolder(View.inflate(AddNumberActivity.this, R.layout.number_listitem, null));
        }

        @Override
        public void onBindViewHolder(WearableListView.ViewHolder holder, int position) {
            NumberHolder nh = (NumberHolder) holder;
            int numberInt = 0;
            // Each character is parsed as a digit to choose the cell's background level, and a
            // non-digit throws and falls back to 0, so the level is digit + 2: '7' gives 9 and '+'
            // gives 2.
            try{
                numberInt = Integer.parseInt(String.valueOf(number.charAt(position)));
            }
            catch(Exception e){
                numberInt = 0;
            }
            nh.tv.setText(number.charAt(position)+"");
            nh.tv.getBackground().setLevel(numberInt + 2);
        }

        @Override
        public int getItemCount() {
            // The count must match number at every notify call below, since each character is one
            // item.
            return number.length();
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with the connect in onStart, so the client is connected only while the activity
        // is visible; the save handler checks isConnected before choosing to send.
        client.disconnect();
    }

    @Override
    protected void onStart() {
        super.onStart();
        client.connect();
    }

    private WatchViewStub watch_view_stub;
    private ViewPager pager;
    private TextView name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        client = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .build();
        time = System.currentTimeMillis();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // setTheme has to run before setContentView, as here, for the chosen theme to style the
        // inflated views.
        boolean isdarkTheme = prefs.getBoolean(C.KEY_THEME_IS_DARK,C.DEFAULT_IS_DARK);
        if(isdarkTheme) {
            setTheme(R.style.Theme_AppCompat);
        }else{
            setTheme(R.style.Theme_AppCompat_Light);
        }
        setContentView(R.layout.add_layout_activity_main);
        watch_view_stub = (WatchViewStub) findViewById(R.id.watch_view_stub);
        // Views inside the stub exist only once this callback runs, so name, pager and numberList
        // stay null until then.
        watch_view_stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub watchViewStub) {
                name = (TextView) findViewById(R.id.name);
                // The '*' prefix followed by the medium date and time of creation is the name the
                // save handler later reads back from this view.
                name.setText("*"+DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(new Date(time)));

                pager = (ViewPager) findViewById(R.id.pager);
                pager.setAdapter(adapter);

                numberList = (WearableListView) findViewById(R.id.numberList);
                // Nine columns per row, so the typed characters wrap to a new row after every
                // ninth digit.
                GridLayoutManager lm = new GridLayoutManager(AddNumberActivity.this, 9,GridLayoutManager.VERTICAL,false);
                numberList.setLayoutManager(lm);
                numberList.setAdapter(numberAdapter);
            }
        });
        watch_view_stub.inflate();
    }

    FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
        @Override
        public Fragment getItem(int position) {
            // Page positions 0 to 13 give fragments numbered 1 to 14.
            return new SaveDeleteNumberFragment(position+1);
        }

        @Override
        public int getCount() {
            return 14;
        }
    };
    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed, so digit, backspace, save and delete events posted while
        // paused are not delivered here.
        EventBus.getDefault().register(this);
    }
    public void onEvent(DeleteDiscardEvent e){
        // Leaves without saving; the typed number goes with the activity.
        finish();
    }
    public void onEvent(SaveEvent e){
        // An empty number keeps the screen open with an alert instead of saving.
        if(number == null || number.length() == 0){
            Crouton.makeText(this, "Nothing to Save.", Style.ALERT).show();
        }
        else {

            final SharedPreferences prefs = getSharedPreferences(C.contactStringKey, Context.MODE_PRIVATE);
            // In a package whose name contains "lite", two stored contacts is the cap: with 2 or
            // more entries already in the contact prefs, nothing is stored or sent.
            if (prefs.getAll().size() >= 2 && getPackageName().contains("lite")) {
                Crouton.makeText(this, "Lite version is limited to 2 contacts only", Style.ALERT).show();
            } else {
                Contact contact = new Contact();
                contact.name = name.getText().toString();
                contact.addNumber(number);
                // The id is the current time in whole seconds, and its decimal string is the prefs
                // key, so two saves in the same second write to the same key.
                contact.id = (int) (System.currentTimeMillis() / 1000);
                // commit writes synchronously, so the contact is stored before any send starts.
                prefs.edit().putString(contact.id + "", contact.toJSONString()).commit();
                if (client.isConnected()) {
                    // The await calls block, so sending runs off the main thread, and finish waits
                    // for onPostExecute, after every node has been tried.
                    new AsyncTask<String, String, String>() {
                        @Override
                        protected String doInBackground(String... strings) {
                            NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(client).await();
                            if (nodes != null && nodes.getNodes().size() > 0) {
                                List<Node> nodeList = nodes.getNodes();
                                // Each node gets the same JSON on path addcontact; a failed status
                                // or an exception for any node queues the contact under its id
                                // key, so several failures rewrite one entry.
                                for (Node thisNode : nodeList) {
                                    try {
                                        MessageApi.SendMessageResult thisResult = Wearable.MessageApi.sendMessage(client, thisNode.getId(), "addcontact", contact.toJSONString().getBytes()).await();
                                        if (!thisResult.getStatus().isSuccess()) {
                                            SharedPreferences unsyncedPrefs = getSharedPreferences(C.unsynced, Context.MODE_PRIVATE);
                                            unsyncedPrefs.edit().putString(contact.id + "", contact.toJSONString()).apply();
                                        }
                                    } catch (Exception e) {
                                        SharedPreferences unsyncedPrefs = getSharedPreferences(C.unsynced, Context.MODE_PRIVATE);
                                        unsyncedPrefs.edit().putString(contact.id + "", contact.toJSONString()).apply();
                                    }
                                }
                            } else {
                                // No connected node was found, so the contact waits in the
                                // unsynced prefs.
                                SharedPreferences unsyncedPrefs = getSharedPreferences(C.unsynced, Context.MODE_PRIVATE);
                                unsyncedPrefs.edit().putString(contact.id + "", contact.toJSONString()).apply();
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(String s) {
                            super.onPostExecute(s);
                            finish();
                        }
                    }.execute();
                } else {
                    // With no connection the contact is queued in the unsynced prefs, which
                    // CommService sends when the phone connects.
                    getSharedPreferences(C.unsynced, Context.MODE_PRIVATE).edit().putString(contact.id + "", contact.toJSONString()).apply();
                    finish();
                }
            }
        }
    }
    public void onEvent(BackspaceEvent e){
        if(number.length() > 0 ) {
            // Drops the last character and reports exactly that position as removed, e.g. "123"
            // becomes "12" and item 2 goes.
            int lastpo = number.length() - 1;
            number = number.substring(0, lastpo);
            numberAdapter.notifyItemRemoved(lastpo);
        }
    }
    public void onEvent(AddNumberEvent e){
        // Appends one character and reports its new position, e.g. "12" plus '3' inserts item 2.
        number+=e.numberChar;
        numberAdapter.notifyItemInserted(number.length()-1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The item view is itself the TextView, so the root of number_listitem must be a TextView for
     * this cast to hold.
     */
    private class NumberHolder extends WearableListView.ViewHolder{
        public TextView tv;
        public NumberHolder(View itemView) {
            super(itemView);
            tv = (TextView) itemView;
        }
    }
}
