package com.solvelin.fxbk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvelin.fxbk.common.http.HttpClientUtils;
import com.solvelin.fxbk.common.http.HttpCollectXutilsClientUtils;
import com.solvelin.fxbk.common.http.HttpH5ClientUtils;
import com.solvelin.fxbk.common.http.HttpWxXutilsClientUtils;
import com.solvelin.fxbk.config.AppConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import apistub.ApiStubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric as a device would, against the API stand-in server (stubs/apistub):
 * starts the server, points the app's own clients at it, launches screens, lets the main looper run,
 * follows the screens the app opens, and describes or draws what is on screen.
 */
public class AppHost {

    private static final int STEP_MS = 50;

    public final ApiStubServer server;
    public final Application app = RuntimeEnvironment.getApplication();
    /** The screens opened and not finished, the current one first. */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<ActivityController<? extends Activity>>();
    /** The request code of each screen opened for a result; its result goes to the screen below it. */
    private final Map<Activity, Integer> requests = new HashMap<Activity, Integer>();

    /** Starts the stand-in server on dataFolder and sets the code's own settings to use it. */
    public AppHost(File dataFolder) throws IOException {
        // The app's preference holders keep the first context they get in a static field: a new
        // run starts, like a new install, with none.
        // So do ToastUtil's shared toasts.
        String[][] statics = {{"SharePre", "instance"}, {"SharePreHome", "instance"}, {"SharePrePermis", "instance"},
                {"SharePreCommon", "instance"}, {"ToastUtil", "mToast"}, {"ToastUtil", "mBigToast"}};
        for (String[] holder : statics) {
            try {
                Field field = Class.forName("com.solvelin.fxbk.utils." + holder[0]).getDeclaredField(holder[1]);
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        // The support FileProvider keeps the folders it resolved, and each test has other ones.
        try {
            Field paths = Class.forName("android.support.v4.content.FileProvider").getDeclaredField("sCache");
            paths.setAccessible(true);
            ((Map<?, ?>) paths.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        server = new ApiStubServer(dataFolder, 0);
        AppConfig.isDebug = true;
        HttpClientUtils.APP_HOST = server.getUrl();
        HttpCollectXutilsClientUtils.APP_HOST = server.getUrl();
        HttpWxXutilsClientUtils.APP_HOST = server.getUrl();
        HttpH5ClientUtils.APP_HOST = server.getUrl();
    }

    /** Opens the launcher activity the manifest names, as tapping the app icon does. */
    public Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Creates, starts and resumes the activity the intent names, on top of the current one. */
    public Activity open(Intent intent) {
        Activity top = current();
        if (top != null && top.isFinishing()) {
            close();
        } else if (top != null) {
            screens.peek().pause().stop();
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            screens.push(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
        return current();
    }

    /** The screen on top, or null when every screen has finished. */
    public Activity current() {
        return screens.isEmpty() ? null : screens.peek().get();
    }

    /**
     * Lets the main looper run for about the given time (in short steps with real sleeps between them,
     * so replies from other threads arrive), opening the screens the app starts and dropping the ones
     * it finishes.
     */
    public Activity run(double seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 1000 / STEP_MS; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(STEP_MS, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(app).getNextStartedActivity();
            Activity caller = current();
            ShadowActivity.IntentForResult request = caller == null ? null : shadowOf(caller).getNextStartedActivityForResult();
            if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                open(next);
                if (request != null && request.requestCode >= 0 && !caller.isFinishing()) {
                    requests.put(current(), request.requestCode);
                }
            } else if (next != null) {
                System.out.println("AppHost: intent for another app: " + next);
            }
            while (current() != null && current().isFinishing()) {
                if (close() != null) {
                    screens.peek().restart().resume().visible();
                }
            }
            Thread.sleep(STEP_MS);
        }
        return current();
    }

    /** Destroys the finishing top screen and hands its result, if it was asked for, to the screen below. */
    private Activity close() {
        Activity done = screens.pop().pause().stop().destroy().get();
        Integer requestCode = requests.remove(done);
        if (current() != null && requestCode != null) {
            shadowOf(current()).callOnActivityResult(requestCode, shadowOf(done).getResultCode(),
                    shadowOf(done).getResultIntent());
        }
        return current();
    }

    /** Screen class, its visible texts, the dialog or pop-up showing with its texts, the latest toast. */
    public String describe() {
        StringBuilder out = new StringBuilder();
        Activity top = current();
        out.append("screen: ").append(top == null ? "(none, the app has closed)" : top.getClass().getName()).append('\n');
        if (top != null) {
            out.append("texts: ").append(texts(top.getWindow().getDecorView())).append('\n');
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("dialog: ").append(dialog.getClass().getName()).append(' ')
                    .append(texts(dialog.getWindow().getDecorView())).append('\n');
        }
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            out.append("popup: ").append(popup.getClass().getName()).append(' ')
                    .append(texts(popup.getContentView())).append('\n');
        }
        out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        return out.toString();
    }

    /** The texts (or, when empty, the hints) of the visible TextViews, Buttons and EditTexts under view. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                texts.add(text.getText().toString());
            } else if (text.getHint() != null && text.getHint().length() > 0) {
                texts.add("[" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Draws the screen, with the dialog or pop-up showing over it, into a PNG file. */
    public File screenshot(File png) throws IOException {
        View screen = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            drawWindow(canvas, dialog.getWindow().getDecorView());
        }
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            drawWindow(canvas, popup.getContentView().getRootView());
        }
        png.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(png);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return png;
    }

    /** Draws a window's root view where its layout params place it, dimming behind it if asked. */
    private static void drawWindow(Canvas canvas, View root) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
        if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
            canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
        }
        Rect place = new Rect();
        Gravity.apply(params.gravity, root.getWidth(), root.getHeight(),
                new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), params.x, params.y, place);
        canvas.save();
        canvas.translate(place.left, place.top);
        root.draw(canvas);
        canvas.restore();
    }

    /** Stops the stand-in server. */
    public void stop() {
        server.stop();
    }
}
