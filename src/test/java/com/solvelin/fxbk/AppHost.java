package com.solvelin.fxbk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solvelin.fxbk.common.http.HttpClientUtils;
import com.solvelin.fxbk.common.http.HttpCollectXutilsClientUtils;
import com.solvelin.fxbk.common.http.HttpH5ClientUtils;
import com.solvelin.fxbk.common.http.HttpWxXutilsClientUtils;
import com.solvelin.fxbk.config.AppConfig;
import com.solvelin.fxbk.module.main.ui.MainActivity;
import com.solvelin.fxbk.utils.SharePre;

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
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import apistub.ApiStubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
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
    /** The folder the stand-in serves its replies from. */
    public final File data;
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
        data = dataFolder;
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

    /** Stores the file the stand-in serves for path: <data folder>/path.json. */
    public void put(String path, byte[] bytes) throws IOException {
        File file = new File(data, path + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
    }

    /** Stores the stand-in's reply for path as is, but with ' for " (JSON that is easier to write in Java). */
    public void put(String path, String json) throws IOException {
        put(path, json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
    }

    /** Stores the stand-in's reply for path in the app's envelope; an empty data is sent as "". */
    public void reply(String path, int code, String message, String data) throws IOException {
        put(path, ("{\"code\":" + code + ",\"message\":\"" + message + "\",\"token_id\":\"\",\"data\":"
                + (data.isEmpty() ? "\"\"" : data) + "}").getBytes(StandardCharsets.UTF_8));
    }

    /** Stores a code 0 reply for path with this data. */
    public void reply(String path, String data) throws IOException {
        reply(path, 0, "", data);
    }

    /** The sample start data (stubs/apidata), with one more home channel put first. */
    public void homeFeedWithChannel(String channel) throws IOException {
        for (String path : new String[] {"WeiXinMiniPro/GlobalSettings", "Alimama/GetProductOptimizationList", "WeiXinMiniPro/IndexPagePostNoToken"}) {
            String json = new String(Files.readAllBytes(new File("stubs/apidata/" + path + ".json").toPath()), StandardCharsets.UTF_8);
            put(path, json.replaceFirst("\"channelTypes\": \\[", "\"channelTypes\": [" + channel + ",").getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A host serving, from folder, a copy of the sample replies in stubs/apidata that a test may change. */
    public static AppHost onSampleData(File folder) throws IOException {
        copy(new File("stubs/apidata"), folder);
        return new AppHost(folder);
    }

    /** Copies the files and folders in from into to. */
    public static void copy(File from, File to) throws IOException {
        for (File f : from.listFiles()) {
            File t = new File(to, f.getName());
            if (f.isDirectory()) {
                t.mkdirs();
                copy(f, t);
            } else {
                Files.copy(f.toPath(), t.toPath());
            }
        }
    }

    /** Sets what a login stores: the token, and profile flags that need no completing. */
    public void login(String token) {
        SharePre.getInstance(app).setValue("iss_login", true).setValue("token_id", token)
                .setValue("is_area_all", "0").setValue("is_kingdom_all", "0");
    }

    /** The latest request to path ("A/B" or "/A/B"), or null. */
    public ApiStubServer.Request last(String path) {
        ApiStubServer.Request found = null;
        for (ApiStubServer.Request r : server.getRequests()) {
            if (r.path.equals(path.startsWith("/") ? path : "/" + path)) {
                found = r;
            }
        }
        return found;
    }

    /** The parameters of the latest request to path, which must have been made. */
    public Map<String, String> sent(String path) {
        ApiStubServer.Request found = last(path);
        assertNotNull("no request to " + path, found);
        return found.params;
    }

    /** How many requests went to path ("A/B" or "/A/B"). */
    public int count(String path) {
        int n = 0;
        for (ApiStubServer.Request r : server.getRequests()) {
            n += r.path.equals(path.startsWith("/") ? path : "/" + path) ? 1 : 0;
        }
        return n;
    }

    /** The values of these parameters (names separated by spaces) in the latest request to path. */
    public String got(String path, String names) {
        Map<String, String> params = sent(path);
        StringJoiner values = new StringJoiner(" ");
        for (String n : names.split(" ")) values.add(String.valueOf(params.get(n)));
        return values.toString();
    }

    /** Checks the request's parameters, given as name, value, name, value... */
    public static void assertParams(ApiStubServer.Request request, String... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            assertEquals(request.toString(), pairs[i + 1], request.params.get(pairs[i]));
        }
    }

    /** b_sign is the MD5 of "key_value" pairs, keys in ASCII order, joined by "&" (b_app_key is not sent). */
    public static void assertSigned(Map<String, String> sent, String... own) throws Exception {
        List<String> keys = new ArrayList<String>(Arrays.asList("b_app_id", "b_token_id", "b_timestamp", "b_nonce", "b_version",
                "b_device_id", "b_app_key"));
        keys.addAll(Arrays.asList(own));
        Collections.sort(keys);
        StringBuilder source = new StringBuilder();
        for (String key : keys) {
            String value = key.equals("b_app_key") ? HttpClientUtils.getAppKeyValue() : sent.get(key);
            source.append(source.length() == 0 ? "" : "&").append(key).append('_').append(value == null ? "" : value);
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest(source.toString().getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), sent.get("b_sign").toLowerCase());
    }

    /** The next screen the app started, which must be of this class. */
    public Intent next(Class<?> screen) {
        Intent in = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), in.getComponent().getClassName());
        return in;
    }

    /** Opens the main screen, then taps its "my" tab and lets the app run for the given seconds. */
    public Activity openMyTab(double seconds) throws InterruptedException {
        open(new Intent(app, MainActivity.class));
        run(0.5);
        return click(R.id.main_rl_menu_my, seconds);
    }

    /** Confirms the date pop-up showing, then lets the app run for the given seconds. */
    public Activity pickDate(double seconds) throws InterruptedException {
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.pop_select_data_tv_finish).performClick();
        return run(seconds);
    }

    /** The current screen's root view. */
    public View root() {
        return current().getWindow().getDecorView();
    }

    /** The edit field with this id on the current screen. */
    public EditText edit(int id) {
        return (EditText) current().findViewById(id);
    }

    /** The text of the view with this id on the current screen. */
    public String text(int id) {
        return text(current(), id);
    }

    /** The text of the TextView. */
    public static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** The text of the view with this id on the screen. */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The view with this id on the current screen: the first one shown (fragments share ids), else findViewById's. */
    public View shown(int id) {
        View view = find(root(), v -> v.getId() == id && v.isShown());
        return view != null ? view : current().findViewById(id);
    }

    /** Taps the view, then lets the app run for the given seconds. */
    public Activity tap(View view, double seconds) throws InterruptedException {
        view.performClick();
        return run(seconds);
    }

    /**
     * Touches the window, as a finger does, at the middle of the shown view with this id (scrolled into
     * sight first), so that a view drawn over it takes the touch; then lets the app run.
     */
    public Activity touch(int id, double seconds) throws InterruptedException {
        View view = shown(id);
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return run(seconds);
    }

    /** Taps the shown view with this id (see shown), then lets the app run for the given seconds. */
    public Activity clickShown(int id, double seconds) throws InterruptedException {
        return tap(shown(id), seconds);
    }

    /** The list row (direct child of the list) that shows this text. */
    public ViewGroup rowOf(String text) {
        View view = byText(root(), text);
        while (!(view.getParent() instanceof AbsListView)) {
            view = (View) view.getParent();
        }
        return (ViewGroup) view;
    }

    /** Taps the view with this id on the current screen, then lets the app run for the given seconds. */
    public Activity click(int id, double seconds) throws InterruptedException {
        return tap(current().findViewById(id), seconds);
    }

    /** The text on the clipboard. */
    public String clipboard() {
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        return clip.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** The latest toast's text, also of a toast with its own text view. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast.getView() instanceof TextView) {
            return ((TextView) toast.getView()).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts of the dialog showing (after the looper has run), or "(none)". */
    public static String dialogTexts() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()).toString() : "(none)";
    }

    /** The rows of the screen's pull-to-refresh list (R.id.common_lv_content), without its header. */
    public static ListAdapter rows(Activity page) {
        ListAdapter adapter = ((PullToRefreshListView) page.findViewById(R.id.common_lv_content)).getRefreshableView().getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** The first view under view, depth first, that matches. */
    public static View find(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first view under view that shows exactly this text. */
    public static View find(View view, String text) {
        return find(view, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    /** The first view under view that shows exactly this text and is on screen. */
    public static View byText(View view, String text) {
        return find(view, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown());
    }

    /** The first visible text under view containing s (not looking into views that are not visible). */
    public static View containing(View v, String s) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(s)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = containing(((ViewGroup) v).getChildAt(i), s);
            if (f != null) return f;
        }
        return null;
    }

    /** Taps the view in the dialog that shows exactly this text. */
    public static void click(Dialog dialog, String text) {
        View view = find(dialog.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" in " + texts(dialog.getWindow().getDecorView()), view);
        view.performClick();
    }

    /** Taps the view showing exactly this text (or its nearest clickable parent). */
    public static void click(View root, String text) {
        press(find(root, text), text);
    }

    /** Taps the first visible text containing s (through its nearest clickable ancestor). */
    public static void tap(View root, String s) {
        press(containing(root, s), s);
    }

    /** Taps the first visible text on the screen containing s (through its nearest clickable ancestor). */
    public static void tap(Activity a, String s) {
        tap(a.getWindow().getDecorView(), s);
    }

    private static void press(View view, String text) {
        assertNotNull("no view shows " + text, view);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The visible texts of the screen, as one string. */
    public static String texts(Activity a) {
        return texts(a.getWindow().getDecorView()).toString();
    }

    /** Stops the stand-in server. */
    public void stop() {
        server.stop();
    }
}
