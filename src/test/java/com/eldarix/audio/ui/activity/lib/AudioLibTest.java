/*
 * Checks the Lib tab of the main screen over two pages: files in the app's music library, and
 * phone audio read from a fake MediaStore. The test writes two tones into the library with set
 * modification times and a third only into the store. It then checks list order, search, switching
 * pages, opening a row and deleting a file, in that order. The page helpers find a fragment's view
 * by type through nested fragment managers, and name reads a row's title after idling.
 */
package com.eldarix.audio.ui.activity.lib;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.eldarix.audio.MainActivity;
import com.eldarix.audio.R;
import com.eldarix.audio.TestFiles;
import com.eldarix.audio.ui.customerview.FileEditDialog;
import com.eldarix.audio.ui.fragment.lib.AudioPhoneLibFragment;
import com.eldarix.audio.ui.fragment.lib.AudioUserLibFragment;
import com.eldarix.audio.utils.AppFileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J09: the Lib tab lists my audio (newest first) and phone audio, searches, opens a detail, deletes a file. */
@RunWith(RobolectricTestRunner.class)
public class AudioLibTest {

    @Test
    public void libTabListsSearchesOpensAndDeletes() throws Exception {
        // The provider is installed before any file is added to it.
        DeviceMedia.installStore();
        String dir = AppFileUtil.getMusicLibPath();
        File older = TestFiles.tone(new File(dir, "Older tone.wav"), 440, 1);
        File newer = TestFiles.tone(new File(dir, "newer tone.mp3"), 880, 1);
        // Times are in milliseconds: the newer file is 100 s later, so it must be listed first.
        older.setLastModified(1700000000000L);
        newer.setLastModified(1700000100000L);
        DeviceMedia.register(older);
        DeviceMedia.register(newer);
        // The file lives in a Music folder beside the phone path and is added only to the store,
        // so it must not appear among my audio.
        File phone = TestFiles.tone(new File(AppFileUtil.getPhonePath(), "../Music/ring.mp3"), 660, 1);
        // false selects the audio table, and the modification time is given in seconds.
        DeviceMedia.addToStore(phone, false, 1700000200L);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main screen's permissions are granted here, before the pages load their lists.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(main.permissions);
        main.findViewById(R.id.rb_main_lib).performClick();
        ShadowLooper.idleMainLooper();
        View minePage = page(main, AudioUserLibFragment.class);
        RecyclerView mine = minePage.findViewById(R.id.rv_lib_audio);
        // The lists load after posted work, so waitUntil polls until both rows have arrived.
        DeviceMedia.waitUntil(() -> mine.getAdapter().getItemCount() == 2);
        assertEquals("newer tone.mp3", name(mine, 0));
        assertEquals("Older tone.wav", name(mine, 1));

        // search: a case-sensitive part of the name; clearing brings the list back
        EditText search = minePage.findViewById(R.id.ed_file_select_search);
        // The lowercase query must give no rows at once, because the search is case-sensitive.
        search.setText("older");
        assertEquals(0, mine.getAdapter().getItemCount());
        search.setText("Older");
        ShadowLooper.idleMainLooper();
        assertEquals("Older tone.wav", name(mine, 0));
        minePage.findViewById(R.id.tv_file_select_clean).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, mine.getAdapter().getItemCount());

        // phone audio comes from the MediaStore
        ((ViewPager) main.findViewById(R.id.vp_audio_lib)).setCurrentItem(1);
        RecyclerView phones = page(main, AudioPhoneLibFragment.class).findViewById(R.id.rv_lib_audio);
        DeviceMedia.waitUntil(() -> phones.getAdapter().getItemCount() == 1);
        assertEquals("ring.mp3", name(phones, 0));

        // a row opens its detail
        ((ViewPager) main.findViewById(R.id.vp_audio_lib)).setCurrentItem(0);
        ShadowLooper.idleMainLooper();
        mine.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_item_file_select).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AudioDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Row 0 is the newer tone, so the detail's JSON must carry its path.
        assertTrue(detail.getStringExtra("json").contains(newer.getPath()));

        // the file menu deletes the file and the list reloads
        mine.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_more).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof FileEditDialog);
        // Delete asks for confirmation; only the second click removes the file.
        menu.findViewById(R.id.tv_file_edit_delete).performClick();
        menu.findViewById(R.id.tv_file_edit_delete_ok).performClick();
        assertFalse(newer.exists());
        // Advances the looper 600 ms, so delayed posted work can run before the list is polled.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        DeviceMedia.waitUntil(() -> mine.getAdapter().getItemCount() == 1);
        assertEquals("Older tone.wav", name(mine, 0));
    }

    /**
     * Fails with the fragment type named, instead of returning null for a later step to trip on.
     */
    static View page(androidx.fragment.app.FragmentActivity activity, Class<? extends Fragment> type) {
        View page = page(activity.getSupportFragmentManager(), type);
        if (page == null) {
            throw new AssertionError("no " + type);
        }
        return page;
    }

    /** The view of the fragment of that type held by fm or by a fragment's child manager (the Lib tab's pages). */
    static View page(androidx.fragment.app.FragmentManager fm, Class<? extends Fragment> type) {
        for (Fragment f : fm.getFragments()) {
            // Searches depth first: a fragment of the type gives its view, and any other fragment
            // is searched through its child manager. A matching fragment whose view is still null
            // lets the search go on.
            View page = type.isInstance(f) ? f.getView() : page(f.getChildFragmentManager(), type);
            if (page != null) {
                return page;
            }
        }
        return null;
    }

    static String name(RecyclerView rv, int position) {
        // Idles first, so the row at this position is bound before its view holder is read.
        ShadowLooper.idleMainLooper();
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        return ((TextView) holder.itemView.findViewById(R.id.tv_item_file_name)).getText().toString();
    }
}
