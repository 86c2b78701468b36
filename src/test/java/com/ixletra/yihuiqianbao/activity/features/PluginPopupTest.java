/*
 * Opens the quick-pay plugin's keyboard and audio recorder popups on top of the decor view of a
 * plugin loading activity, then drives them with clicks and main-looper time. Both popups report
 * through callbacks that append to one shared log, so each test checks the order and arguments of
 * every callback with a single string comparison. JUnit creates a new instance for each test, so
 * the activity and the log start fresh every time.
 */
package com.ixletra.yihuiqianbao.activity.features;

import static com.ixletra.yihuiqianbao.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brinetec.android.plugin.BrinetecPluginLoadingActivity;
import com.brinetec.android.plugin.popup.*;
import com.ixletra.yihuiqianbao.AppTestBase;

import java.io.File;
import java.time.Duration;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The quick-pay plugin's own popups, opened directly (only the plugin opens them). */
public class PluginPopupTest extends AppTestBase {

    private final StringBuilder calls = new StringBuilder();
    private final BrinetecPluginLoadingActivity plugin =
            Robolectric.buildActivity(BrinetecPluginLoadingActivity.class, new Intent()).setup().get();
    private final View parent = plugin.getWindow().getDecorView();

    private final KeyboardCallback keyboardCalls = new KeyboardCallback() {
        public void onConfirm(String password, String validDate) {
            calls.append("confirm ").append(password).append(' ').append(validDate);
        }

        public void onCancel() {
            calls.append("cancel");
        }
    };

    private static TextView key(View keys, int digit) {
        // Looks the digit keys up by resource name, because their ids are built from the digit
        // number at run time.
        return keys.findViewById(keys.getResources().getIdentifier("brinetec_digit_" + digit, "id", keys.getContext().getPackageName()));
    }

    /**
     * Clicks keys from up to to - 1 and returns the digits shown on them in click order, because
     * the keyboard shuffles the digits and a key's index is not its face.
     */
    private static String typeKeys(View keys, int from, int to) {
        StringBuilder faces = new StringBuilder();
        for (int i = from; i < to; i++) {
            faces.append(key(keys, i).getText());
            key(keys, i).performClick();
        }
        return faces.toString();
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void passwordKeyboardShufflesLimitsClearsPicksDateAndConfirms() {
        KeyboardPopup popup = KeyboardPopup.show(plugin, parent, 6, 6, 1, keyboardCalls);
        View keys = popup.getContentView();
        TreeSet<String> faces = new TreeSet<>();
        // A sorted set of the ten faces shows that the shuffle keeps each digit exactly once.
        for (int i = 0; i < 10; i++) faces.add(key(keys, i).getText().toString());
        assertEquals("[0, 1, 2, 3, 4, 5, 6, 7, 8, 9]", faces.toString());
        TextView password = keys.findViewById(brinetec_keyboard_password);

        // Five digits are too few, so confirm shows a toast and the popup stays open.
        String six = typeKeys(keys, 0, 5);
        keys.findViewById(brinetec_confirm_keyboard).performClick();
        assertEquals("请输入6位以上的密码", ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShowing());
        // Eight digits in total are typed, but the field keeps only the first six.
        six += typeKeys(keys, 5, 8);
        assertEquals(six.substring(0, 6), password.getText().toString());
        keys.findViewById(brinetec_digit_clear).performClick();
        assertEquals("", password.getText().toString());

        keys.findViewById(brinetec_ckb_vail).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months count from 0, so 4 is May, and the button shows it as MM/YY, "05/30".
        picker.updateDate(2030, 4, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the dialog so that the date label is updated before it is read.
        idleFor(0);
        assertEquals("05/30", ((TextView) keys.findViewById(brinetec_ckb_vail)).getText().toString());
        six = typeKeys(keys, 0, 6);
        keys.findViewById(brinetec_confirm_keyboard).performClick();
        // Confirm passes the six typed faces and the chosen date to the callback, then closes the
        // popup.
        assertEquals("confirm " + six + " 05/30", calls.toString());
        assertFalse(popup.isShowing());

        KeyboardPopup.show(plugin, parent, 6, 6, 1, keyboardCalls).getContentView().findViewById(brinetec_keyborad_cancel).performClick();
        assertTrue(calls.toString().endsWith("cancel"));
    }

    @Test
    public void recorderTimesTheLimitPlaysFinishesAndCancels() {
        RecordCallback recordCalls = new RecordCallback() {
            public void onRecordFinish(String filePath) {
                calls.append("finish ").append(filePath);
            }

            public void onRecordCancel() {
                calls.append(";cancel");
            }
        };
        // 3 is the recording limit in seconds that the later wait relies on.
        AudioRecordPopup popup = AudioRecordPopup.show(plugin, parent, 3, recordCalls);
        View v = popup.getContentView();
        View start = v.findViewById(btnStart), play = v.findViewById(btnPlay), done = v.findViewById(btnFinish);
        // Play and finish stay disabled until something has been recorded.
        assertFalse(play.isEnabled() || done.isEnabled());

        start.performClick();
        assertTrue(popup.isRecording);
        assertFalse(start.isEnabled() || v.findViewById(btnCancel).isEnabled());
        idleFor(0);
        // The timer ticks once a second on the main looper, so after one second the label reads
        // 1".
        idleFor(1);
        assertEquals("1\"", ((TextView) v.findViewById(time)).getText().toString());
        waitFor(() -> { // it stops by itself at the 3 s limit and the buttons come back
            idleFor(1);
            return start.isEnabled();
        });
        assertFalse(popup.isRecording);

        // The file name is the one the recorder writes into the cache directory.
        String file = new File(plugin.getCacheDir(), "brinetecRecord.mp3").getPath(); // the app's own, writable
        // Tells the fake media player that this file lasts 2000 ms, since playing it needs known
        // media.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(2000, 0));
        play.performClick();
        assertTrue(popup.isPlaying && !done.isEnabled());
        // Three seconds outlast the 2 s clip, so playback has ended and finish is enabled again.
        idleFor(3);
        assertTrue(!popup.isPlaying && done.isEnabled());

        done.performClick();
        assertFalse(popup.isShowing());
        AudioRecordPopup.show(plugin, parent, 3, recordCalls).getContentView().findViewById(btnCancel).performClick();
        // Finish reports the recorded file path, and cancel on the second popup appends its own
        // entry.
        assertEquals("finish " + file + ";cancel", calls.toString());
    }
}
