/*
 * Exercises the meet screens as seeded user 2: the found list with paging and refresh, the detail
 * page, collecting, report and blacklist menus, starting a chat, and publishing a meet. Helpers
 * find the FoundListFragment among MainActivity's fragments and read its backing list by
 * reflection. This lets tests take real meet ids without laying out views. Each step waits on
 * visible text, adapter counts or toasts, and the publish test checks what the server stored
 * through MeetService.
 */
package cn.briroza.yuejian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;

import cn.briroza.yuejian.framework.base.BasicDialog;
import cn.briroza.yuejian.logic.api.MeetService;
import cn.briroza.yuejian.logic.bean.meet.Meet;
import cn.briroza.yuejian.logic.bean.meet.MeetList;
import cn.briroza.yuejian.ui.MainActivity;
import cn.briroza.yuejian.ui.MeetDetailActivity;
import cn.briroza.yuejian.ui.PushlishYueActivity;
import cn.briroza.yuejian.ui.fragment.FoundListFragment;
import cn.briroza.yuejian.utils.VolleyUtil;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Browse, detail, collect, report, chat and publish. */
public class MeetJobsTest extends AppTestCase {

    @Before
    public void logIn() {
        login("13800000002", "123456");
    }

    private static RecyclerView list(MainActivity main) {
        return main.findViewById(R.id.recyclerview);
    }

