/*
 * Walks through the customer tag screens against the fake gateway. A tag is created with a member
 * picked in the customer list, then renamed and deleted, while tags of another type or another
 * user stay hidden. Each screen is built on its own with Robolectric, so every screen's result is
 * handed back by hand with receiveResult. The gateway's store is checked alongside the lists on
 * screen.
 */
package cn.com.fensaza.mesale.customers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.customer.TagMemberActivity;
import cn.com.fensaza.mesale.activity.customer.TagSearchActivity;
import cn.com.fensaza.mesale.activity.more.customer.CustomerActivity;
import cn.com.fensaza.mesale.entity.javabean.TagBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** Customer tags: TAG_0001 list, TAG_0002 create with members picked in the customer list, TAG_0003 rename, TAG_0004 delete. */
public class CustomerTagTest extends CustomerTestCase {

    /**
     * The tag list of TagSearchActivity, whose adapter items are TagBean.
     */
    private static ListView tags(Activity tagSearch) {
        return (ListView) tagSearch.findViewById(R.id.lable_listview);
    }

    private static TagBean tag(Activity tagSearch, int position) {
        return (TagBean) tags(tagSearch).getAdapter().getItem(position);
    }

    /** Saves the member screen and hands its result back to the tag list. */
    private void save(Activity tagSearch, Intent memberIntent, final TagMemberActivity member) {
        // The title bar's right button saves. The member screen finishes only after the save
        // completes, so the test waits before reading its result code and intent.
        click(member, R.id.title_bar_right_button);
        waitUntil("the tag screen to close", member::isFinishing);
        // Separately built activities do not pass results to each other, so the result is
        // delivered to the tag list here.
        Shadows.shadowOf(tagSearch).receiveResult(memberIntent, Shadows.shadowOf(member).getResultCode(),
                Shadows.shadowOf(member).getResultIntent());
    }

    @Test
    public void aTagIsCreatedWithCustomersPickedInTheListRenamedAndDeleted() {
        seedCustomer("上海华联", 2);
        seedCustomer("北京燕莎", 2);
        // not listed: a contact tag of the user, a customer tag of the boss
        gateway.store().insert("tags", JsonParser.parseString("{tagName:'联系人标签',userId:2,tagType:2}").getAsJsonObject());
        gateway.store().insert("tags", JsonParser.parseString("{tagName:'总部的标签',userId:1,tagType:1}").getAsJsonObject());
        Activity main = openCustomersTab();
        waitForRows(main, 5);
        // Row 1 of the customers tab opens the tag search screen.
        list(main).performItemClick(null, 1, 1);
        final Activity tagSearch = Robolectric.buildActivity(TagSearchActivity.class, nextStarted(main)).setup().get();
        waitUntil("no tags yet", () -> tagSearch.findViewById(R.id.layout_notData).getVisibility() == View.VISIBLE);

        click(tagSearch, R.id.addnew_lable);
        Intent memberIntent = nextStarted(tagSearch);
        TagMemberActivity member = Robolectric.buildActivity(TagMemberActivity.class, memberIntent).setup().get();
        type(member, R.id.et_tagName, "重点客户");
        click(member, R.id.addnew_member);
        // the customer list in tag mode: tick 上海华联 and confirm
        Intent pickIntent = nextStarted(member);
        Activity picker = Robolectric.buildActivity(CustomerActivity.class, pickIntent).setup().get();
        waitForRows(picker, 5);
        ListView rows = list(picker);
        // Row 4 of the picker is 上海华联, as the customerIds check below confirms; a fresh row view
        // is drawn and its tick box clicked.
        rows.getAdapter().getView(4, null, rows).findViewById(R.id.ck_ischecked).performClick();
        click(picker, R.id.title_btn_right);
        Shadows.shadowOf(member).receiveResult(pickIntent, Shadows.shadowOf(picker).getResultCode(),
                Shadows.shadowOf(picker).getResultIntent());
        // Confirming the picker leaves exactly the one ticked customer as a member.
        assertEquals(1, ((ListView) member.findViewById(R.id.listview_member)).getAdapter().getCount());
        save(tagSearch, memberIntent, member);
        String shanghai = gateway.store().find("customers", "customerName", "上海华联").get("id").getAsString();
        // The saved tag's customerIds holds only 上海华联's id, with no second id or separator.
        assertEquals(shanghai, gateway.store().find("tags", "tagName", "重点客户").get("customerIds").getAsString());
        waitUntil("the new tag in the list", () -> tags(tagSearch).getAdapter().getCount() == 1
                && "重点客户".equals(tag(tagSearch, 0).getTagName()));

        // Opening the tag again loads its existing member, so after the rename the member list
        // still has one row.
        tags(tagSearch).performItemClick(null, 0, 0);
        memberIntent = nextStarted(tagSearch);
        member = Robolectric.buildActivity(TagMemberActivity.class, memberIntent).setup().get();
        assertEquals(1, ((ListView) member.findViewById(R.id.listview_member)).getAdapter().getCount());
        type(member, R.id.et_tagName, "大客户");
        save(tagSearch, memberIntent, member);
        assertEquals("大客户", tag(tagSearch, 0).getTagName());
        // The rename is checked both on screen and in the gateway store, where the tag is looked
        // up by its id.
        assertEquals("大客户", gateway.store().find("tags", "id", tag(tagSearch, 0).getId()).get("tagName").getAsString());

        tags(tagSearch).performItemClick(null, 0, 0);
        memberIntent = nextStarted(tagSearch);
        final TagMemberActivity again = Robolectric.buildActivity(TagMemberActivity.class, memberIntent).setup().get();
        // the only member, first of the picker's ticks, is unticked and stays so when its row is drawn again
        click(again, R.id.addnew_member);
        pickIntent = nextStarted(again);
        picker = Robolectric.buildActivity(CustomerActivity.class, pickIntent).setup().get();
        waitForRows(picker, 5);
        rows = list(picker);
        // Clicking the same row again unticks it. Drawing row 4 once more checks that the untick
        // survives a rebuilt row view.
        rows.getAdapter().getView(4, null, rows).findViewById(R.id.ck_ischecked).performClick();
        rows.getAdapter().getView(4, null, rows);
        click(picker, R.id.title_btn_right);
        Shadows.shadowOf(again).receiveResult(pickIntent, Shadows.shadowOf(picker).getResultCode(),
                Shadows.shadowOf(picker).getResultIntent());
        assertEquals(0, ((ListView) again.findViewById(R.id.listview_member)).getAdapter().getCount());
        // back with a name typed asks first and keeps the screen open
        again.onBackPressed();
        // With a name typed, back shows a confirm dialog instead of closing; the dialog is then
        // dismissed without a choice.
        assertFalse(again.isFinishing());
        assertEquals("您要放弃当前的编辑内容吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.messageTextView)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        click(again, R.id.rlayout_delete_tag);
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.buttonLayout)).getChildAt(0).performClick();
        waitUntil("the tag deleted", again::isFinishing);
        // The result is delivered with code 10, after which the tag list must show its empty view.
        Shadows.shadowOf(tagSearch).receiveResult(memberIntent, 10, Shadows.shadowOf(again).getResultIntent());
        assertEquals(View.VISIBLE, tagSearch.findViewById(R.id.layout_notData).getVisibility());
        assertNull(gateway.store().find("tags", "tagName", "大客户"));
        // Only the two seeded tags remain in the store after the delete.
        assertEquals(2, gateway.store().list("tags").size());
    }
}
