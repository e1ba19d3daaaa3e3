/*
 * Drives the smart-device screens under Robolectric through AppHost. Each endpoint is given a
 * canned JSON answer, and the test checks both the screens that appear and the fields the app
 * sent. setUp builds a fresh host on a temporary folder, starts the SDKs and logs in with token
 * tk-mty before every test, and tearDown stops it. Inside each test the order matters: replies are
 * set before the screen that calls them opens, run(seconds) advances time and returns the activity
 * then on top, and assertions follow. home, project and message build the JSON bodies, while pick
 * and findPicker drive a picker dialog.
 */
package com.solvelin.fxbk.module.mty.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.solvelin.fxbk.constant.Constants;
import com.solvelin.fxbk.AppHost;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.base.BaseApplication;
import com.solvelin.fxbk.common.audiorecord.AudioRecordButton;
import com.solvelin.fxbk.module.common.ui.CropImageActivity;
import com.solvelin.fxbk.module.common.ui.ScanCodeActivity;
import com.solvelin.fxbk.module.main.ui.MainActivity;
import com.solvelin.fxbk.utils.SharePre;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import javax.imageio.ImageIO;

import static com.solvelin.fxbk.AppHost.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The smart-device jobs, each from the screen the app opens it from: device home (home channel "mty"),
 * bind a device (device home), the wearer's profile (bind), messages and voice (device home).
 */
@RunWith(RobolectricTestRunner.class)
public class MtyDeviceTest {

    /**
     * A fresh folder for each test, so no saved data or files leak between tests.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost(data.getRoot());
        // What the app has done before: consent given (SplashActivity starts the SDKs), the user
        // logged in with a complete profile.
        ((BaseApplication) host.app).initSdk();
        host.login("tk-mty");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Device home from the "mty" channel (login gate), device pop, steps dialog, health check polling, location. */
    @Test
    public void deviceHomeFromHomeChannel() throws Exception {
        // Clears the login flag set by setUp, so the first tap on the channel meets the login
        // gate.
        SharePre.getInstance(host.app).setValue("iss_login", false);
        host.homeFeedWithChannel("{\"name\":\"智能设备\",\"key\":\"mty\",\"url\":\"\",\"pic_url\":\"\"}");
        // check_result "5" is the state while no check is running; the rest of the body comes from
        // home().
        host.reply("Mty/get_mtyinfo", 0, "成功", home("张奶奶", "5"));
        host.reply("Mty/set_step_count", 0, "成功", "null");
        host.reply("Mty/set_check", 0, "成功", "\"cmd-1\"");
        // The first poll gets "1", which the check screen treats as still checking.
        host.reply("Mty/get_check", 0, "成功", home("张奶奶", "1"));
        host.reply("Mty/get_location", 0, "成功", "{\"realname\":\"张奶奶\",\"address\":\"杭州市西湖区文三路1号\",\"lng\":\"120.1\",\"lat\":\"30.2\"}");
        host.open(new Intent(host.app, MainActivity.class));
        host.run(1.5);

        // Logged out, the channel asks to log in first.
        click(host.current().getWindow().getDecorView(), "智能设备");
        host.run(0.2);
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(login.getWindow().getDecorView()).contains("该操作需要登录"));
        click(login.getWindow().getDecorView(), "取消");
        // Restores the flag and token directly instead of going through a login screen, so the
        // next tap opens the device home.
        SharePre.getInstance(host.app).setValue("iss_login", true).setValue("token_id", "tk-mty");
        click(host.current().getWindow().getDecorView(), "智能设备");
        Activity home = host.run(1);
        assertEquals(MtyHomeActivity.class, home.getClass());
        assertTrue(host.describe(), AppHost.texts(home.getWindow().getDecorView()).containsAll(Arrays.asList("张奶奶", "在线", "80%", "步数", "3200")));
        // Two rows, one for each entry in list_project (steps and heart rate).
        assertEquals(2, ((ListView) home.findViewById(R.id.lv_mty_home_content)).getAdapter().getCount());
        // The login token is sent under b_token_id for this endpoint.
        assertEquals("tk-mty", host.sent("Mty/get_mtyinfo").get("b_token_id"));

