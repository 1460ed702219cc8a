/*
 * Checks the send-record, blacklist and help screens reached from MainActivity, using helpers from
 * TemplatesTest. click presses a view, open builds the activity a recorded intent names, and texts
 * reads one text view from each list row. enter() chains these so each screen is opened by a real
 * click. setUp grants permissions before building the main screen, because without them its
 * entries ask for storage permission instead of starting screens. Rows are inserted through the
 * DBUtil DAOs before a screen is built, and list contents are compared with those inserts.
 */
package com.ralvano.ldb.ds;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvano.ldb.ds.Utils.DBUtil;
import com.ralvano.ldb.ds.Utils.DateUtil;
import com.ralvano.ldb.ds.activity.AddBlackListActivity;
import com.ralvano.ldb.ds.activity.BlackListActivity;
import com.ralvano.ldb.ds.activity.HelpActivity;
import com.ralvano.ldb.ds.activity.MainActivity;
import com.ralvano.ldb.ds.activity.SendRecordActivity;
import com.ralvano.ldb.ds.model.dao.BlackList;
import com.ralvano.ldb.ds.model.dao.PayType;
import com.ralvano.ldb.ds.model.dao.SendRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.AppTestRunner;

import static android.app.AlertDialog.BUTTON_POSITIVE;
import static com.ralvano.ldb.ds.TemplatesTest.click;
import static com.ralvano.ldb.ds.TemplatesTest.open;
import static com.ralvano.ldb.ds.TemplatesTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class ListsTest {

    /**
     * Rebuilt for each test by setUp.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.grantPermissions();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Clicks the entry on the given screen and builds whatever activity that click recorded as
     * started.
     */
    private <T extends Activity> T enter(Activity from, int id, Class<T> c) {
        click(from, id);
        return open(c, shadowOf(from).getNextStartedActivity());
    }

    /**
     * Content column of each send-record row, in list order.
     */
    private static List<String> records(Activity a) {
        return texts(a, R.id.send_record_lv, R.id.record_content_tv);
    }

    /**
     * Number column of each blacklist row, in list order.
     */
    private static List<String> numbers(Activity a) {
        return texts(a, R.id.swipemenu_lv, R.id.black_number_tv);
    }

    /**
     * Collects text depth-first: a TextView gives its own text, a ViewGroup joins its children's
     * text in order, and any other view adds an empty string.
     */
    private static String allText(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder b = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            b.append(allText(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    @Test
    public void freeUserSeesTodaysRecordsAndDeletesAll() {
        // One record is stamped with the current date from DateUtil and the other with a fixed
        // past date.
        DBUtil.getSendRecordDao().insert(new SendRecord(null, "13800138000", DateUtil.getDate(), "今天"));
        DBUtil.getSendRecordDao().insert(new SendRecord(null, "13900139000", "2000-01-01 08:00:00", "以前"));
        SendRecordActivity r = enter(main, R.id.send_record, SendRecordActivity.class);
        // A free user sees only today's record, and the empty marker is INVISIBLE rather than
        // GONE.
        assertEquals(Collections.singletonList("今天"), records(r));
        assertEquals(View.INVISIBLE, r.findViewById(R.id.no_record).getVisibility());

        click(r, R.id.delete_record_iv);
        // Confirms the delete dialog; idling the looper then lets the deletion and the screen
        // restart complete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, DBUtil.getSendRecordDao().count());
        // The screen finishes and starts a fresh copy of itself, which is built from the recorded
        // intent to see the empty state.
        assertTrue(r.isFinishing());
        r = open(SendRecordActivity.class, shadowOf(r).getNextStartedActivity());
        assertEquals(Collections.emptyList(), records(r));
        assertEquals(View.VISIBLE, r.findViewById(R.id.no_record).getVisibility());
    }

    @Test
    public void paidUserSeesAllRecords() {
        // A year plan dated now makes the user paid, so past records are listed too, with today's
        // first.
        DBUtil.getPayTypeDao().insert(new PayType(1L, "year", "" + System.currentTimeMillis()));
        DBUtil.getSendRecordDao().insert(new SendRecord(null, "13800138000", DateUtil.getDate(), "今天"));
        DBUtil.getSendRecordDao().insert(new SendRecord(null, "13900139000", "2000-01-01 08:00:00", "以前"));
        SendRecordActivity r = Robolectric.buildActivity(SendRecordActivity.class).setup().get();
        assertEquals(Arrays.asList("今天", "以前"), records(r));
    }

    @Test
    public void blacklistIsListedAndDeletedThroughTheSwipeMenu() {
        DBUtil.getBlackListDao().insert(new BlackList(null, "13800138000"));
        DBUtil.getBlackListDao().insert(new BlackList(null, "13900139000"));
        BlackListActivity b = enter(main, R.id.black_list, BlackListActivity.class);
        assertEquals(Arrays.asList("13800138000", "13900139000"), numbers(b));
        // The first visible row; its second child is the delete control, hidden until a long
        // press.
        ViewGroup row = (ViewGroup) ((ListView) b.findViewById(R.id.swipemenu_lv)).getChildAt(0);
        assertEquals(View.GONE, row.getChildAt(1).getVisibility());
        row.performLongClick();
        assertEquals(View.VISIBLE, row.getChildAt(1).getVisibility());
        // Clicking delete removes the first entry from both the list and the table, leaving the
        // other number.
        row.getChildAt(1).performClick();
        assertEquals(Collections.singletonList("13900139000"), numbers(b));
        assertEquals("13900139000", DBUtil.getBlackListDao().loadAll().get(0).getNumber());
        assertEquals(1, DBUtil.getBlackListDao().count());
    }

    @Test
    public void addingToTheBlacklistTakesOnlyNewMobileNumbers() {
        DBUtil.getBlackListDao().insert(new BlackList(null, "13900139000"));
        BlackListActivity b = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        // Opening the add screen finishes the blacklist screen, so the list is seen again only
        // through a new BlackListActivity.
        AddBlackListActivity add = enter(b, R.id.add_black_list, AddBlackListActivity.class);
        assertTrue(b.isFinishing());
        EditText et = add.findViewById(R.id.add_black_list_et);
        // A ten-digit number and an eleven-digit number starting with 2 are both rejected with the
        // same toast, and nothing is saved.
        for (String wrong : new String[]{"1390013900", "23900139000"}) {
            et.setText(wrong);
            click(add, R.id.add_black_list_baocun);
            assertEquals("请输入正确的手机号码！", TestSupport.latestToast());
        }
        // A number already listed is rejected, the screen stays open and the count stays at one.
        et.setText("13900139000");
        click(add, R.id.add_black_list_baocun);
        assertEquals("此号码已在黑名单中", TestSupport.latestToast());
        assertFalse(add.isFinishing());
        assertEquals(1, DBUtil.getBlackListDao().count());

        // A new valid number is saved, the add screen finishes, and the rebuilt list shows it
        // after the existing entry.
        et.setText("13700137000");
        click(add, R.id.add_black_list_baocun);
        assertTrue(add.isFinishing());
        b = open(BlackListActivity.class, shadowOf(add).getNextStartedActivity());
        assertEquals(Arrays.asList("13900139000", "13700137000"), numbers(b));
    }

    @Test
    public void helpOpensFromTheMainScreenShowsTextAndGoesBack() {
        HelpActivity h = enter(main, R.id.help, HelpActivity.class);
        // Reads all text under the content root, so the check passes wherever the word appears in
        // the layout.
        assertTrue(allText(h.findViewById(android.R.id.content)).contains("黑名单"));
        click(h, R.id.help_back_icon);
        assertTrue(h.isFinishing());
    }
}
