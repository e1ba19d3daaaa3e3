/*
 * Robolectric tests that drive the store screen through the app's own navigation. Before each
 * test, setUp registers canned server replies for the auth-url, product-list, store-head and
 * store-share paths, logs in, and taps from the main screen through "my" to the store entry. Each
 * test then taps views and advances the clock with run. It checks both what the screen shows and
 * the parameters of the requests the host recorded. Replies for later actions are registered just
 * before the tap that needs them. The GOODS reply lets deletion, select-all on what is left, and
 * opening a type-6 item all run in one sequence.
 */
package com.solvelin.fxbk.module.my.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solvelin.fxbk.constant.Constants;
import com.solvelin.fxbk.AppHost;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.module.common.ui.CropImageActivity;
import com.solvelin.fxbk.module.common.ui.ShareCommonActivity;
import com.solvelin.fxbk.module.common.ui.WebSiteActivity;
import com.solvelin.fxbk.module.main.ui.MainActivity;
import com.solvelin.fxbk.utils.StorageUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import apistub.ApiStubServer;

import static com.solvelin.fxbk.AppHost.assertParams;
import static com.solvelin.fxbk.AppHost.byText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Manage my store; share my store. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class MyStoreActivityTest {

    /**
     * JUnit gives each test a new root folder for the host, so replies stored there in one test do
     * not carry into the next.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    /**
     * Created in setUp and stopped in tearDown, so every test starts with a fresh host on the
     * store screen.
     */
    private AppHost host;

    /**
     * Three items, with a totalCount of 3, which fits on one page of 20. I1 has user type 0, I2
     * type 1 and I3 type 6. I3 carries DisCountInfo instead of Coupon. Deleting I1 and I2 leaves
     * only I3, which the select-all and web-screen steps rely on.
     */
    private static final String GOODS = "{\"totalCount\":\"3\",\"list\":["
            + "{\"ItemId\":\"I1\",\"UserType\":0,\"ProductName\":\"保温杯\",\"AfterCouponPrice\":\"19.9\",\"OriginalPrice\":\"29.9\",\"Coupon\":\"10\",\"SaleCount\":\"100\",\"Profit\":\"2\"},"
            + "{\"ItemId\":\"I2\",\"UserType\":1,\"ProductName\":\"雨伞\",\"AfterCouponPrice\":\"9.9\",\"OriginalPrice\":\"15\",\"Coupon\":\"5\",\"SaleCount\":\"50\",\"Profit\":\"1\"},"
            + "{\"ItemId\":\"I3\",\"UserType\":6,\"ProductName\":\"台灯\",\"AfterCouponPrice\":\"39\",\"OriginalPrice\":\"49\",\"DisCountInfo\":\"8折\",\"SaleCount\":\"7\",\"Profit\":\"3\"}]}";
    /**
     * Two templates. The first has is_default 1 and a paste_content of "默认文案", which the share
     * screen shows on opening. The second has no paste_content, and choosing it puts its
     * share_content "模板二文案" into the content field and onto the clipboard.
     */
    private static final String SHARE = "{\"store_name\":\"小A的店\",\"share_tips\":\"来逛逛\",\"avatar\":\"\",\"IsShareToMiniPro\":\"0\","
            + "\"ShareInfo\":{\"Info\":\"店\"},\"tmpArr\":["
            + "{\"is_default\":1,\"tmp_name\":\"模板一\",\"tmpType\":\"1\",\"image_url\":\"http://img.example/1.png\",\"share_content\":\"一\",\"paste_content\":\"默认文案\",\"share_url\":\"http://s.example/1\"},"
            + "{\"is_default\":0,\"tmp_name\":\"模板二\",\"tmpType\":\"2\",\"image_url\":\"http://img.example/2.png\",\"share_content\":\"模板二文案\",\"share_url\":\"http://s.example/2\"}]}";

    @Before
    public void setUp() throws Exception {
        // The host is rooted in the temporary folder, so the per-path reply files it keeps there
        // are removed after the test.
        host = new AppHost(data.getRoot());
        // The reply is registered before the screen opens, because reaching the store sends this
        // request once.
        host.reply("TBChannelRecord/GetChanelRecordAuthUrl", 0, "", "");
        host.reply("HeHuoRen/GetProductList", 0, "", GOODS);
        // The store head has an empty "active", so the screen shows the prompt to set a store
        // activity.
        host.reply("HeHuoRen/WeiDianInfoPostNoToken", 0, "", "{\"store_name\":\"小A的店\",\"active\":\"\"}");
        host.reply("ShareGoods/LeTaoWeiDianShare", 0, "", SHARE);
        host.login("tok");
        host.open(new Intent(host.app, MainActivity.class));
        // Lets the main screen finish starting before the "my" tab is tapped.
        host.run(0.5);
        host.clickShown(R.id.main_rl_menu_my, 0.5);
        host.clickShown(R.id.tv_my_store, 0.5);
        // Fails fast if the navigation did not land on the store, so that later failures point at
        // the right place.
        assertEquals(MyStoreActivity.class, host.current().getClass());
    }

    @After
    public void tearDown() {
        // Shuts the host down after every test, including failed ones.
        host.stop();
    }

    @Test
    public void goodsBatchDeleteShareNameAndActivity() throws Exception {
        // Reaching the store sends the auth-url request once.
        assertEquals(1, host.count("TBChannelRecord/GetChanelRecordAuthUrl"));
        String texts = host.describe();
        // The title count comes from totalCount 3 in GOODS, not from counting rows.
        assertTrue(texts, texts.contains("我的微店(3)") && texts.contains("小A的店") && texts.contains("店铺活动：请设置店铺活动")
                && texts.contains("保温杯") && texts.contains("雨伞"));
        // The first load asks for page 1 with a page size of 20.
        assertParams(host.last("HeHuoRen/GetProductList"), "page_no", "1", "page_size", "20");

        // With nothing ticked, both batch buttons only show a toast. Adding the two counts checks
        // that neither the delete request nor the share-tips request was sent.
        host.clickShown(R.id.tv_my_store_batch_delete, 0.5);
        assertEquals("请选中想删除的商品", ShadowToast.getTextOfLatestToast());
        host.clickShown(R.id.my_store_batch_share, 0.5);
        assertEquals("请选中想分享的商品", ShadowToast.getTextOfLatestToast());
        assertEquals(0, host.count("HeHuoRen/DeleteProduct") + host.count("ShareGoods/LeTaoGetShareTips"));

        // Registered only now, because the delete request must not be answered by anything
        // earlier.
        host.reply("HeHuoRen/DeleteProduct", 0, "删除成功", "");
        host.tap(host.rowOf("保温杯").findViewById(R.id.cb_my_store_check), 0.5);
        host.tap(host.rowOf("雨伞").findViewById(R.id.cb_my_store_check), 0.5);
        // The counter shows the number of ticked rows, here 2.
        assertEquals("2", host.text(R.id.tv_my_store_select_num));
        host.clickShown(R.id.tv_my_store_batch_delete, 0.5);
        Dialog sure = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(sure.getWindow().getDecorView()).contains("确定批量删除所选商品吗？"));
        host.tap(sure.findViewById(R.id.dialogCommon_tv_btnRight), 0.5);
        // Each selected item is sent as ItemId;UserType, and items are joined by commas. I1 has
        // type 0 and I2 has type 1, giving "I1;0,I2;1".
        assertParams(host.last("HeHuoRen/DeleteProduct"), "item_id", "I1;0,I2;1");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // After deletion the title goes from 3 to 1, and the selection counter goes back to 0.
        assertEquals("我的微店(1)", host.text(R.id.titlebarCommon_tv_title));
        assertEquals("0", host.text(R.id.tv_my_store_select_num));

        host.reply("ShareGoods/LeTaoGetShareTips", 0, "", "{\"Info\":\"台灯特价\",\"share_images\":[\"http://img.example/3.png\"]}");
        // Only I3 is left, so select-all ticks one row.
        host.clickShown(R.id.cb_my_store_select_all, 0.5);
        assertEquals("1", host.text(R.id.tv_my_store_select_num));
        host.clickShown(R.id.my_store_batch_share, 0.5);
        // Extra time lets the share-tips reply arrive and the share screen start.
        host.run(1);
        // pro_arr_json carries the selected item's JSON, so I3's ItemId appears in it.
        assertTrue(host.last("ShareGoods/LeTaoGetShareTips").params.get("pro_arr_json").contains("\"ItemId\":\"I3\""));
        assertEquals(ShareCommonActivity.class, host.current().getClass());
        // Going back from the share screen returns to the store.
        host.current().onBackPressed();
        host.run(0.5);
        assertEquals(MyStoreActivity.class, host.current().getClass());

        // the store name: empty is refused, then saved
        host.reply("HeHuoRen/UpdateWeiDianInfo", 0, "修改成功", "");
        // Taken so that a later count shows the store head was requested again after saving.
        int headLoads = host.count("HeHuoRen/WeiDianInfoPostNoToken");
        host.clickShown(R.id.tv_my_store_name, 0.5);
        Dialog name = ShadowDialog.getLatestDialog();
        EditText field = (EditText) name.findViewById(R.id.et_letao_store_active);
        // The dialog opens filled with the current name from the store-head reply.
        assertEquals("小A的店", field.getText().toString());
        // A lone space is treated as no name, and the dialog shows the name prompt.
        field.setText(" ");
        host.tap(name.findViewById(R.id.tv_letao_store_submit_btn), 0.5);
        assertEquals("请输入店铺名称", ShadowToast.getTextOfLatestToast());
        field.setText("小B的店");
        host.tap(name.findViewById(R.id.tv_letao_store_submit_btn), 0.5);
        // The name is saved with updateType 1. The store activity below uses updateType 2.
        assertParams(host.last("HeHuoRen/UpdateWeiDianInfo"), "updateType", "1", "shop_name", "小B的店");
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertFalse(name.isShowing());
        // A successful save closes the dialog and reloads the store head.
        assertTrue(host.count("HeHuoRen/WeiDianInfoPostNoToken") > headLoads);

        // the store activity: title and content are both required; the store's flag 0 keeps "不在店铺展示" ticked
        host.clickShown(R.id.tv_my_store_active, 0.5);
        // The activity editor reuses the name dialog's field ids, with one more field for the
        // content.
        Dialog active = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(active.getWindow().getDecorView()).contains("店铺活动"));
        // The title is checked first. Then, with a title given, the missing content gets its own
        // prompt.
        host.tap(active.findViewById(R.id.tv_letao_store_submit_btn), 0.5);
        assertEquals("请输入活动标题", ShadowToast.getTextOfLatestToast());
        ((EditText) active.findViewById(R.id.et_letao_store_active)).setText("满减");
        host.tap(active.findViewById(R.id.tv_letao_store_submit_btn), 0.5);
        assertEquals("请输入活动内容", ShadowToast.getTextOfLatestToast());
        ((EditText) active.findViewById(R.id.et_letao_store_active_content)).setText("满99减10");
        host.tap(active.findViewById(R.id.tv_letao_store_submit_btn), 0.5);
        // Title and content go with updateType 2. The display flag is sent as "0".
        assertParams(host.last("HeHuoRen/UpdateWeiDianInfo"), "updateType", "2", "shop_activity", "满减",
                "shop_activity_content", "满99减10", "isShow_activity_content", "0");
        assertFalse(active.isShowing());

        // an item of type 6 opens the web screen
        host.rowOf("台灯").performClick();
        // peek leaves the started intent in the queue. Tapping a row of user type 6 targets the
        // web screen.
        Intent item = shadowOf(host.app).peekNextStartedActivity();
        assertEquals(WebSiteActivity.class.getName(), item.getComponent().getClassName());
    }

    /** The head picture of the share screen: storage, then camera permission, the camera, crop, upload. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start draws
    public void headPictureFromCamera() throws Exception {
        // The upload reply carries the new avatar URL.
        host.reply("UserInfo/UploadAvatar", 0, "", "{\"avatar\":\"http://img.example/a.png\"}");
        // Storage and camera permissions are granted up front, so the flow goes straight to the
        // camera without asking.
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The right-hand title button opens a pop-up menu. Its "分享店铺" entry opens the share
        // screen.
        host.clickShown(R.id.titlebarCommon_iv_btnRight, 0.5);
        host.tap(byText(shadowOf(host.app).getLatestPopupWindow().getContentView(), "分享店铺"), 0.5);
        Activity share = host.current();
        host.clickShown(R.id.iv_share_store_head, 0.5);
        host.tap(byText(shadowOf(host.app).getLatestPopupWindow().getContentView(), "拍照"), 0.5);
        // The camera does not run under Robolectric, so the share screen stays current until a
        // result is delivered.
        assertEquals(share, host.current());
        // the camera writes its shot into the file the app named for it
        File shot = null;
        // Takes the newest file in the picture cache, the one the app named for the shot. With >=,
        // a tie in modification time goes to the file listed later.
        for (File f : new File(StorageUtil.PIC_CACHE).listFiles()) {
            if (shot == null || f.lastModified() >= shot.lastModified()) {
                shot = f;
            }
        }
        // Writes a real 40 by 30 PNG into that file, so the crop screen has an image it can
        // decode.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", shot);
        // Taken so the check at the end shows that exactly one share reload followed the upload.
        int shareLoads = host.count("ShareGoods/LeTaoWeiDianShare");
        // Delivers the camera result straight to the share screen with the camera request code.
        shadowOf(share).callOnActivityResult(Constants.PHOTO_WITH_CAMERA, Activity.RESULT_OK, null);
        host.run(0.5);
        // A successful shot moves on to the crop screen.
        assertEquals(CropImageActivity.class, host.current().getClass());
        host.clickShown(R.id.cropImage_iv_confirm, 0.5);
        // A longer wait covers the crop, the upload and the return to the share screen.
        host.run(1.5);
        assertEquals(share, host.current());
        assertNotNull(host.last("UserInfo/UploadAvatar"));
        // After the upload, the share data is requested once more.
        assertEquals(shareLoads + 1, host.count("ShareGoods/LeTaoWeiDianShare"));
    }

    /** The store picture: storage permission, album, crop, upload. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start draws
    public void pictureFromAlbumIsCroppedAndUploaded() throws Exception {
        // Same upload path as the head picture.
        host.reply("UserInfo/UploadAvatar", 0, "", "{\"avatar\":\"http://img.example/a.png\"}");
        // Only storage permission is needed for the album.
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity store = host.current();
        // Tapping the store picture opens a pop-up menu, not a new screen.
        host.clickShown(R.id.iv_my_store_pic, 0.5);
        assertEquals(store, host.current());
        PopupWindow menu = shadowOf(host.app).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        host.tap(byText(menu.getContentView(), "从相册选择"), 0.5);

        // An empty text file is given as the picked item. The toast shows it is refused as the
        // wrong file type, and no crop starts.
        File text = data.newFile("note.txt");
        shadowOf(store).callOnActivityResult(Constants.SELECT_PIC_KITKAT, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        assertEquals("文件类型错误", ShadowToast.getTextOfLatestToast());

        // A real 40 by 30 PNG, so the crop screen can decode it.
        File picture = new File(data.getRoot(), "shop.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(store).callOnActivityResult(Constants.SELECT_PIC_KITKAT, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        host.run(0.5);
        assertEquals(CropImageActivity.class, host.current().getClass());
        host.clickShown(R.id.cropImage_iv_confirm, 0.5);
        host.run(1.5);
        // After confirming the crop, the store screen is current again and the upload has been
        // sent.
        assertEquals(store, host.current());
        ApiStubServer.Request upload = host.last("UserInfo/UploadAvatar");
        assertNotNull(upload);
    }

    @Test
    public void shareStoreTemplateNameAndCopyText() throws Exception {
        // Both replies are registered before the share screen opens. The name-save toast text
        // comes from the second reply's message.
        host.reply("ShareGoods/SetWeiDianDefaultTmp", 0, "", "");
        host.reply("ShareGoods/WeiDianUpdShareName", 0, "名称已修改", "");
        host.clickShown(R.id.titlebarCommon_iv_btnRight, 0.5);
        host.tap(byText(shadowOf(host.app).getLatestPopupWindow().getContentView(), "分享店铺"), 0.5);
        // The share screen opens from the store's title menu.
        assertEquals(MyStoreShareActivity.class, host.current().getClass());
        String texts = host.describe();
        assertTrue(texts, texts.contains("创建分享") && texts.contains("小A的店") && texts.contains("默认文案")
                && texts.contains("模板一") && texts.contains("模板二"));

        // Tapping template two's picture makes it the default on the server, using its tmpType of
        // "2".
        host.tap(host.rowOf("模板二").findViewById(R.id.iv_listitem_share_store_choose_pic), 0.5);
        assertParams(host.last("ShareGoods/SetWeiDianDefaultTmp"), "tmpType", "2");
        assertEquals("模板二文案", host.text(R.id.et_common_share_content));

        // The first tap puts the name field into edit mode, and the button label changes to "保存".
        host.clickShown(R.id.tv_share_store_name_save, 0.5);
        assertEquals("保存", host.text(R.id.tv_share_store_name_save));
        ((EditText) host.current().findViewById(R.id.et_share_store_name)).setText("新店名");
        // Taken so the check below shows one share reload after the rename.
        int shareLoads = host.count("ShareGoods/LeTaoWeiDianShare");
        // The second tap saves the name, shows the server message, switches the label back to "编辑"
        // and reloads the share data once.
        host.clickShown(R.id.tv_share_store_name_save, 0.5);
        assertParams(host.last("ShareGoods/WeiDianUpdShareName"), "store_name", "新店名");
        assertEquals("名称已修改", ShadowToast.getTextOfLatestToast());
        assertEquals("编辑", host.text(R.id.tv_share_store_name_save));
        assertEquals(shareLoads + 1, host.count("ShareGoods/LeTaoWeiDianShare"));

        // WeChat is not installed under Robolectric, so a dialog asks to install it. It is
        // dismissed so later dialog lookups find the next one.
        host.clickShown(R.id.common_share_tv_wechat, 0.5);
        assertTrue(AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请先安装微信"));
        ShadowDialog.getLatestDialog().dismiss();
        // QQ share fails here with a toast, and the share screen stays open.
        host.clickShown(R.id.common_share_tv_qq, 0.5);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertEquals(MyStoreShareActivity.class, host.current().getClass());

        // The copy-only option puts the current template's text on the clipboard and shows a
        // dialog.
        host.clickShown(R.id.iv_common_share_only_content, 0.5);
        ClipboardManager clipboard = (ClipboardManager) host.app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("模板二文案", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Dialog only = ShadowDialog.getLatestDialog();
        assertTrue(only.isShowing());
        // The dialog's left button starts an activity in the WeChat package.
        only.findViewById(R.id.iv_common_share_dialog_btn_left).performClick();
        assertEquals("com.tencent.mm", shadowOf(host.app).getNextStartedActivity().getComponent().getPackageName());
        // After that launch the share screen is gone and the store is current.
        host.run(0.5);
        assertEquals(MyStoreActivity.class, host.current().getClass());
    }

    /** Page 2 fails and covers the list; tapping the failure text loads page 2 once, after page 1. */
    @Test
    public void failedPageTwoReloadsThatPage() throws Exception {
        // Deleting the stored product-list reply makes the next page request fail. The assertion
        // checks that the file existed.
        assertTrue(new File(data.getRoot(), "HeHuoRen/GetProductList.json").delete());
        ((MyStoreActivity) host.current()).onPullUpToRefresh(null);
        host.run(1);
        // A working reply for page 2, holding one more item.
        host.reply("HeHuoRen/GetProductList", 0, "", "{\"totalCount\":\"4\",\"list\":[{\"ItemId\":\"I4\",\"UserType\":0,\"ProductName\":\"拖鞋\"}]}");
        AppHost.tap(host.current(), "加载失败，点击重新加载");
        host.run(1);
        // The reload asks again for page 2, not page 1.
        assertParams(host.last("HeHuoRen/GetProductList"), "page_no", "2");
        PullToRefreshListView list = (PullToRefreshListView) host.current().findViewById(R.id.lv_my_store_content);
        // The list adapter is wrapped for header views, so the inner adapter is counted. Page 1's
        // 3 items plus page 2's 1 item gives 4.
        assertEquals(4, ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter().getCount());
    }

    /** A share reply without store data closes the share screen instead of failing on it. */
    @Test
    public void shareScreenWithoutDataCloses() throws Exception {
        // An empty data field for the share reply.
        host.reply("ShareGoods/LeTaoWeiDianShare", 0, "", "");
        host.clickShown(R.id.titlebarCommon_iv_btnRight, 0.5);
        host.tap(byText(shadowOf(host.app).getLatestPopupWindow().getContentView(), "分享店铺"), 0.5);
        // The share data is requested once. The store is current again after that request, and the
        // share screen is no longer shown.
        assertEquals(1, host.count("ShareGoods/LeTaoWeiDianShare"));
        assertEquals(MyStoreActivity.class, host.current().getClass());
    }

    // ---- helpers ----
}
