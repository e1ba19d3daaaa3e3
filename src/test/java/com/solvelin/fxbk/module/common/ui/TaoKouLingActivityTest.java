/*
 * Checks how text copied to the clipboard is recognised and how the result card behaves. answer()
 * rewrites the served reply of Area/IdentifyingGoods before each case, and identified() filters
 * the request log down to that path. Two triggers send the clipboard text: MainActivity sends it
 * on resume with RecognitionType 0, and the title bar button sends it with RecognitionType 1. The
 * reply code and UserType then decide which card TaoKouLingActivity shows and where its button
 * leads. Counting the filtered requests is how the tests prove that the same text is sent only
 * once and that an empty clipboard sends nothing.
 */
package com.solvelin.fxbk.module.common.ui;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.*;

import com.solvelin.fxbk.AppHost;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.module.home.ui.GoodDetailTbActivity;
import com.solvelin.fxbk.module.main.ui.MainActivity;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;

import apistub.ApiStubServer;

import static com.solvelin.fxbk.AppHost.texts;
import static org.junit.Assert.*;

/** A copied product link or Taobao code is recognised and TaoKouLingActivity shows the result card. */
@RunWith(RobolectricTestRunner.class)
public class TaoKouLingActivityTest {

    /**
     * The sample copied code; it is expected back verbatim as the InputContent parameter.
     */
    private static final String TKL = "【淘宝】复制这段描述￥AbC123￥打开手机淘宝";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // The host serves its replies from a fresh folder named api, and answer() writes into that
        // folder.
        host = AppHost.onSampleData(tmp.newFolder("api"));
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void copiedCodeIsSentOnceOnResumeAndItsCardOpensTheDetail() throws Exception {
        // Code 1 with IsJmpToDetail "1" is a success whose button opens the detail screen.
        answer(1, "{'picUrl':'','Title':'不锈钢保温杯','Profit':'5.90','MsgTitle':'','Link':'https://item.taobao.com/item.htm?id=2',"
                + "'IsJmpToDetail':'1','UserType':1}");
        clipboard().setText(TKL);
        host.open(new Intent(host.app, MainActivity.class));
        Activity card = host.run(1.5);
        assertEquals(TaoKouLingActivity.class, card.getClass());
        assertEquals(1, identified().size());
        // Both parameters are joined with a space for a single check; RecognitionType "0" marks
        // the automatic check on resume.
        assertEquals(TKL + " 0", identified().get(0).params.get("InputContent") + " " + identified().get(0).params.get("RecognitionType"));
        assertEquals(View.VISIBLE, card.findViewById(R.id.liear_tao_kou_ling_sucess).getVisibility());
        assertTrue(texts(card), texts(card).contains("不锈钢保温杯, 返：, 5.90, 元, 查看商品"));
        card.findViewById(R.id.tv_taokouling_good_see).performClick();
        Activity detail = host.run(0.5);
        assertEquals(GoodDetailTbActivity.class, detail.getClass());
        assertEquals("https://item.taobao.com/item.htm?id=2", detail.getIntent().getStringExtra("url"));
        // Back on the card and the home: the same clipboard text is not sent again.
        detail.finish();
        // Finishing the detail returns to the card; closing the card returns to the main screen,
        // whose resume must not send the same clipboard text again, so the count stays at 1.
        host.run(0.5);
        card.findViewById(R.id.iv_tao_kou_ling_close).performClick();
        assertEquals(MainActivity.class, host.run(0.5).getClass());
        assertEquals(1, identified().size());
    }

