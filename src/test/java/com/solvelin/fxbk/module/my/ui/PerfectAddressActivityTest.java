/*
 * Robolectric tests for the screen where a logged-in member sets a province, city and district,
 * driven through AppHost. Each test stubs endpoints with host.reply(path, code, message, data)
 * before the action that calls them, starts an activity, and advances queued work with
 * host.run(seconds). It then checks views, toasts and the parameters of the last request. The
 * first test enters through MainActivity, whose profile check opens this screen, and submits a
 * picked region. The second opens the screen directly with a saved region and walks through
 * non-zero codes, a missing reply and code 100.
 */
package com.solvelin.fxbk.module.my.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvelin.fxbk.AppHost;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.module.main.ui.MainActivity;
import com.solvelin.fxbk.utils.SharePre;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import apistub.ApiStubServer;
import kankan.wheel.widget.WheelView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Fill in the home region. */
@RunWith(RobolectricTestRunner.class)
public class PerfectAddressActivityTest {

    /**
     * JUnit gives each test a new empty folder, so replies stubbed in one test are gone in the
     * next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // The host keeps its stubbed replies under this root; the second test deletes one reply's
        // JSON file here to make that endpoint go unanswered.
        host = new AppHost(folder.getRoot());
        // The token stored here is the value the submit request must carry as b_token_id.
        SharePre.getInstance(host.app).setValue(SharePre.TOKEN_ID, "token-7").setValue(SharePre.IS_LOGIN, true);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** From the main screen's profile check: empty submit is refused, the picker fills the region, code 0 returns to main. */
    @Test
    public void pickRegionAndSubmitFromMain() throws Exception {
        // The tree has three provinces, and the third has an empty items list, which is used later
        // for the no-city case. Wheel indexes follow this order, so index 1 on the first wheel
        // means the second province.
        host.reply("Common/AreaByQQVersion", 0, "", "\"3\"");
        host.reply("Common/AreaByQQ", 0, "", "[{\"Code\":\"110000\",\"Name\":\"北京市\",\"items\":[{\"Code\":\"110100\",\"Name\":\"北京市\","
                + "\"items\":[{\"Code\":\"110101\",\"Name\":\"东城区\"}]}]},{\"Code\":\"440000\",\"Name\":\"广东省\",\"items\":["
                + "{\"Code\":\"440100\",\"Name\":\"广州市\",\"items\":[{\"Code\":\"440104\",\"Name\":\"越秀区\"},"
                + "{\"Code\":\"440106\",\"Name\":\"天河区\"}]}]},{\"Code\":\"710000\",\"Name\":\"台湾省\",\"items\":[]}]");
        // With IsAreaAll "1" and IsKingDomAll "0", MainActivity's check opens this screen and not
        // the family choice, as the assertion below requires.
        host.reply("Member/selectMemberInfoIsAll", 0, "", "{\"IsAreaAll\":\"1\",\"IsKingDomAll\":\"0\"}");
        // With null data there is no saved region, so the label starts empty and the first submit
        // is refused.
        host.reply("Login/MemberIsBandArea", 0, "", "null");
        host.reply("Login/MemberBoundArea", 0, "保存成功", "null");
        Activity main = host.open(new Intent(host.app, MainActivity.class));
        // One second lets MainActivity's requests finish and the redirect happen before
        // host.current() is read.
        host.run(1);
        Activity screen = host.current();
        assertEquals(host.describe(), PerfectAddressActivity.class, screen.getClass());
        assertEquals("完善资料", ((TextView) screen.findViewById(R.id.titlebarCommon_tv_title)).getText().toString());

        screen.findViewById(R.id.tv_perfect_address_submit).performClick();
        assertEquals("请点击选择城市完善信息", ShadowToast.getTextOfLatestToast());
        // After back, the screen is still current 0.2 seconds later, so back is ignored here.
        screen.onBackPressed();
        host.run(0.2);
        assertEquals(screen, host.current());

        screen.findViewById(R.id.tv_perfect_address_address).performClick();
        // The picker opens as a PopupWindow, not a Dialog, so it is found through the application
        // shadow.
        PopupWindow pop = shadowOf(host.app).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        ((WheelView) pop.getContentView().findViewById(R.id.wheelThree_wv_1)).setCurrentItem(1);
        ((WheelView) pop.getContentView().findViewById(R.id.wheelThree_wv_3)).setCurrentItem(1);
        // Trace: first wheel 1 gives province 440000, the city wheel stays at 0 and gives 440100,
        // and the third wheel 1 gives district 440106. The label shows these three names joined by
        // dashes.
        pop.getContentView().findViewById(R.id.wheelThree_tv_finish).performClick();
        assertEquals("选择城市：广东省-广州市-天河区",
                ((TextView) screen.findViewById(R.id.tv_perfect_address_address)).getText().toString());

        // Then a province without cities: no city or district is kept, and submit is refused.
        screen.findViewById(R.id.tv_perfect_address_address).performClick();
        ((WheelView) pop.getContentView().findViewById(R.id.wheelThree_wv_1)).setCurrentItem(2);
        // Index 2 is the third province, whose items list is empty.
        pop.getContentView().findViewById(R.id.wheelThree_tv_finish).performClick();
        // The empty city and district still get their separators, so the label ends with two
        // dashes.
        assertEquals("选择城市：台湾省--", ((TextView) screen.findViewById(R.id.tv_perfect_address_address)).getText().toString());
        // tap waits half a second, so a request sent by the refused submit would already be
        // counted.
        host.tap(screen.findViewById(R.id.tv_perfect_address_submit), 0.5);
        assertEquals(0, host.count("Login/MemberBoundArea"));
        screen.findViewById(R.id.tv_perfect_address_address).performClick();
        ((WheelView) pop.getContentView().findViewById(R.id.wheelThree_wv_1)).setCurrentItem(1);
        ((WheelView) pop.getContentView().findViewById(R.id.wheelThree_wv_3)).setCurrentItem(1);
        // The full region is picked again so the next submit passes the screen's own check.
        pop.getContentView().findViewById(R.id.wheelThree_tv_finish).performClick();

        // Re-stubbing replaces the earlier reply. The flag asserted on the last line of the test
        // then reads "0" from this reply.
        host.reply("Member/selectMemberInfoIsAll", 0, "", "{\"IsAreaAll\":\"0\",\"IsKingDomAll\":\"0\"}");
        screen.findViewById(R.id.tv_perfect_address_submit).performClick();
        host.run(1);
        // host.last takes the path with a leading slash, while reply takes it without one.
        ApiStubServer.Request bound = host.last("/Login/MemberBoundArea");
        assertEquals("广东省", bound.params.get("province"));
        assertEquals("广州市", bound.params.get("city"));
        assertEquals("天河区", bound.params.get("district"));
        assertEquals("token-7", bound.params.get("b_token_id"));
        // On code 0 the screen returns to the same MainActivity instance instead of starting a new
        // one.
        assertEquals(host.describe(), main, host.current());
        assertEquals("0", SharePre.getInstance(host.app).getValue("is_area_all", ""));
    }

