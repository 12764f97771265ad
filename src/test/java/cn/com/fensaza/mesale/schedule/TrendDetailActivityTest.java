/*
 * Opens the follow-up detail screen with a TrendEntity in its intent, after seeding the gateway
 * with follow-up 7, its comments, and one comment of follow-up 8 that must never be listed. Tests
 * wait on tv_comment_num and the comment list, which TRE_0003 fills. They play voices through
 * ShadowMediaPlayer, post comments through TRE_0004, and check both the screen and the stored
 * rows. Paging, refused and empty comments, and a voice whose download returns 404 are covered.
 */
package cn.com.fensaza.mesale.schedule;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.com.fensaza.mesale.GatewayTestCase;
import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.schedule.TrendDetailActivity;
import cn.com.fensaza.mesale.entity.javabean.VisitRecord;
import cn.com.fensaza.mesale.entity.table.TrendEntity;
import cn.com.fensaza.mesale.util.FileUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The follow-up detail as a follow-up row opens it: content, voice, comments (TRE_0003) and a new one (TRE_0004). */
public class TrendDetailActivityTest extends GatewayTestCase {

    /**
     * A null voiceUrl opens a follow-up with no voice file.
     */
    private TrendDetailActivity open(int comments, String voiceUrl) {
        TrendEntity bean = new TrendEntity();
        bean.setFollowContent("客户想看样品");
        bean.setFollowFileUrl(voiceUrl);
        return open(comments, bean);
    }

    private TrendDetailActivity open(int comments, TrendEntity bean) {
        logInAsDemo();
        // Row id 7 matches the id set on the bean below. commentsCount is stored apart from the
        // comment rows, and the tests check it after a new comment.
        gateway.store().insert("trends", JsonParser.parseString("{'id': 7, 'followContent': '客户想看样品',"
                + " 'followTime': '2026-03-02 10:00:00', 'chargePersonCode': 'U0002', 'commentsCount': " + comments + "}").getAsJsonObject());
        // A comment of follow-up 8, so the list must filter by followUpId.
        gateway.store().insert("trendComments", JsonParser.parseString("{'followUpId': 8, 'textContent': '别的跟进的评论'}").getAsJsonObject());
        // Comments are named 评论1 … 评论n in insertion order, and later tests rely on that order.
        for (int i = 1; i <= comments; i++) {
            gateway.store().insert("trendComments", JsonParser.parseString("{'followUpId': 7, 'senderName': '张三',"
                    + " 'textContent': '评论" + i + "'}").getAsJsonObject());
        }
        bean.setId(7);
        Intent intent = new Intent(app(), TrendDetailActivity.class).putExtra("back_text", "日程").putExtra("bean", bean);
        return Robolectric.buildActivity(TrendDetailActivity.class, intent).setup().get();
    }

