/*
 * Handles messages and data items from the paired phone and keeps the contact prefs and cached
 * pictures in step with them. A "clear" message wipes all contacts and pictures, and a "launch"
 * message opens MainActivity. Changed data items add or remove contacts, and each change is also
 * posted on EventBus for any open list. When a peer connects, contacts queued in the unsynced
 * prefs are sent to the connected nodes as one JSON array. onCreate sets up the prefs and the
 * client that the other methods use.
 */
package com.evreno.wearcontactscopy;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.evreno.sharelibs.Contact;
import com.evreno.wearcontactscopy.events.AddContactEvent;
import com.evreno.wearcontactscopy.events.ClearAllEvent;
import com.evreno.wearcontactscopy.events.RemoveContactEvent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommService extends WearableListenerService {

    /**
     * Used by loadStreamFromAsset, which connects it for each picture and disconnects it
     * afterwards.
     */
    GoogleApiClient mGoogleApiClient;
    @Override
    public void onCreate() {
        super.onCreate();
        // One JSON contact per key, keyed by the contact id as a string; onMessageReceived and
        // onDataChanged rely on this being set here.
        prefs = getSharedPreferences(C.contactStringKey,MODE_PRIVATE);
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .build();

    }

    private SharedPreferences prefs;
    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        super.onMessageReceived(messageEvent);
        if ("clear".equals(messageEvent.getPath())) {
            prefs.edit().clear().apply();
            // The cached pictures go too, whether or not the list is open to hear the event.
            for (File picture : getCacheDir().listFiles()) {
                picture.delete();
            }
            EventBus.getDefault().post(new ClearAllEvent());
        } else if ("launch".equals(messageEvent.getPath())) {
            Intent intent = new Intent(this, MainActivity.class);
            // NEW_TASK is needed to start an activity from a service context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        super.onDataChanged(dataEvents);
        for(DataEvent thisEvent : dataEvents){
            // The data item path is the contact id between slashes, e.g. "/42" gives id 42; any
            // other character in the path makes parseInt throw.
            int id = Integer.parseInt(thisEvent.getDataItem().getUri().getPath().replace("/",""));
            if(thisEvent.getType() == DataEvent.TYPE_CHANGED){
                DataMap dataMap = DataMapItem.fromDataItem(thisEvent.getDataItem()).getDataMap();
                // a changed item without contact data means the contact was removed
                if(!dataMap.containsKey("data")){
                    EventBus.getDefault().post(new RemoveContactEvent(id));
                    prefs.edit().remove(id+"").apply();
                    // The later events in this buffer are still processed.
                    continue;
                }
                else{
                    // The lite cap applies here too, and break ends the whole loop, so once two
                    // contacts are stored, later events in this buffer, removals included, are
                    // skipped.
                    if(prefs.getAll().size() >=2 && getPackageName().contains("lite")){
                        break;
                    }
                    String dataString = dataMap.getString("data");
                    JSONObject job = null;
                    try {
                        job = new JSONObject(dataString);
                        } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Contact thisContact = new Contact(job);
                    Asset asset = dataMap.getAsset("image");
                    // Without a stream (connecting failed or the asset is unknown) no picture is written.
                    InputStream imageStream = asset == null ? null : loadStreamFromAsset(asset);
                    if (imageStream != null) {
                        boolean imageWriteSuccessful = false;
                        FileOutputStream fos = null;
                        try {
                            // The picture is saved in the cache as the id plus ".png", e.g.
                            // contact 42 becomes 42.png, replacing any earlier picture for that
                            // id.
                            fos = new FileOutputStream(new File(getCacheDir(), "" + thisContact.id + ".png"));
                            byte[] buffer = new byte[1024];
                            int len = 0;
                            // Copies up to 1024 bytes at a time until read returns -1 at the end
                            // of the stream.
                            while ((len = imageStream.read(buffer)) != -1) {
                                fos.write(buffer, 0, len);
                            }
                            imageWriteSuccessful = true;
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // Both streams are closed whatever happened, and the flag stays false
                            // if any step threw, so a partly written file is never referenced.
                            if (imageStream != null) {
                                try {
                                    imageStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (fos != null) {
                                try {
                                    fos.flush();
                                    fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        if (imageWriteSuccessful) {
                            try {
                                // imagepath is the file name relative to the cache directory and
                                // is added only after a complete write.
                                job.put("imagepath", thisContact.id + ".png");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if(job.toString().length() > 0) {
                        // Stored and posted from job, so both carry imagepath when the picture was
                        // written.
                        prefs.edit().putString(thisContact.id + "", new Contact(job).toJSONString()).apply();
                        EventBus.getDefault().post(new AddContactEvent(new Contact(job)));
                    }
                }
            }
            else if(thisEvent.getType() == DataEvent.TYPE_DELETED){
            }
        }
    }
    /**
     * Returns null when connecting does not succeed within two seconds or the asset is unknown,
     * and throws on a null asset, so onDataChanged checks for null first. The connect and await
     * calls block, which suits the listener service's background callback thread.
     */
    public InputStream loadStreamFromAsset(Asset asset) {
        if (asset == null) {
            throw new IllegalArgumentException("Asset must be non-null");
        }

        InputStream assetInputStream = null;
        ConnectionResult result =
                mGoogleApiClient.blockingConnect(2000, TimeUnit.MILLISECONDS);
        if (!result.isSuccess()) {
            return null;
        }
        // convert asset into a file descriptor and block until it's ready
        assetInputStream= Wearable.DataApi.getFdForAsset(
                mGoogleApiClient, asset).await().getInputStream();

        mGoogleApiClient.disconnect();

        if (assetInputStream == null) {
            Log.w("watch", "Requested an unknown Asset.");
            return null;
        }
        return assetInputStream;
    }
    @Override
    public void onPeerConnected(Node peer) {
        super.onPeerConnected(peer);
        // Resending queued contacts depends on the "notify" setting, which defaults to true; when
        // it is off, nothing is sent here.
        boolean showNotif = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("notify",true);
        if(showNotif) {
            SharedPreferences unsyncedPrefs = getSharedPreferences(C.unsynced, Context.MODE_PRIVATE);
            if (unsyncedPrefs.getAll().size() > 0) {
                GoogleApiClient client = new GoogleApiClient.Builder(this)
                        .addApi(Wearable.API)
                        .build();
                // Without a timeout this waits until the connection attempt finishes.
                ConnectionResult result = client.blockingConnect();
                if (result.isSuccess()) {
                    NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(client).await();
                    if (nodes != null && nodes.getNodes().size() > 0) {
                        List<Node> nodeList = nodes.getNodes();
                        JSONArray jar = new JSONArray();
                        // All queued contacts go into one array, and an entry that isn't valid
                        // JSON is left out of it but stays in the prefs.
                        for (String thisString : unsyncedPrefs.getAll().keySet()) {
                            try {
                                JSONObject job = new JSONObject(unsyncedPrefs.getString(thisString, ""));
                                jar.put(job);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        for (Node thisNode : nodeList) {
                            try {
                                MessageApi.SendMessageResult thisResult = Wearable.MessageApi.sendMessage(client,thisNode.getId(), "addcontact", jar.toString().getBytes()).await();
                                // One successful send to any node clears the whole queue,
                                // including entries that were left out of the array.
                                if(thisResult.getStatus().isSuccess()){
                                    unsyncedPrefs.edit().clear().apply();
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                }
                // The client is disconnected whether or not connecting or sending succeeded.
                try {
                    client.disconnect();
                } catch (Exception e) {
                }
            }
        }

    }

    @Override
    public void onPeerDisconnected(Node peer) {
        super.onPeerDisconnected(peer);
    }


}