    @Test
    public void resultCodesOfTheRecogniseButton() throws Exception {
        // Automatic check: only a code above 0 opens the card.
        answer(-1, "{'Title':'未找到商品','tip':'请复制淘宝商品链接'}");
        // With code -1 the automatic check sends one request but opens no card, so the main screen
        // stays on top.
        clipboard().setText("随便一段文字");
        Activity main = host.open(new Intent(host.app, MainActivity.class));
        host.run(1);
        assertEquals(main, host.current());
        assertEquals(1, identified().size());
        // The home "识别" button sends RecognitionType 1 and shows every code: -1 the error texts.
        Activity card = recognise(main);
        // Index 1 is the request from the button, coming after the automatic one at index 0.
        assertEquals("1", identified().get(1).params.get("RecognitionType"));
        assertTrue(texts(card), texts(card).contains("未找到商品, 请复制淘宝商品链接, 我知道了"));
        card.findViewById(R.id.tv_tao_kou_ling_fail_btn_close).performClick();
        host.run(0.3);
        // 6: link not converted, "查看商品" opens the link: in the web page for UserType 4.
        answer(6, "{'Title':'转链失败','MsgTitle':'该商品暂无返利','Link':'http://127.0.0.1/pdd/9','IsJmpToDetail':'0','UserType':4}");
        // Code 6 gives the failure card; its close button still opens the link, here in the web
        // page because UserType is 4.
        card = recognise(main);
        assertTrue(texts(card), texts(card).contains("转链失败, 该商品暂无返利, 查看商品"));
        card.findViewById(R.id.tv_tao_kou_ling_fail_btn_close).performClick();
        assertEquals(WebSiteActivity.class, host.run(0.5).getClass());
        assertEquals("http://127.0.0.1/pdd/9", host.current().getIntent().getStringExtra("url"));
        host.current().finish();
        host.run(0.3);
        // JD (UserType 3) goes through Kepler, which falls back to the web page.
        answer(2, "{'Title':'京东耳机','MsgTitle':'预估返 ¥3.00','Link':'https://item.jd.com/8.html','IsJmpToDetail':'0','UserType':3}");
        // Code 2 with UserType 3: the button ends at a screen whose url extra is the reply's Link.
        card = recognise(main);
        assertTrue(texts(card), texts(card).contains("京东耳机, 预估返 ¥3.00, 查看商品"));
        card.findViewById(R.id.tv_taokouling_good_see).performClick();
        assertEquals("https://item.jd.com/8.html", host.run(0.5).getIntent().getStringExtra("url"));
        host.current().finish();
        host.run(0.3);
        // No link to open: the network message, and the card closes.
        answer(3, "{'Title':'无链接商品','Profit':'1.00','UserType':1}");
        // Code 3 with no Link: the button shows the network error toast and the card closes back
        // to the main screen.
        card = recognise(main);
        card.findViewById(R.id.tv_taokouling_good_see).performClick();
        assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(main, host.run(0.5));
        // An empty clipboard sends nothing and shows the failure card.
        clipboard().setText("");
        card = recognise(main);
        // Five requests means nothing new was sent: one automatic request plus four button presses
        // (-1, 6, 2 and 3) already made five, and the empty clipboard adds none.
        assertEquals(5, identified().size());
        assertTrue(texts(card), texts(card).contains("未识别到商品, 我知道了"));
    }

    /**
     * Clicks the home title bar button, waits one second, and requires the card to be on top.
     */
    private Activity recognise(Activity main) throws Exception {
        main.findViewById(R.id.iv_titlebar_home_left).performClick();
        Activity card = host.run(1);
        assertEquals(TaoKouLingActivity.class, card.getClass());
        return card;
    }

    private void answer(int code, String taokouling) throws Exception {
        // The host serves a request path from the file of the same name with a .json suffix, so
        // this file becomes the reply to Area/IdentifyingGoods.
        File f = new File(host.data, "Area/IdentifyingGoods.json");
        f.getParentFile().mkdirs();
        String json = "{'code':" + code + ",'data':" + taokouling + ",'message':''}";
        // Single quotes are swapped for double quotes so the JSON can be written in Java without
        // escaping; as a result, a reply text must not contain an apostrophe of its own.
        Files.write(f.toPath(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
    }

    private List<ApiStubServer.Request> identified() {
        List<ApiStubServer.Request> all = host.server.getRequests();
        // Keeps only the requests whose path is exactly /Area/IdentifyingGoods, in the order they
        // arrived.
        all.removeIf(r -> !r.path.equals("/Area/IdentifyingGoods"));
        return all;
    }

    private ClipboardManager clipboard() {
        return (ClipboardManager) host.app.getSystemService(Context.CLIPBOARD_SERVICE);
    }
}
