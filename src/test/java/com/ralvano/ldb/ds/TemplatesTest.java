/*
 * Drives the message-template screens end to end under Robolectric, checking both the rows the
 * list screen shows and the rows stored through MessageTemplateDao. The helpers open an activity
 * from the intent the previous screen started, click and drain the main looper, read row texts
 * after forcing a layout, and hand a finished child's result back to its parent.
 */
package com.ralvano.ldb.ds;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvano.ldb.ds.Utils.DBUtil;
import com.ralvano.ldb.ds.Utils.GreenDaoContext;
import com.ralvano.ldb.ds.activity.AddMsgActivity;
import com.ralvano.ldb.ds.activity.EditMsgTemplateActivty;
import com.ralvano.ldb.ds.activity.MainActivity;
import com.ralvano.ldb.ds.activity.MsgTempActivity;
import com.ralvano.ldb.ds.model.dao.MessageTemplate;
import com.ralvano.ldb.ds.model.dao.MessageTemplateDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.AppTestRunner;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class TemplatesTest {

    @Before
    public void setUp() {
        TestSupport.grantPermissions();
    }

    static <T extends Activity> T open(Class<T> c, Intent i) {
        // Fails here, naming both classes, if the screen started the wrong activity, rather than
        // building the intended one from an unrelated intent.
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Runs what the click posted to the main looper, such as toasts, dialogs or list
        // refreshes, before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> texts(Activity a, int list, int id) {
        ListView lv = a.findViewById(list);
        shadowOf(Looper.getMainLooper()).idle();
        // ListView creates row views only during layout, so without a measure and layout at a
        // fixed 480 by 800 size getChildCount() stays 0; only rows that fit that height are read.
        lv.measure(makeMeasureSpec(480, EXACTLY), makeMeasureSpec(800, EXACTLY));
        lv.layout(0, 0, 480, 800);
        List<String> r = new ArrayList<>();
        for (int i = 0; i < lv.getChildCount(); i++) {
            r.add(((TextView) lv.getChildAt(i).findViewById(id)).getText().toString());
        }
        return r;
    }

    /** The child closes with its result, which goes back to the parent. */
    static void back(Activity parent, Intent started, Activity child) {
        assertTrue(child.isFinishing());
        // Hands the child's result code, with no data intent, to the parent's onActivityResult for
        // the request that started the child.
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the template table directly, so checks see stored rows and not what a screen shows.
     */
    private static MessageTemplateDao dao() {
        return DBUtil.initDb(new GreenDaoContext()).getMessageTemplateDao();
    }

    private List<String> shown(MsgTempActivity list) {
        return texts(list, R.id.msg_temp_lv, R.id.template_content_tv);
    }

    private Intent clickRow(MsgTempActivity list) {
        ListView lv = list.findViewById(R.id.msg_temp_lv);
        // Position 0 makes the listener act on the first row; the returned intent is the screen
        // that listener started, or null if it started none.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void templatesAreAddedListedByTypeEditedAndDeleted() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.msg_stencil);
        MsgTempActivity list = open(MsgTempActivity.class, shadowOf(main).getNextStartedActivity());
        click(list, R.id.type_out);
        click(list, R.id.add_msg_tv);
        Intent i = shadowOf(list).getNextStartedActivity();
        // The add screen receives the type as an int, while the row click in the last test sends
        // it as a string name.
        assertEquals(1, i.getIntExtra("type", -1));
        AddMsgActivity add = open(AddMsgActivity.class, i);
        ((EditText) add.findViewById(R.id.add_msg_content_et)).setText("稍后回电");
        click(add, R.id.add_msg_template);
        assertEquals("保存成功！", TestSupport.latestToast());
        back(list, i, add);
        assertEquals(Collections.singletonList("稍后回电"), shown(list));
        // The row is stored with type "out", the type that type_out selected.
        assertEquals("out", dao().loadAll().get(0).getType());
        // Switching to type_come hides the row, so the list filters by type; switching back lets
        // clickRow reach it again.
        click(list, R.id.type_come);
        assertEquals(Collections.emptyList(), shown(list));
        click(list, R.id.type_out);

        i = clickRow(list);
        EditMsgTemplateActivty edit = open(EditMsgTemplateActivty.class, i);
        EditText et = edit.findViewById(R.id.change_msg_template_et);
        assertEquals("稍后回电", et.getText().toString());
        et.setText("在开会");
        click(edit, R.id.edit_msg_template);
        back(list, i, edit);
        assertEquals(Collections.singletonList("在开会"), shown(list));

        i = clickRow(list);
        edit = open(EditMsgTemplateActivty.class, i);
        click(edit, R.id.delete_btn);
        // Confirming with the dialog's positive button removes the row and finishes the edit
        // screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        back(list, i, edit);
        assertEquals(Collections.emptyList(), shown(list));
        assertEquals(0, dao().count());
    }

    @Test
    public void editingMovesATemplateToTheCheckedType() {
        dao().insert(new MessageTemplate(null, "come", "正忙"));
        // No type is chosen here, and the test expects the list to start on the come type: the row
        // is clickable before the edit and gone after it moves to out.
        MsgTempActivity list = Robolectric.buildActivity(MsgTempActivity.class).setup().get();
        Intent i = clickRow(list);
        EditMsgTemplateActivty edit = open(EditMsgTemplateActivty.class, i);
        click(edit, R.id.edit_out);
        click(edit, R.id.edit_msg_template);
        back(list, i, edit);
        assertEquals(Collections.emptyList(), shown(list));
        assertEquals("out", dao().loadAll().get(0).getType());
    }

    @Test
    public void emptyTemplateIsRefusedAndCancelledDeleteKeepsIt() {
        AddMsgActivity add = Robolectric.buildActivity(AddMsgActivity.class,
                new Intent().putExtra("type", 3)).setup().get();
        // Saving with no content is refused with a toast and stores nothing.
        click(add, R.id.add_msg_template);
        assertEquals("短信模版不能为空！", TestSupport.latestToast());
        assertEquals(0, dao().count());

        dao().insert(new MessageTemplate(null, "refuse", "正忙"));
        MsgTempActivity list = Robolectric.buildActivity(MsgTempActivity.class).setup().get();
        click(list, R.id.type_refuse);
        Intent i = clickRow(list);
        assertEquals("refuse", i.getStringExtra("type"));
        EditMsgTemplateActivty edit = open(EditMsgTemplateActivty.class, i);
        click(edit, R.id.delete_btn);
        // The negative button cancels: the edit screen stays open and the row is kept.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("正忙"), shown(list));
        assertEquals(1, dao().count());
        assertEquals(false, edit.isFinishing());
    }
}
