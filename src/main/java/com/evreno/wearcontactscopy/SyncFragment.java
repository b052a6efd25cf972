/*
 * Shows a single button that gathers every contact JSON string from the same private prefs file
 * the watch contact list reads, and hands them to IntentServiceSendCommand to send to the
 * connected nodes.
 */
package com.evreno.wearcontactscopy;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evreno.wearcontactscopy.events.AddNumberEvent;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncFragment extends Fragment {
    public int index = 0;

    private View.OnClickListener tvClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String val = ((TextView) v).getText().toString();
            AddNumberEvent e = new AddNumberEvent(val);
            EventBus.getDefault().post(e);
        }
    };

    /**
     * Used when the system re-creates the fragment; index is not read.
     */
    public SyncFragment() {
    }

    public SyncFragment(int index) {
        this.index = index;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Reuses the keypad's single-button layout with its own image.
        View view = inflater.inflate(R.layout.add_delete_save_layout, null);
        ImageButton ib = (ImageButton) view.findViewById(R.id.ib);

        ib.setImageResource(R.drawable.sendwearcontacttophone);
        // Sends every stored contact as one JSON array on "addcontact", as CommService sends the queue.
        ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prefs are read on each click, so the payload includes contacts saved after the
                // view was built.
                SharedPreferences prefs = getActivity().getSharedPreferences(C.contactStringKey, Context.MODE_PRIVATE);
                JSONArray jar = new JSONArray();
                for (String thisString : prefs.getAll().keySet()) {
                    try {
                        // An entry that isn't valid JSON is logged and left out, and the rest are
                        // still sent.
                        jar.put(new JSONObject(prefs.getString(thisString, "")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Intent intent = new Intent(getActivity(), IntentServiceSendCommand.class);
                intent.putExtra("path", "addcontact");
                // getBytes uses the platform default charset, which is UTF-8 on Android.
                intent.putExtra("data", jar.toString().getBytes());
                // Sending runs in the service rather than on the main thread, because it blocks on
                // the connect and on each send.
                getActivity().startService(intent);
            }
        });

        return view;
    }
}
