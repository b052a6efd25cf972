/*
 * Builds one page of a phone-number keypad, chosen by an index read from the fragment arguments.
 * Pages 0, 1, 13 and 14 are image buttons for add, delete/discard, backspace and save, and every
 * other page is a digit key or the plus key. Presses go out as EventBus events, so whichever
 * screen edits the number handles them; only the add button starts an activity directly.
 */
package com.evreno.wearcontactscopy;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evreno.wearcontactscopy.events.AddNumberEvent;
import com.evreno.wearcontactscopy.events.BackspaceEvent;
import com.evreno.wearcontactscopy.events.DeleteDiscardEvent;
import com.evreno.wearcontactscopy.events.SaveEvent;

import de.greenrobot.event.EventBus;

public class SaveDeleteNumberFragment extends Fragment {
    public int index = 0;

    /**
     * Posts the key's own label, such as "7" or "+", so the receiver gets the text to append
     * rather than an index.
     */
    private View.OnClickListener tvClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String val = ((TextView) v).getText().toString();
            AddNumberEvent e = new AddNumberEvent(val);
            EventBus.getDefault().post(e);
        }
    };

    /**
     * Used when the system re-creates the fragment; the index comes back from the arguments.
     */
    public SaveDeleteNumberFragment() {
    }

    public SaveDeleteNumberFragment(int index) {
        // The index is also stored in the arguments because onCreateView reads it from there and
        // not from this field.
        this.index = index;
        Bundle args = new Bundle();
        args.putInt("index", index);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Needs arguments set by the index constructor, since getArguments() is dereferenced
        // directly.
        index = getArguments().getInt("index");
        View view = null;

        if (index == 0 || index == 1 || index == 13 || index == 14) {
            view = inflater.inflate(R.layout.add_delete_save_layout, null);
            ImageButton ib = (ImageButton) view.findViewById(R.id.ib);
            // The level set here is a default that each case below replaces. Setting the level
            // before setImageResource still works, because ImageView keeps the level and applies
            // it to the next drawable it loads.
            ib.setImageLevel(index + 1);

            switch (index) {
                case 0:
                    ib.setImageResource(R.drawable.add);
                    ib.setImageLevel(8);
                    ib.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getActivity().startActivity(new Intent(getActivity(), AddNumberActivity.class));
                        }
                    });
                    break;
                case 1:
                    ib.setImageLevel(1);
                    ib.setImageResource(R.drawable.delete);
                    ib.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(new DeleteDiscardEvent());
                        }
                    });
                    break;
                case 13:
                    ib.setImageLevel(17);
                    ib.setImageResource(R.drawable.erase);
                    ib.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(new BackspaceEvent());
                        }
                    });
                    break;
                case 14:
                    ib.setImageLevel(10);
                    ib.setImageResource(R.drawable.save);
                    ib.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(new SaveEvent());
                        }
                    });
                    break;
            }

        } else {

            view = inflater.inflate(R.layout.numbers_layout, null);
            TextView tv = (TextView) view.findViewById(R.id.tv);
            // Each key picks its background level from its page, for example page 5 gets level 6.
            tv.getBackground().setLevel(index + 1);

            if (index == 12) {
                tv.setText("+");
            } else {
                // (index - 1) % 10 maps pages 2 to 11 onto the digits 1 to 9 and then 0: index 2
                // gives 1, and index 11 gives 10 % 10 = 0.
                tv.setText((index - 1) % 10 + "");
            }

            tv.setOnClickListener(tvClick);
        }

        return view;
    }


}