        // The device pop lists both devices and the add entry; picking one reloads for it.
        home.findViewById(R.id.tv_mty_titlebar_left_menu).performClick();
        host.run(0.2);
        View pop = shadowOf(host.app).getLatestPopupWindow().getContentView();
        // Order is list_imei order, with the add entry last.
        assertEquals(Arrays.asList("张奶奶", "李爷爷", "点击添加+"), AppHost.texts(pop));
        click(pop, "李爷爷");
        host.run(0.5);
        // Picking the second device sends its imei 860002 and mtyid m2 from the second list_imei
        // entry.
        assertEquals("860002", host.sent("Mty/get_mtyinfo").get("imei"));
        assertEquals("m2", host.sent("Mty/get_mtyinfo").get("mtyid"));

        // The steps dialog: empty shows its hint as a toast, a number is sent.
        click(home.getWindow().getDecorView(), "6000");
        host.run(0.2);
        Dialog steps = ShadowDialog.getLatestDialog();
        click(steps.getWindow().getDecorView(), "确定");
        // With empty input nothing is sent, and only the hint toast appears.
        assertEquals("请输入步数", ShadowToast.getTextOfLatestToast());
        ((TextView) steps.findViewById(R.id.dialogCommon_et_content)).setText("8000");
        click(steps.getWindow().getDecorView(), "确定");
        host.run(0.5);
        assertEquals("8000", host.sent("Mty/set_step_count").get("step_count"));
        assertEquals("成功", ShadowToast.getTextOfLatestToast());

        // Health check: the check screen polls until check_result is no longer "1".
        home.findViewById(R.id.tv_mty_head_start).performClick();
        assertEquals(MtyStartActivity.class, host.run(0.3).getClass());
        // Waits at most 20 × 0.1 = 2 seconds for the first poll, stopping as soon as one is
        // counted.
        for (int i = 0; i < 20 && host.count("Mty/get_check") == 0; i++) {
            host.run(0.1); // the first poll is answered "1" (still checking)
        }
        // Swaps the reply to check_result "3" with a new name, so the next poll ends the check and
        // the home shows 王阿姨.
        host.reply("Mty/get_check", 0, "成功", home("王阿姨", "3"));
        assertEquals(MtyHomeActivity.class, host.run(1.5).getClass());
        assertTrue(AppHost.texts(home.getWindow().getDecorView()).contains("王阿姨"));
        // The command id returned by set_check is what each poll sends back.
        assertEquals("cmd-1", host.sent("Mty/get_check").get("commandid"));
        assertTrue(host.count("Mty/get_check") >= 2);