    /** A region saved before is shown and sent as is; code 100 leads to the family choice, another code shows its message, no reply shows the code's own. */
    @Test
    public void savedRegionAndServerCodes() throws Exception {
        // The saved region fills the label when the screen opens, and it is what submit sends if
        // nothing is picked.
        host.reply("Login/MemberIsBandArea", 0, "", "{\"Province\":\"北京市\",\"City\":\"北京市\",\"District\":\"东城区\"}");
        // Code 2 with a message: the screen shows the server's message and stays open.
        host.reply("Login/MemberBoundArea", 2, "地区信息有误", "null");
        Activity screen = host.open(new Intent(host.app, PerfectAddressActivity.class));
        host.run(1);
        assertEquals("选择城市：北京市-北京市-东城区",
                ((TextView) screen.findViewById(R.id.tv_perfect_address_address)).getText().toString());
        // With no region data cached the picker reads the bundled address.json.
        screen.findViewById(R.id.tv_perfect_address_address).performClick();
        PopupWindow pop = shadowOf(host.app).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        // getDisplayedValues()[1] is the second province of the bundled data, the same order as
        // the stubbed tree.
        assertEquals("广东省", ((WheelView) pop.getContentView().findViewById(R.id.wheelThree_wv_1)).getDisplayedValues()[1]);
        // Closing without finish keeps the saved region, so the submit below still sends the saved
        // district.
        pop.getContentView().findViewById(R.id.wheelThree_tv_close).performClick();
        screen.findViewById(R.id.tv_perfect_address_submit).performClick();
        host.run(1);
        assertEquals("东城区", host.last("/Login/MemberBoundArea").params.get("district"));
        assertEquals("地区信息有误", ShadowToast.getTextOfLatestToast());
        assertEquals(screen, host.current());

        // Without the reply file the request gets no answer, and the screen shows its own fixed
        // server-error text.
        new File(folder.getRoot(), "Login/MemberBoundArea.json").delete();
        screen.findViewById(R.id.tv_perfect_address_submit).performClick();
        host.run(1);
        assertEquals("服务器异常，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(screen, host.current());

        host.reply("Login/MemberBoundArea", 100, "请选择家族", "null");
        // SelectFamilyActivity requests this endpoint as soon as it starts, so it is stubbed
        // before the code 100 submit.
        host.reply("MyTeam/GetKingDomById", 0, "", "null");
        screen.findViewById(R.id.tv_perfect_address_submit).performClick();
        host.run(1);
        assertEquals(host.describe(), SelectFamilyActivity.class, host.current().getClass());
        // On code 100 the screen starts the family choice and also finishes itself.
        assertTrue(screen.isFinishing());
    }
}