    private static List<String> comments(TrendDetailActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.follow_pull_mylistView);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built with getView, so rows beyond the screen count too.
            TextView text = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_textContent);
            texts.add(text.getText().toString());
        }
        return texts;
    }

    private static void waitForCount(final TrendDetailActivity activity, final String count) {
        waitUntil("comment count " + count,
                () -> count.equals(((TextView) activity.findViewById(R.id.tv_comment_num)).getText().toString()));
    }

    @Test
    public void showsTheFollowUpPlaysItsVoiceAndTakesAComment() throws Exception {
        final byte[] voice = "RIFF voice of the follow-up".getBytes("UTF-8");
        JsonObject file = JsonParser.parseString("{'kind': 'file', 'fileType': 'wav', 'contentType': 'audio/wav'}").getAsJsonObject();
        // The file's id comes from the store's next id, and its URL is served under
        // gateway/files/<id>.wav.
        file.addProperty("id", gateway.store().nextId("files"));
        file.addProperty("fileUrl", gateway.baseUrl() + "gateway/files/" + file.get("id").getAsInt() + ".wav");
        gateway.store().putFile(file, voice);
        final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
        // Every source is given a 1000 ms duration and no preparation delay, so the shadow player
        // can prepare and start without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Collects the shadow of each player the screen creates, so the test can see whether
        // playback started.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        final TrendDetailActivity activity = open(2, file.get("fileUrl").getAsString());
        waitForCount(activity, "2");
        assertEquals("客户想看样品", ((TextView) activity.findViewById(R.id.tv_trendContent)).getText().toString());
        assertEquals(Arrays.asList("评论1", "评论2"), comments(activity));
        // Comments are requested for the bean's id, 7.
        assertEquals("7", gateway.lastRequest("TRE_0003").getAsJsonObject("content").get("followUpId").getAsString());

        click(activity, R.id.img_sound);
        waitUntil("the voice playing", () -> !players.isEmpty() && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
        // Tapping the sound downloads the file into SDCARD_DOWNLOAD_DIR before playing it; exactly
        // one .wav with the served bytes must be there.
        File[] downloaded = new File(FileUtils.SDCARD_DOWNLOAD_DIR).listFiles((dir, name) -> name.endsWith(".wav"));
        assertEquals(1, downloaded.length);
        assertArrayEquals(voice, Files.readAllBytes(downloaded[0].toPath()));

        // Leading and trailing spaces are stripped from the stored comment, and the box is emptied
        // after success.
        type(activity, R.id.tv_comment_content, "  明天送样品 ");
        click(activity, R.id.tv_comment_submit);
        waitForCount(activity, "3");
        assertEquals(Arrays.asList("评论1", "评论2", "明天送样品"), comments(activity));
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_comment_content)).getText().toString());
        // Index 2 is the third comment of follow-up 7, the one just added; the sender is the demo
        // account's name.
        JsonObject stored = gateway.store().findAll("trendComments", "followUpId", 7).get(2);
        assertEquals("明天送样品", stored.get("textContent").getAsString());
        assertEquals("演示账号", stored.get("senderName").getAsString());
        assertEquals(3, gateway.store().find("trends", "id", 7).get("commentsCount").getAsInt());
    }

    @Test
    public void aSignInFollowUpShowsItsVisitRecordsByKindAndReportsAVoiceThatWontDownload() {
        TrendEntity bean = new TrendEntity();
        // This followWay value makes the screen show the sign-in layout asserted below instead of
        // the item title.
        bean.setFollowWay("038003");
        List<VisitRecord> records = new ArrayList<VisitRecord>();
        // Record types 1, 2 and 3 each land in their own list (text, picture, sound), one row
        // each, all pointing at a URL that answers 404.
        for (int type = 1; type <= 3; type++) {
            VisitRecord record = new VisitRecord();
            record.setRecordType(type);
            record.setRecordContent("看了门店");
            record.setRecordUrl(gateway.baseUrl() + "gateway/files/404.wav");
            records.add(record);
        }
        bean.setVisitRecords(records);
        final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        TrendDetailActivity activity = open(0, bean);
        assertEquals(View.GONE, activity.findViewById(R.id.LLayout_item_title).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_fowllway_sigin).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.LLayout_sigin).getVisibility());
        ListView texts = (ListView) activity.findViewById(R.id.follow_pull_textlist);
        assertEquals(1, texts.getAdapter().getCount());
        // Text records are numbered, as in "1、".
        assertEquals("1、看了门店", ((TextView) texts.getAdapter().getView(0, null, texts).findViewById(R.id.follow_text)).getText().toString());
        assertEquals(1, ((ListView) activity.findViewById(R.id.follow_pull_picturelist)).getAdapter().getCount());

        ListView sounds = (ListView) activity.findViewById(R.id.follow_pull_soundlist);
        sounds.performItemClick(null, 0, 0);
        // The toast shows the HTTP reason of the failed download, and no player is ever created.
        waitUntil("the failure shown", () -> "Not Found".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(players.isEmpty());
    }

    @Test
    public void commentsComePagedAndANewOneBeyondTheFirstPageWaitsForTheNextPage() {
        // The cast picks the String overload of open.
        final TrendDetailActivity activity = open(12, (String) null);
        waitForCount(activity, "10");
        type(activity, R.id.tv_comment_content, "第十三条");
        click(activity, R.id.tv_comment_submit);
        // The thirteenth comment is stored, yet the list keeps its first ten rows because the new
        // one belongs past the first page.
        waitUntil("the comment stored", () -> gateway.store().findAll("trendComments", "followUpId", 7).size() == 13);
        waitUntil("the answer shown", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, comments(activity).size());

        click(activity, R.id.lLayout_footer);
        // A 1 ms idle lets the posted load-more work run.
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        waitForCount(activity, "13");
        // The second page holds the two older comments and then the new one, in stored order.
        assertEquals(Arrays.asList("评论11", "评论12", "第十三条"), comments(activity).subList(10, 13));
        // With all thirteen loaded the footer is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.lLayout_footer).getVisibility());
    }

    @Test
    public void anEmptyCommentStaysHereAndOneTheGatewayRefusesIsReported() {
        final TrendDetailActivity activity = open(0, (String) null);
        waitForCount(activity, "0");
        type(activity, R.id.tv_comment_content, "   ");
        click(activity, R.id.tv_comment_submit);
        // A comment of only spaces is stopped on the screen with a toast, and no TRE_0004 request
        // is sent.
        assertEquals("评论内容不能为空.", ShadowToast.getTextOfLatestToast());
        assertNull(gateway.lastRequest("TRE_0004"));

        // With follow-up 7 deleted, the gateway refuses the comment: the text stays in the box and
        // the count stays "0".
        gateway.store().delete("trends", "id", 7);
        type(activity, R.id.tv_comment_content, "没有这条跟进");
        click(activity, R.id.tv_comment_submit);
        waitUntil("the refusal shown", () -> "评论失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("没有这条跟进", ((TextView) activity.findViewById(R.id.tv_comment_content)).getText().toString());
        assertEquals("0", ((TextView) activity.findViewById(R.id.tv_comment_num)).getText().toString());
    }
}