        // Location opens the location screen with the device's address.
        home.findViewById(R.id.rela_mty_bottom_menu_location).performClick();
        Activity map = host.run(0.5);
        assertEquals(MtyGdMapActivity.class, map.getClass());
        String info = ((TextView) map.findViewById(R.id.tv_mty_gd_map_info)).getText().toString();
        // The address comes from get_location and 13900000002 from listening_mobile in home().
        assertTrue(info, info.contains("杭州市西湖区文三路1号") && info.contains("13900000002"));
    }

    /** Without a bound device the home asks to bind one; "返回" closes it. */
    @Test
    public void noDeviceAsksToBind() throws Exception {
        // An empty indexcurrent and list_imei means no bound device.
        host.reply("Mty/get_mtyinfo", 0, "成功", "{\"indexcurrent\":{},\"list_imei\":[]}");
        host.open(new Intent(host.app, MtyHomeActivity.class));
        host.run(0.5);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(ask.getWindow().getDecorView()).contains("还未绑定设备，是否前去绑定？"));
        click(ask.getWindow().getDecorView(), "返回");
        // "返回" closes the only screen, so no activity is left on top.
        assertEquals(null, host.run(0.2));
    }

    /**
     * Builds a get_mtyinfo or get_check body. indexcurrent is always device 860001/m1 with the
     * given name, list_imei always holds 张奶奶 (860001/m1) and 李爷爷 (860002/m2), and list_project
     * holds steps 3200 with api "step" and heart rate 72 with no api.
     */
    private static String home(String name, String checkResult) {
        return "{\"indexcurrent\":{\"imei\":\"860001\",\"mtyid\":\"m1\",\"realname\":\"" + name + "\",\"mobile\":\"13800000001\","
                + "\"power\":\"80%\",\"isonline\":\"在线\",\"listening_mobile\":\"13900000002\"},"
                + "\"list_imei\":[{\"imei\":\"860001\",\"mtyid\":\"m1\",\"realname\":\"张奶奶\"},{\"imei\":\"860002\",\"mtyid\":\"m2\",\"realname\":\"李爷爷\"}],"
                + "\"list_project\":[" + project("步数", "3200", "step") + "," + project("心率", "72", "") + "],"
                + "\"check_result\":\"" + checkResult + "\",\"check_time\":\"1\"}";
    }

    /**
     * Each project has a target of 6000 in column one and 53% done in column two; only the name,
     * value and api vary.
     */
    private static String project(String name, String value, String api) {
        return "{\"bgcolor\":\"#ff6600\",\"classname\":\"" + name + "\",\"classvalue\":\"" + value + "\",\"classcolor\":\"#ffffff\","
                + "\"col_1_title\":\"目标\",\"col_1_value\":\"6000\",\"col_1_color\":\"#333333\","
                + "\"col_2_title\":\"完成\",\"col_2_value\":\"53%\",\"col_2_color\":\"#333333\",\"more_url\":\"\",\"api_url\":\"" + api + "\"}";
    }

    /** From the no-device prompt, bind by serial number (empty, unknown) or by scan; RESULT_OK back to the home. */
    @Test
    public void bindByNumberOrScanFromDeviceHome() throws Exception {
        host.reply("Mty/get_mtyinfo", 0, "", "{\"indexcurrent\":{},\"list_imei\":[]}");
        // A non-zero code carries 设备不存在, which later shows as a toast.
        host.reply("Mty/get_bindinfo", 1, "设备不存在", "null");
        host.reply("Mty/set_bindinfo", 0, "保存成功", "null");
        Activity home = host.open(new Intent(host.app, MtyHomeActivity.class));
        host.run(0.5);
        // Confirming the no-device prompt opens the bind screen.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        Activity bind = host.run(0.5);
        assertEquals(MtyBindEquipmentActivity.class, bind.getClass());

        // An empty serial is refused; an unknown one shows the server's message.
        click(bind.getWindow().getDecorView(), "确认绑定");
        assertEquals("请输入设备序列号", ShadowToast.getTextOfLatestToast());
        ((TextView) bind.findViewById(R.id.et_bind_equipment_scan)).setText("860009");
        click(bind.getWindow().getDecorView(), "确认绑定");
        host.run(0.5);
        assertEquals("860009", host.sent("Mty/get_bindinfo").get("imei"));
        assertEquals("设备不存在", ShadowToast.getTextOfLatestToast());

        // Scan: the camera permission, then the scanner returns the content and the lookup starts.
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA);
        // Replaces the failing lookup with a found device, so the scanned serial leads to the
        // profile screen.
        host.reply("Mty/get_bindinfo", 0, "", "{\"imei\":\"860003\",\"realname\":\"王阿姨\",\"mobile\":\"13700000003\"}");
        bind.findViewById(R.id.iv_bind_equipment_scan).performClick();
        Activity scan = host.run(0.5);
        assertEquals(ScanCodeActivity.class, scan.getClass());
        ((TextView) scan.findViewById(R.id.et_scan_code_content)).setText("860003");
        click(scan.getWindow().getDecorView(), "确定");
        Activity user = host.run(1);
        assertEquals("860003", host.sent("Mty/get_bindinfo").get("imei"));
        assertEquals(MtyUserInfoActivity.class, user.getClass());
        assertTrue(AppHost.texts(user.getWindow().getDecorView()).containsAll(Arrays.asList("860003", "王阿姨", "13700000003")));

        // Saving the profile returns RESULT_OK through the bind screen to the device home, which reloads.
        host.reply("Mty/get_mtyinfo", 0, "", "{\"indexcurrent\":{\"imei\":\"860003\",\"realname\":\"王阿姨\"},"
                + "\"list_imei\":[{\"imei\":\"860003\",\"realname\":\"王阿姨\"}]}");
        click(user.getWindow().getDecorView(), "保存");
        // The same home instance is back on top, so it was resumed and reloaded rather than
        // recreated.
        assertEquals(home, host.run(1));
        assertTrue(AppHost.texts(home.getWindow().getDecorView()).contains("王阿姨"));
    }

    /** The profile after binding: pickers, date pop, avatar crop and upload, save. */
    @Test
    public void editProfileAfterBinding() throws Exception {
        // These values prefill the profile; height 170 is never edited and must come back
        // unchanged when saved.
        host.reply("Mty/get_bindinfo", 0, "", "{\"imei\":\"860004\",\"realname\":\"赵大爷\",\"sex\":\"男\",\"mobile\":\"13600000004\","
                + "\"birthday\":\"1950-01-02\",\"height\":\"170\",\"weight\":\"65\",\"bloodtype\":\"A型\",\"avatar\":\"\"}");
        host.reply("Mty/UploadAvatar", 0, "", "{\"avatar\":\"http://127.0.0.1/img/av4.png\"}");
        host.reply("Mty/set_bindinfo", 0, "保存成功", "null");
        host.open(new Intent(host.app, MainActivity.class)); // the app's start makes the picture folder
        host.run(0.5);
        Activity bind = host.open(new Intent(host.app, MtyBindEquipmentActivity.class));
        ((TextView) bind.findViewById(R.id.et_bind_equipment_scan)).setText("860004");
        click(bind.getWindow().getDecorView(), "确认绑定");
        Activity user = host.run(1);
        assertEquals(MtyUserInfoActivity.class, user.getClass());
        assertTrue(AppHost.texts(user.getWindow().getDecorView()).containsAll(Arrays.asList("860004", "赵大爷", "男", "1950-01-02", "65")));

        // Gender and blood type pickers, birthday date pop.
        user.findViewById(R.id.rl_mty_user_info_gender).performClick();
        // Index 1 of the gender picker is what saves as 女 below.
        pick(1);
        user.findViewById(R.id.rl_mty_user_info_blood_type).performClick();
        // Index 3 of the blood-type picker saves as AB型.
        pick(3);
        user.findViewById(R.id.rl_mty_user_info_date_birth).performClick();
        // Year 1951, month 3 and day 8 are saved zero-padded as 1951-03-08.
        View date = shadowOf(host.app).getLatestPopupWindow().getContentView();
        ((NumberPicker) date.findViewById(R.id.pop_numpk_year)).setValue(1951);
        ((NumberPicker) date.findViewById(R.id.pop_numpk_month)).setValue(3);
        ((NumberPicker) date.findViewById(R.id.pop_numpk_day)).setValue(8);
        date.findViewById(R.id.pop_select_data_tv_finish).performClick();

        // Avatar: a picture from the gallery is cropped and uploaded.
        user.findViewById(R.id.rl_mty_user_info_head).performClick();
        click(shadowOf(host.app).getLatestPopupWindow().getContentView(), "从相册选择");
        // A blank 40 × 30 PNG in the temporary folder stands in for the chosen gallery picture.
        File picture = data.newFile("face.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
        // Delivers the gallery result straight to the profile with the request code it listens
        // for.
        shadowOf(user).callOnActivityResult(Constants.SELECT_PIC_KITKAT, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Activity crop = host.run(1);
        assertEquals(CropImageActivity.class, crop.getClass());
        crop.findViewById(R.id.cropImage_iv_confirm).performClick();
        // Confirming the crop uploads the picture and returns to the profile within 2.5 seconds.
        assertEquals(user, host.run(2.5));
        assertNotNull(host.sent("Mty/UploadAvatar").get("file"));

        ((TextView) user.findViewById(R.id.et_mty_user_info_name)).setText("赵大伯");
        click(user.getWindow().getDecorView(), "保存");
        host.run(1);
        Map<String, String> saved = host.sent("Mty/set_bindinfo");
        // The name is the edited one, and the avatar is the URL from the UploadAvatar reply, not
        // the empty value first loaded.
        assertEquals(Arrays.asList("860004", "赵大伯", "女", "1951-03-08", "AB型", "170", "http://127.0.0.1/img/av4.png"),
                Arrays.asList(saved.get("imei"), saved.get("realname"), saved.get("sex"), saved.get("birthday"),
                        saved.get("bloodtype"), saved.get("height"), saved.get("avatar")));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // RESULT_OK closes the profile and then the bind screen.
        assertEquals(MainActivity.class, host.current().getClass());
    }

    /** Chooses the entry at index in the picker dialog showing, and confirms. */
    private static void pick(int index) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        ((NumberPicker) findPicker(root)).setValue(index);
        click(root, "确定");
    }

    /**
     * Depth-first in pre-order, returning the first NumberPicker found or null; the loop condition
     * makes non-group views skip the loop.
     */
    private static View findPicker(View view) {
        if (view instanceof NumberPicker) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findPicker(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Messages from the device home, paging, a URL without a device, a voice message. */
    @Test
    public void messagesAndVoiceFromDeviceHome() throws Exception {
        host.reply("Mty/get_mtyinfo", 0, "", "{\"indexcurrent\":{\"imei\":\"860001\",\"mtyid\":\"m1\",\"realname\":\"张奶奶\"},"
                + "\"list_imei\":[{\"imei\":\"860001\",\"mtyid\":\"m1\",\"realname\":\"张奶奶\"}]}");
        // The first message is text whose URL query names device 860001/m1; the second is voice,
        // with empty content and no query.
        host.reply("MtyIos/get_message_list", 0, "", "[" + message("张奶奶", "今天走了3000步", "0", "?imei=860001&mtyid=m1") + ","
                + message("李爷爷", "", "1", "") + "]");
        host.reply("home/UploadAvatar", 0, "", "\"http://127.0.0.1/voice/v1.amr\"");
        Activity home = host.open(new Intent(host.app, MtyHomeActivity.class));
        host.run(0.5);
        home.findViewById(R.id.rela_mty_bottom_menu_message).performClick();
        Activity list = host.run(0.5);
        assertEquals(MtyMessageListActivity.class, list.getClass());
        // A voice message is listed as [语音] instead of its content.
        assertTrue(AppHost.texts(list.getWindow().getDecorView()).containsAll(Arrays.asList("消息管理", "张奶奶", "今天走了3000步", "李爷爷", "[语音]")));
        // The first page is index 1, and the token is sent as "token" here.
        assertEquals("1", host.sent("MtyIos/get_message_list").get("pageindex"));
        assertEquals("tk-mty", host.sent("MtyIos/get_message_list").get("token"));

        // Loading the next page, which is empty, keeps the list and says there is no more.
        host.reply("MtyIos/get_message_list", 0, "", "[]");
        ((MtyMessageListActivity) list).onPullUpToRefresh(null);
        host.run(0.5);
        // The page index goes up by one for the next request.
        assertEquals("2", host.sent("MtyIos/get_message_list").get("pageindex"));
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.texts(list.getWindow().getDecorView()).contains("李爷爷"));

        // A message whose URL names no device closes at once.
        click(list.getWindow().getDecorView(), "李爷爷");
        // Its screen closes at once, leaving the list on top.
        assertEquals(list, host.run(0.5));

        // A voice message held for over a second is uploaded for the device and handed to the page.
        shadowOf(host.app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        click(list.getWindow().getDecorView(), "张奶奶");
        Activity message = host.run(0.5);
        assertEquals(MtyMessageActivity.class, message.getClass());
        AudioRecordButton record = message.findViewById(R.id.recordButton_mty_message);
        // Pressing starts the recording; the 1.2 seconds below keep it held past one second.
        record.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        host.run(1.2);
        Field file = AudioRecordButton.class.getDeclaredField("mFile"); // what the recorder writes on a device
        file.setAccessible(true);
        // Gives the recording file content, so the upload has a file to send.
        Files.write(((File) file.get(record)).toPath(), new byte[] {35, 33, 65, 77, 82, 10});
        record.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        host.run(0.5);
        Map<String, String> upload = host.sent("home/UploadAvatar");
        // The upload carries the device named by the message URL.
        assertEquals(Arrays.asList("860001", "m1"), Arrays.asList(upload.get("imei"), upload.get("mtyid")));
        // The held time is sent in whole seconds, at least 1 after a 1.2-second hold.
        assertTrue(Integer.parseInt(upload.get("time")) >= 1);
        assertNotNull(upload.get("file"));
        // The page WebView is the first child of the website_wv container.
        WebView page = (WebView) ((ViewGroup) message.findViewById(R.id.website_wv)).getChildAt(0);
        // The page receives the uploaded URL together with the same duration that was sent in the
        // upload.
        assertEquals("addRecord(\"http://127.0.0.1/voice/v1.amr\"," + upload.get("time") + ")", shadowOf(page).getLastEvaluatedJavascript());
    }

    /**
     * Every message uses the same time and detail page; query is appended to the URL as given and
     * may be empty.
     */
    private static String message(String name, String content, String voice, String query) {
        return "{\"realname\":\"" + name + "\",\"message_time\":\"10:20\",\"message_content\":\"" + content + "\",\"is_voice\":\"" + voice
                + "\",\"detail_url\":\"http://127.0.0.1/h5/msg.html" + query + "\"}";
    }
}
