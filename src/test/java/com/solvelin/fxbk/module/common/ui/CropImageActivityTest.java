/*
 * Drives the avatar crop flow end to end under Robolectric. The user-info screen's avatar row
 * opens a popup, and its camera item starts an image-capture request. The test writes a real JPEG
 * into the file that screen expects and answers RESULT_OK, then confirms or cancels the crop
 * screen that opens. setUp logs in and stores a canned UploadAvatar reply under the temporary
 * root, which the upload after confirm receives. A second test gives the crop screen a path to a
 * missing file and checks that it finishes with the cancel code.
 */
package com.solvelin.fxbk.module.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;

import com.solvelin.fxbk.constant.Constants;
import com.solvelin.fxbk.AppHost;
import com.solvelin.fxbk.R;
import com.solvelin.fxbk.module.main.ui.MainActivity;
import com.solvelin.fxbk.module.mty.ui.MtyUserInfoActivity;
import com.solvelin.fxbk.utils.SharePre;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Crop a picture taken for the watch user's avatar, then the avatar upload, in the start's graphics mode. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageActivityTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost(data.getRoot());
        // The login flag and token are written before any screen opens, so the user-info screen
        // acts as signed in and its upload carries a token.
        SharePre.getInstance(host.app).setValue("iss_login", true).setValue("token_id", "tk1");
        File reply = new File(data.getRoot(), "Mty/UploadAvatar.json");
        reply.getParentFile().mkdirs();
        // The reply file's relative path Mty/UploadAvatar.json has to line up with the
        // /Mty/UploadAvatar request path asserted after confirm.
        Files.write(reply.toPath(), "{\"code\":0,\"message\":\"\",\"token_id\":\"\",\"data\":{\"avatar\":\"http://img.example/av.png\"}}".getBytes("UTF-8"));
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void cropCameraShotThenUpload() throws Exception {
        host.open(new Intent(host.app, MainActivity.class)); // the app's start makes the picture folder
        host.run(0.5);
        // Requests made while the main screen starts are dropped here, so index 0 below is the
        // avatar upload itself.
        host.server.clearRequests();
        Activity info = host.open(new Intent(host.app, MtyUserInfoActivity.class).putExtra("imei", "86001").putExtra("user_info", "{}"));
        Activity crop = takePictureToCrop(info);
        assertEquals(View.GONE, crop.findViewById(R.id.cropImage_rl_loading).getVisibility());
        crop.findViewById(R.id.cropImage_iv_confirm).performClick();
        // host.run returns the activity in front after running, so confirming must have closed the
        // crop screen back to the info screen.
        assertEquals(info, host.run(1));
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        host.run(1.5);
        assertEquals("/Mty/UploadAvatar", host.server.getRequests().get(0).path);
        assertTrue(host.server.getRequests().get(0).params.containsKey("file"));

        // The second round reuses the same info screen, so the request count from the first upload
        // stays at 1 unless cancel uploads again.
        crop = takePictureToCrop(info);
        crop.findViewById(R.id.cropImage_iv_cancel).performClick();
        assertEquals(info, host.run(0.5));
        // 1003 is the result code this cancel button sets, the same code asserted for an
        // unreadable picture below.
        assertEquals(1003, shadowOf(crop).getResultCode());
        host.run(1.5);
        assertEquals("a cancelled crop uploads nothing", 1, host.server.getRequests().size());
    }

    /** A picture that cannot be read closes the screen as a cancel, instead of loading forever. */
    @Test
    public void unreadablePictureClosesAsCancel() throws Exception {
        Activity crop = host.open(new Intent(host.app, CropImageActivity.class).putExtra("info", new File(data.getRoot(), "none.jpg").getPath()));
        host.run(0.5);
        assertTrue(crop.isFinishing());
        assertEquals(1003, shadowOf(crop).getResultCode());
    }

    /** Taps the avatar row, picks the camera, and answers as the camera app does. */
    private Activity takePictureToCrop(Activity info) throws Exception {
        info.findViewById(R.id.rl_mty_user_info_head).performClick();
        PopupWindow menu = shadowOf(host.app).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.popup_tv_menu_one).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(Constants.PHOTO_WITH_CAMERA, camera.requestCode);
        // mImageFile is read by reflection because the picture must be written at the exact file
        // the info screen handed to the camera intent.
        Field shot = MtyUserInfoActivity.class.getDeclaredField("mImageFile");
        shot.setAccessible(true);
        // A 400x300 RGB image encoded as JPEG gives the crop screen a decodable picture under the
        // class's NATIVE graphics mode.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", (File) shot.get(info));
        // The data intent is null, so the info screen has to find the picture in its own file
        // rather than in the result.
        shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Activity crop = host.run(1);
        assertEquals(CropImageActivity.class, crop.getClass());
        // The crop screen receives the picture path in its "info" extra, the same key the
        // unreadable-picture test sets by hand.
        assertEquals(((File) shot.get(info)).getAbsolutePath(), crop.getIntent().getStringExtra("info"));
        return crop;
    }
}