    /**
     * Throws rather than returning null, so a missing fragment fails with a clear message.
     */
    private static FoundListFragment foundList(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FoundListFragment) {
                return (FoundListFragment) f;
            }
        }
        throw new AssertionError("no FoundListFragment");
    }

    private static Meet meetAt(MainActivity main, int position) {
        // mDatas is the fragment's list behind the adapter, so its indexes match adapter
        // positions.
        List<Meet> meets = ReflectionHelpers.getField(foundList(main), "mDatas");
        return meets.get(position);
    }

    /**
     * Opens the list only to learn a real meetId, then starts the detail screen directly with that
     * extra. A filled description marks that the detail request returned.
     */
    private static MeetDetailActivity openFirstMeet() {
        MainActivity main = start(MainActivity.class);
        await("meets", () -> list(main).getAdapter().getItemCount() > 0);
        Intent intent = new Intent().putExtra("meetId", meetAt(main, 0).getMeetId());
        MeetDetailActivity detail = start(MeetDetailActivity.class, intent);
        await("detail", () -> text(detail, R.id.meet_desc).length() > 0);
        return detail;
    }

    @Test
    public void listLoadsRefreshesPagesAndOpensDetail() {
        MainActivity main = start(MainActivity.class);
        RecyclerView list = list(main);
        // The test expects pages of 5: load-more must append a second page to make 10, and refresh
        // must drop back to one page.
        await("page 1", () -> list.getAdapter().getItemCount() == 5);
        long first = meetAt(main, 0).getMeetId();
        foundList(main).onLoadMore();
        await("page 2 appended", () -> list.getAdapter().getItemCount() == 10);
        // The first item stays in place and item 5 differs from it, which shows page 2 was
        // appended, not swapped in.
        assertEquals(first, meetAt(main, 0).getMeetId());
        assertNotEquals(first, meetAt(main, 5).getMeetId());
        foundList(main).onRefresh();
        await("refreshed to page 1", () -> list.getAdapter().getItemCount() == 5);

        // Without a measured layout the RecyclerView creates no view holders, and the lookup below
        // would return null.
        layOut(list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(first, nextStarted(main, MeetDetailActivity.class).getLongExtra("meetId", 0));
    }

    @Test
    public void detailFillsItsViewsFromTheServer() {
        MeetDetailActivity detail = openFirstMeet();
        assertTrue(text(detail, R.id.meet_tv).startsWith("时间:"));
        assertTrue(text(detail, R.id.nickname_tx).length() > 0);
        assertTrue(text(detail, R.id.location_tx).length() > 0);
        assertTrue(text(detail, R.id.title_tx).length() > 0);
        assertTrue(text(detail, R.id.subtitle_tx).length() > 0);
        assertTrue(text(detail, R.id.subtitle2_tx).length() > 0);
        // The age must be digits only, with no unit or label.
        assertTrue(text(detail, R.id.age_tx).matches("\\d+"));
    }

    @Test
    public void collectTogglesOnTheServer() {
        MeetDetailActivity detail = openFirstMeet();
        // The collect view shows the current count; tapping it must raise the count by one and
        // switch to the filled heart icon.
        int count = Integer.parseInt(text(detail, R.id.parsie_tx));
        detail.findViewById(R.id.parsie_tx).performClick();
        await("collected", () -> text(detail, R.id.parsie_tx).equals(String.valueOf(count + 1)));
        assertEquals(R.drawable.icon_heart_my, shadowOf(((android.widget.TextView) detail.findViewById(R.id.parsie_tx))
                .getCompoundDrawables()[0]).getCreatedFromResId());
        // The bottom button toggles the same collection off, bringing the count back to its start.
        detail.findViewById(R.id.focus_bottom_btn).performClick();
        await("uncollected", () -> text(detail, R.id.parsie_tx).equals(String.valueOf(count)));
    }

    @Test
    public void reportReasonReachesTheServerAndBlacklistAsks() {
        MeetDetailActivity detail = openFirstMeet();
        // The toolbar's right text opens the popup menu kept in mMorePop.
        detail.findViewById(R.id.toolbar_right_text).performClick();
        PopupWindow menu = ReflectionHelpers.getField(detail, "mMorePop");
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.blacklist_menu).performClick();
        // Blacklisting only asks for confirmation here; nothing is sent until the dialog is
        // answered.
        assertEquals("您确定拉黑此人吗？", ((BasicDialog) ShadowDialog.getLatestDialog()).getContentText());

        // The menu is reopened because picking blacklist closed it.
        detail.findViewById(R.id.toolbar_right_text).performClick();
        menu.getContentView().findViewById(R.id.report_menu).performClick();
        // Idling lets the reason dialog appear before its button is searched for by text in the
        // decor view.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((Button) viewWithText(detail.getWindow().getDecorView(), "暴力色情")).performClick();
        await("report sent", () -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void chatStartsThePrivateConversationWithThePoster() {
        // With meetId -1 no poster is known, so the chat button must start nothing.
        MeetDetailActivity missing = start(MeetDetailActivity.class, new Intent().putExtra("meetId", -1L));
        missing.findViewById(R.id.chat_bottom_btn).performClick();
        assertNull(shadowOf(missing).getNextStartedActivity());
        MeetDetailActivity detail = openFirstMeet();
        detail.findViewById(R.id.chat_bottom_btn).performClick();
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals("rong", chat.getData().getScheme());
        assertEquals("/conversation/private", chat.getData().getPath());
        String title = chat.getData().getQueryParameter("title");
        assertTrue(title.startsWith(text(detail, R.id.nickname_tx) + "@http://"));
        assertNotNull(chat.getData().getQueryParameter("targetId"));
    }

    @Test
    public void publishNeedsACategoryAndStoresTheMeet() {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.floatingActionButton).performClick();
        VolleyUtil.get().stop(); // the category list is still on its way when the field is tapped
        PushlishYueActivity publish = start(PushlishYueActivity.class, nextStarted(main, PushlishYueActivity.class));
        publish.findViewById(R.id.category_view).performClick();
        // Restarting the queue lets the held category request finish; mCategorys is non-null once
        // it has arrived.
        VolleyUtil.get().start();
        await("categories", () -> ReflectionHelpers.getField(publish, "mCategorys") != null);
        // Publishing without a category is refused locally with a toast, so no await is needed.
        publish.findViewById(R.id.pushlish_btn).performClick();
        assertEquals("请选择分类", ShadowToast.getTextOfLatestToast());

        ExpandableListView categories = publish.mCategoryListView;
        categories.expandGroup(1);
        categories.performItemClick(null, 3, 0); // group 1, second item
        // The pick made above is shown as "娱乐-KTV" and must be stored later as category 2 with
        // sub-category 22.
        assertEquals("娱乐-KTV", text(publish, R.id.category_text));

        publish.findViewById(R.id.address_view).performClick();
        BasicDialog address = (BasicDialog) ShadowDialog.getLatestDialog();
        // An empty address is refused with a toast, and the same dialog is reused for the valid
        // entry.
        address.findViewById(R.id.btnPositive).performClick();
        assertEquals("约会地点不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) address.findViewById(R.id.address_edit)).setText("西湖边");
        address.findViewById(R.id.btnPositive).performClick();
        assertEquals("西湖边", text(publish, R.id.address_text));

        publish.findViewById(R.id.time_view).performClick();
        android.app.AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Picks list item 2 of the time dialog; after confirming, idling delivers the update that
        // sets the time text.
        picker.getListView().performItemClick(null, 2, 2);
        picker.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("周末", text(publish, R.id.time_text));

        // nanoTime makes the content unique, so the first meet on page 1 can be matched to this
        // publish.
        String content = "一起唱歌 " + System.nanoTime();
        type(publish, R.id.content_et, content);
        publish.findViewById(R.id.pushlish_btn).performClick();
        await("published", publish::isFinishing);
        MeetList page1 = call(l -> MeetService.getInstance().list(1, l));
        Meet stored = page1.getList().get(0);
        assertEquals(content, stored.getContent());
        assertEquals(2, stored.getCategoryId());
        assertEquals(22, stored.getTwoCategoryId());
        assertEquals("西湖边", stored.getPlace());
        // The payment mode was never chosen in this test, so the stored value is the screen's
        // default.
        assertEquals("AA制", stored.getPayMode());
    }
}
