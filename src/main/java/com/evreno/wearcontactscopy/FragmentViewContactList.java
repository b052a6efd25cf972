/*
 * Shows the contacts stored as JSON strings in a private SharedPreferences file as a name-sorted
 * wearable list. Each row shows the contact's cached picture from the cache directory, or a
 * colored circle with the first letter when there is none. While resumed, the fragment is
 * registered on the default EventBus, and it turns add, remove and clear events into Handler
 * messages so the list changes on the thread that built the fragment. The SparseArray keyed by
 * contact ID and the ArrayList hold the same contacts and are changed together, and the adapter
 * reads the list directly. The list is first loaded when the WatchViewStub finishes inflating its
 * layout, and it is reloaded on each later resume.
 */
package com.evreno.wearcontactscopy;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.wearable.view.WatchViewStub;
import android.support.wearable.view.WearableListView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evreno.sharelibs.Contact;
import com.evreno.wearcontactscopy.events.AddContactEvent;
import com.evreno.wearcontactscopy.events.ClearAllEvent;
import com.evreno.wearcontactscopy.events.RemoveContactEvent;

import de.greenrobot.event.EventBus;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentViewContactList extends Fragment {
    private ContactAdapter adapter;
    private int[] colorPallet;
    private WearableListView contactRecyclerView;
    private TextView noData;
    private SharedPreferences prefs;
    private WatchViewStub stub;
    /**
     * Lookup by contact id, kept in step with contactListList so that an add can find and drop the
     * old row for the same id.
     */
    private SparseArray<Contact> map = new SparseArray<>();
    /**
     * Backing list for the adapter, always sorted by name after a load or an add; positions here
     * are adapter positions.
     */
    private ArrayList<Contact> contactListList = new ArrayList<>();
    /**
     * Set by onCreateView so that the onResume which directly follows creation skips its reload,
     * because the stub's inflation callback loads the list instead; onResume clears it again.
     */
    boolean fromCreate = false;

    /**
     * Handles events one at a time on the Handler's thread: what 0 removes by id, 1 adds or
     * replaces a contact, and 2 wipes the stored prefs, both collections and the cache directory.
     * After each one, the empty-state text and the adapter are refreshed.
     */
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Stays -1 except for removals, so the picture deletion after the switch runs only for
            // case 0.
            int idToDelete = -1;
            switch (msg.what) {
                case 0:     //Remove Contact Event
                    // The object is the Integer that onEvent(RemoveContactEvent) boxed from the
                    // event's id.
                    idToDelete = (Integer) msg.obj;

                    Contact retrievedContact = map.get(idToDelete);
                    int indexToRemove = -1;

                    //The contact held in the map may not be the same instance as the one in the list,
                    //so when the lookup by reference fails the list is searched by ID instead.
                    if (retrievedContact != null) {
                        indexToRemove = contactListList.indexOf(retrievedContact);
                    }
                    if (indexToRemove > -1) {
                        adapter.remove(indexToRemove);
                        map.remove(retrievedContact.id);
                    } else {
                        //Search the list by ID:
                        int size = contactListList.size();
                        // Linear scan where the first matching id wins; for example, ids [4, 9, 9]
                        // searched for 9 give index 1.
                        for (int ctr = 0; ctr < size; ++ctr) {

                            Contact thisContat = contactListList.get(ctr);

                            //If it is a match in the ID grab it index from the loop:
                            if (thisContat.id == idToDelete) {
                                indexToRemove = ctr;
                                break;
                            }
                        }
                        if (indexToRemove > -1) {

                            //Remove it from the MAP :
                            map.remove(idToDelete);

                            //And from the ArrayList:
                            adapter.remove(indexToRemove);
                        }
                    }

                    // Earlier croutons are cancelled first so that quick successive events don't
                    // queue their messages behind each other.
                    Crouton.cancelAllCroutons();
                    Crouton.makeText(getActivity(), "Removed", Style.INFO).show();
                    break;
                case 1:     //Add Contact Event
                    Contact c = (Contact) msg.obj;
                    // A contact changed on the phone replaces its old row.
                    contactListList.remove(map.get(c.id));
                    map.put(c.id, c);
                    // Appended and then re-sorted, so the new contact ends up wherever its name
                    // falls.
                    contactListList.add(c);

                    //Sort after adding it:
                    Collections.sort(contactListList, new Comparator<Contact>() {
                        @Override
                        public int compare(Contact lhs, Contact rhs) {
                            // Case-sensitive String order, so for example "bob" sorts after "Zed",
                            // since 'b' (98) is greater than 'Z' (90).
                            return lhs.name.compareTo(rhs.name);
                        }
                    });

                    Crouton.cancelAllCroutons();
                    Crouton.makeText(getActivity(), "Added", Style.INFO).show();

                    break;
                case 2: //Clear Event
                    //Remove ALL the Shared Prefers:
                    prefs.edit().clear().apply();
                    map.clear();
                    contactListList.clear();

                    // A directory is deleted only once it is empty, so the pictures go first.
                    for (File picture : getActivity().getCacheDir().listFiles()) {
                        picture.delete();
                    }
                    getActivity().getCacheDir().delete();

                    Crouton.cancelAllCroutons();
                    Crouton.makeText(getActivity(), "Cleared", Style.INFO).show();

                    break;
            }
            // Visibility is flipped only when it disagrees with the list: a first add into an
            // empty list hides the text, and removing the last contact shows it again.
            if (noData.getVisibility() == View.VISIBLE && contactListList.size() > 0) {
                noData.setVisibility(View.GONE);
            }
            if (noData.getVisibility() == View.GONE && contactListList.size() == 0) {
                noData.setVisibility(View.VISIBLE);
            }
            // A full refresh runs after every message, including after ContactAdapter.remove has
            // already sent its own notifications.
            adapter.notifyDataSetChanged();
            if (idToDelete > -1) {
                //Remove the apropriate image:
                File fileToDelet = new File(getActivity().getCacheDir(), idToDelete + ".png");
                if (fileToDelet.exists()) {
                    fileToDelet.delete();
                }
            }
        }
    };
    private boolean hasBeenInflated = false;
    /**
     * Shared by every row; it reads the Contact that onBindViewHolder stored in the row's tag and
     * passes only its id as the "id" extra.
     */
    private View.OnClickListener clickAndGotoDetails = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Contact contact = (Contact) v.getTag();

            Intent intent = new Intent(getActivity(), ContactDetailActivity.class);
            intent.putExtra("id", contact.id);

            getActivity().startActivity(intent);
        }
    };

    /**
     * EventBus calls these on the posting thread, so each one only posts a message with the
     * Handler's code (1 add, 0 remove, 2 clear) and lets handleMessage do the work.
     */
    public void onEvent(AddContactEvent e) {
        mainHandler.obtainMessage(1, e.contact).sendToTarget();
    }

    public void onEvent(RemoveContactEvent e) {
        mainHandler.obtainMessage(0, e.id).sendToTarget();
    }

    public void onEvent(ClearAllEvent e) {
        mainHandler.obtainMessage(2).sendToTarget();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Events arrive only between onResume and onPause; whatever changed in prefs meanwhile is
        // picked up by the reload below.
        EventBus.getDefault().register(this);

        // Every resume except the first after creation rebuilds both collections from prefs.
        if (!fromCreate) {
            map.clear();
            contactListList.clear();

            initList();
        } else {
            fromCreate = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        hasBeenInflated = false;
        fromCreate = true;


        View view = inflater.inflate(R.layout.contact_list, null);
        stub = (WatchViewStub) view.findViewById(R.id.watch_view_stub);
        // The round or square layout exists only inside this callback, so noData, prefs, the
        // adapter and the first initList are set up here; until it fires, those fields are null.
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub watchViewStub) {

                hasBeenInflated = true;

                noData = (TextView) watchViewStub.findViewById(R.id.noData);
                prefs = getActivity().getSharedPreferences(C.contactStringKey, Context.MODE_PRIVATE);
                contactRecyclerView = (WearableListView) watchViewStub.findViewById(R.id.contactList);
                colorPallet = getActivity().getResources().getIntArray(R.array.material_pallet);

                adapter = new ContactAdapter(getActivity());
                contactRecyclerView.setAdapter(adapter);

                initList();

            }
        });

        return view;
    }

    /**
     * Rebuilds the list from every key in the prefs file, parsing each value as a contact JSON
     * object and skipping values that fail to parse, with a logged trace. Map entries are
     * overwritten by id but never removed here, so onResume clears the map first.
     */
    private void initList() {
        contactListList.clear();

        for (String thisString : prefs.getAll().keySet()) {
            try {
                JSONObject job = new JSONObject(prefs.getString(thisString, ""));

                Contact c = new Contact(job);
                map.put(c.id, c);
                contactListList.add(c);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (contactListList.size() > 0) {
            Collections.sort(contactListList, new Comparator<Contact>() {
                @Override
                public int compare(Contact lhs, Contact rhs) {
                    return lhs.name.compareTo(rhs.name);
                }
            });
            // Sets the empty-state text here as well, because this path bypasses the handler's
            // visibility checks.
            noData.setVisibility(View.GONE);
        } else {
            noData.setVisibility(View.VISIBLE);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Works directly on the fragment's contactListList, so any change to that list has to be
     * followed by a notify call.
     */
    private class ContactAdapter extends RecyclerView.Adapter<ContactViewHolder> {

        private LayoutInflater inflater;

        public ContactAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        //Convenience method for adding
        public void add(Contact contact, int postion) {
            contactListList.add(contact);
            notifyItemInserted(postion);
            notifyDataSetChanged();
        }

        /**
         * Removes by adapter position and animates that slot before the full refresh.
         */
        public void remove(int position) {
            contactListList.remove(position);
            notifyItemRemoved(position);

            notifyDataSetChanged();

        }

        @Override
        public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is a fresh ContactItem, showing a transparent placeholder image until it is
            // bound.
            ContactViewHolder holder = new ContactViewHolder(new ContactItem(getActivity()));

            holder.im.setImageResource(R.drawable.trans1px);
            holder.itemView.setOnClickListener(clickAndGotoDetails);
            return holder;
        }

        @Override
        public void onBindViewHolder(ContactViewHolder holder, int position) {

            Contact thisContact = contactListList.get(position);
            holder.name.setText(thisContact.name);

            boolean noImage = false;

            // Rows are recycled, so each branch resets what the other sets: a found picture clears
            // the circle background and hides the letter, and a missing one clears the bitmap and
            // shows the letter.
            try {
                File contactImage = new File(getActivity().getCacheDir(), thisContact.id + ".png");
                if (contactImage.exists()) {
                    FileInputStream fis = new FileInputStream(contactImage);
                    holder.im.setImageBitmap(BitmapFactory.decodeStream(fis));
                    fis.close();
                    holder.im.setBackgroundResource(0);
                    holder.firstLetter.setVisibility(View.GONE);

                } else {
                    noImage = true;
                }

            } catch (IOException e) {
                e.printStackTrace();
                noImage = true;
            }

            if (noImage) {
                holder.im.setImageBitmap(null);
                holder.im.setImageResource(R.drawable.trans1px);

                // Requires a non-empty name, since subSequence(0, 1) throws on an empty string.
                char firstChar = thisContact.name.subSequence(0, 1).toString().toUpperCase().charAt(0);
                int ascii = firstChar;
                // For example, 'A' is 65 and 65 % 20 = 5, so it gets level 5; 'U' (85) gets level
                // 5 as well.
                int index = ascii % 20; //Pick one of 20 circle levels by first letter
                LevelListDrawable drawable = (LevelListDrawable) getResources().getDrawable(R.drawable.wl_circle);
                holder.im.setBackground(drawable);
                drawable.setLevel(index);

                holder.firstLetter.setVisibility(View.VISIBLE);

                holder.firstLetter.setText("" + firstChar);
            }


            // Read back by clickAndGotoDetails when the row is tapped.
            holder.itemView.setTag(thisContact);
        }

        @Override
        public int getItemCount() {
            return contactListList.size();
        }
    }

    /**
     * Caches ContactItem's three child views so that binding doesn't look them up again.
     */
    private class ContactViewHolder extends WearableListView.ViewHolder {
        public ImageView im;
        public TextView name;
        public TextView firstLetter;

        public ContactViewHolder(ContactItem itemView) {
            super(itemView);
            im = itemView.im;
            name = itemView.tv;
            firstLetter = itemView.firstLetter;
        }
    }

    /**
     * WearableListView calls the two listener methods as a row moves into or out of the center.
     * The centered row is drawn at full size and full opacity, and the others at 80% size and 60%
     * opacity.
     */
    private class ContactItem extends FrameLayout implements WearableListView.OnCenterProximityListener {
        private ImageView im;
        private TextView tv;
        private TextView firstLetter;
        private FrameLayout parentView;

        public ContactItem(Context context) {
            super(context);

            View view = inflate(context, R.layout.list_item, this);

            firstLetter = (TextView) view.findViewById(R.id.firstLetter);
            im = (ImageView) view.findViewById(R.id.image);
            tv = (TextView) view.findViewById(R.id.text);

            parentView = (FrameLayout) view.findViewById(R.id.parentView);
        }

        @Override
        public void onCenterPosition(boolean b) {
            parentView.animate().scaleX(1f).scaleY(1f).alpha(1f);
            tv.animate().scaleX(1f).scaleY(1f).alpha(1f);
        }

        @Override
        public void onNonCenterPosition(boolean b) {
            parentView.animate().scaleX(0.8f).scaleY(0.8f).alpha(0.6f);
            tv.animate().scaleX(0.8f).scaleY(0.8f).alpha(0.6f);
        }
    }

}
