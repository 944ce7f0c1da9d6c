/*
 * Checks the ranking screen against the Firebase ranking node. Entries are written directly under
 * ranking/<id>, then RankingActivity is built by Robolectric and its list and rank text are read.
 * Each test starts from an empty node with the device id this-device, so the entry with that id
 * counts as this player's.
 */
package com.garvonor.kingdomdefense;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garvonor.kingdomdefense.model.ShareObject;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RankingActivityTest {
    /**
     * A new reference is made for each test, as JUnit creates a new instance per test method.
     */
    DatabaseReference ranking = FirebaseDatabase.getInstance().getReference().child("ranking");

    @Before
    public void emptyRanking() {
        // Setting null removes the whole ranking node, so no entry carries over from another test.
        ranking.setValue(null);
        AndroidData.DEVICE_ID = "this-device";
    }

    void write(String id, String name, int medal, int stage, int level) {
        ShareObject entry = new ShareObject();
        entry.android_id = id;
        entry.name = name;
        entry.medal = medal;
        entry.stage = stage;
        entry.level = level;
        // sort comes from the same helper that sendRanking uses, so these entries rank as real
        // ones would.
        entry.sort = com.garvonor.kingdomdefense.utility.Utils.generateSortByNum(medal, stage, level);
        ranking.child(id).setValue(entry);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheRankingBestFirstAndShowsThisDevicesRank() {
        // Written out of order; the expected list is Me (30, 12, 5), Bob (12, 5, 2), Ann (9, 4,
        // 3), best first, with this device's rank shown as 1.
        write("a", "Ann", 9, 4, 3);
        write("this-device", "Me", 30, 12, 5);
        write("b", "Bob", 12, 5, 2);
        RankingActivity activity = Robolectric.buildActivity(RankingActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listItem);
        assertEquals(3, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Me", text(first, R.id.txtName));
        assertEquals("30", text(first, R.id.txtMedal));
        assertEquals("12", text(first, R.id.txtStage));
        assertEquals("LV: 5", text(first, R.id.txtLv));
        assertEquals("Bob", text(list.getAdapter().getView(1, null, list), R.id.txtName));
        assertEquals("Ann", text(list.getAdapter().getView(2, null, list), R.id.txtName));
        assertEquals("1", ((TextView) activity.findViewById(R.id.txtRank2)).getText().toString());
        // Once the list is filled, the loading text must be hidden.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.txtLoading).getVisibility());
    }

    @Test
    public void anEmptyRankingShowsNoRank() {
        RankingActivity activity = Robolectric.buildActivity(RankingActivity.class).setup().get();
        assertEquals(0, ((ListView) activity.findViewById(R.id.listItem)).getAdapter().getCount());
        // With no entries, the rank text shows --- in place of a number.
        assertEquals("---", ((TextView) activity.findViewById(R.id.txtRank2)).getText().toString());
    }

    @Test
    public void aRankingWithoutThisDeviceShowsNoRank() {
        write("a", "Ann", 9, 4, 3);
        RankingActivity activity = Robolectric.buildActivity(RankingActivity.class).setup().get();
        assertEquals(1, ((ListView) activity.findViewById(R.id.listItem)).getAdapter().getCount());
        // An entry from another device alone still gives no rank for this one.
        assertEquals("---", ((TextView) activity.findViewById(R.id.txtRank2)).getText().toString());
    }
}
