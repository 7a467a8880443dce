/*
 * Lists actions 1 to 70 in a ListView built in code; each row shows the action's number, its name
 * and its frames cycling in a CyclePlayImageView. The anonymous BaseAdapter builds an Action for
 * each row from its 1-based id, then hands that Action's images and per-frame duration to the
 * row's player. The player starts as soon as the row is bound.
 */
package com.weldemex.work.app.auroworkout.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weldemex.work.app.auroworkout.model.Action;
import com.weldemex.work.app.auroworkout.view.CyclePlayImageView;
import com.nxtech.workout.f2.R;

/**
 * Test screen: every action 1..70 with its name and its frames playing.
 */
public class TestActionActivity extends BaseActivity {

    /**
     * Row count of the adapter, so action ids run from 1 to this value.
     */
    private static final int ACTION_COUNT = 70;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return ACTION_COUNT;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // A row is inflated only when no recycled row is offered. Passing parent with
                    // attachToRoot false applies its layout params without adding the row to the
                    // list.
                    convertView = LayoutInflater.from(TestActionActivity.this).inflate(R.layout.test_action_item, parent, false);
                }
                // Positions start at 0 while action ids start at 1, so position 0 shows action 1
                // and position 69 shows action 70.
                int actionId = position + 1;
                Action action = new Action(actionId + "&1t");
                ((TextView) convertView.findViewById(R.id.test_action_name)).setText(actionId + ". " + getString(action.getNameResId()));
                // A recycled row is reset before it plays the new action's frames.
                CyclePlayImageView player = convertView.findViewById(R.id.test_action_image);
                player.reset();
                // setImages shows the first frame at once; start then keeps cycling at the
                // duration set just before it.
                player.setImages(TestActionActivity.this, action.getImages());
                player.setDuringMs(action.getDurationMs());
                player.start();
                return convertView;
            }
        });
        setContentView(listView);
    }
}
