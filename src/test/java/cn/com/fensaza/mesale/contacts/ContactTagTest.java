/*
 * Drives the contact-tag flow through Robolectric, starting from the contact book opened from
 * home. The book's tag row starts the tag search screen, where a new tag is named, given one
 * member from the contact picker and saved to the gateway store. The same tag is then reopened
 * from the book and renamed. The tagSearch and save helpers wrap the waits each step needs,
 * because lists fill and saves finish asynchronously.
 */
package cn.com.fensaza.mesale.contacts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.customer.TagSearchActivity;
import cn.com.fensaza.mesale.activity.home.TagContactMemberActivity;

import static org.junit.Assert.assertEquals;

/** Contact tags from the book's tag row: created with picked members (TAG_0002), renamed (TAG_0003). */
public class ContactTagTest extends ContactsTestCase {

    /**
     * Row 1 of the book is the tag row, and clickRow turns its tap into the intent that starts the
     * search screen. With no tags there are no rows to count, so the wait checks that the
     * empty-state layout is visible; otherwise it waits for exactly that many rows.
     */
    private Activity tagSearch(ListView book, final int tags) {
        final Activity tagSearch = Robolectric.buildActivity(TagSearchActivity.class, clickRow(book, 1)).setup().get();
        final ListView list = (ListView) tagSearch.findViewById(R.id.lable_listview);
        waitUntil(tags + " tags", () -> tags == 0 ? tagSearch.findViewById(R.id.layout_notData).getVisibility() == View.VISIBLE
                : list.getAdapter() != null && list.getAdapter().getCount() == tags);
        return tagSearch;
    }

    /**
     * The wait lets the asynchronous save finish before the screen closes. Result code 11 is what
     * the tag screen reports after the save.
     */
    private void save(final Activity tag) {
        click(tag, R.id.title_bar_right_button);
        waitUntil("the tag saved", () -> tag.isFinishing());
        assertEquals(11, Shadows.shadowOf(tag).getResultCode());
    }

    @Test
    public void aContactTagIsCreatedWithPickedMembersAndRenamed() {
        // Both contacts belong to owner "2", the demo user logged in next. Five rows is these two
        // contacts plus the book's three header rows (see names).
        seedContact(1, "王五", "采购", "C1", "2");
        seedContact(2, "李四", "技术", "C2", "2");
        logInAsDemo();
        ListView book = open(fromHome(), 5);

        // No tag exists yet, so the search screen must show its empty state.
        Activity tagSearch = tagSearch(book, 0);
        click(tagSearch, R.id.addnew_lable);
        Activity tag = Robolectric.buildActivity(TagContactMemberActivity.class,
                Shadows.shadowOf(tagSearch).getNextStartedActivity()).setup().get();
        type(tag, R.id.et_tagName, "重点联系人");
        click(tag, R.id.addnew_member);
        Intent toPicker = Shadows.shadowOf(tag).getNextStartedActivity();
        ListView picker = open(toPicker, 5);
        ((CheckBox) picker.getAdapter().getView(4, null, picker).findViewById(R.id.ck_ischecked)).performClick();
        click((Activity) picker.getContext(), R.id.title_btn_right);
        // Results don't travel between activities built separately, so the picker's result intent
        // is handed to the tag screen by hand under request code 10.
        Shadows.shadowOf(tag).receiveResult(toPicker, 10, Shadows.shadowOf((Activity) picker.getContext()).getResultIntent());
        assertEquals(Arrays.asList("王五"), rows((ListView) tag.findViewById(R.id.listview_member), R.id.contact_name));
        save(tag);

        // contactsIds holds the picked members' ids as a string, here just "1". Type 2 is the
        // contact tag, while CustomerListTest opens customer tags with tagType 1.
        JsonObject stored = gateway.store().find("tags", "tagName", "重点联系人");
        assertEquals("1", stored.get("contactsIds").getAsString());
        assertEquals(2, stored.get("tagType").getAsInt());

        // the tag again from the book: its members come from the local database by id
        Activity tags = tagSearch(open(fromHome(), 5), 1);
        ((ListView) tags.findViewById(R.id.lable_listview)).performItemClick(null, 0, 0);
        Activity edit = Robolectric.buildActivity(TagContactMemberActivity.class,
                Shadows.shadowOf(tags).getNextStartedActivity()).setup().get();
        assertEquals(Arrays.asList("王五"), rows((ListView) edit.findViewById(R.id.listview_member), R.id.contact_name));
        type(edit, R.id.et_tagName, "老客户联系人");
        save(edit);
        // stored is the record found before the rename, so this assertion shows that the edit
        // changed that same record rather than adding a new tag.
        assertEquals("老客户联系人", stored.get("tagName").getAsString());
        // The result intent names the transaction code used, which shows the rename went out as an
        // update and not as a second create.
        assertEquals("TAG_0003", Shadows.shadowOf(edit).getResultIntent().getStringExtra("transcode"));
    }
}
