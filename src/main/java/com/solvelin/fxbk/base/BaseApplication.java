/*
 * Application class that stores itself in a static field and starts SDKs only when a
 * privacy-agreement value is present in SharePrePermis. initSdk records the screen size, sets up
 * the image loader, copies channel and version values into AppConfig, and starts crash handling,
 * analytics and the other SDKs. initSdk and initImageLoader are public; BaseActivity calls
 * initImageLoader when the loader is not ready. The class also keeps a list of activities that
 * exit finishes, and it holds one logout dialog at application scope.
 */
package com.solvelin.fxbk.base;

import android.app.Activity;
import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.view.WindowManager;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.solvelin.fxbk.common.view.CommonDialog;
import com.solvelin.fxbk.config.AppConfig;
import com.solvelin.fxbk.utils.AppVersionUtil;
import com.solvelin.fxbk.utils.ChannelUtil;
import com.solvelin.fxbk.utils.CrashHandler;
import com.solvelin.fxbk.utils.LogUtil;
import com.solvelin.fxbk.utils.SharePrePermis;
import com.solvelin.fxbk.utils.UILImageLoader;
import com.kepler.jd.Listener.AsyncInitListener;
import com.kepler.jd.login.KeplerApiManager;
import com.mob.MobSDK;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.qiyukf.unicorn.api.SavePowerConfig;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import java.util.List;

public class BaseApplication extends MultiDexApplication {

    /**
     * Both are in pixels, set in initSdk, and stay 0 until it runs.
     */
    public static int screen_width;
    public static int screen_height;
    private List<Activity> activityList = new LinkedList<>();
    public static BaseApplication application;
    private CommonDialog mLoginOutDialog;

    public static BaseApplication getBaseApplication() {
        if (application == null) {
            application = new BaseApplication();
        }
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so static lookups made during SDK startup get this running instance.
        application = this;

        // Any non-empty stored value starts the SDKs. With no value, nothing below runs during
        // process start, and initSdk has to be called later.
        if(!TextUtils.isEmpty(SharePrePermis.getInstance(this).getValue("privacy_agreement", ""))) {
            initSdk();
        }

    }

    public void initSdk() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screen_width = wm.getDefaultDisplay().getWidth();
        screen_height = wm.getDefaultDisplay().getHeight();

        initImageLoader(this);
        //渠道号
        String channel = ChannelUtil.getChannelFromManifest(getApplicationContext());
        // Each AppConfig field keeps its existing value when its lookup returns null or an empty
        // string.
        if (!TextUtils.isEmpty(channel)) {
            AppConfig.APP_CHANNEL = channel;
        }
        //版本名
        String appversion = AppVersionUtil.getVersionName(this);
        if (!TextUtils.isEmpty(appversion)) {
            AppConfig.APP_VERSION = appversion;
        }
        //版本号
        String appversionCode = AppVersionUtil.getVersionCode(this);
        if (!TextUtils.isEmpty(appversionCode)) {
            AppConfig.APP_VERSIONCODE = appversionCode;
        }

        // In debug builds, neither this handler nor Umeng's uncaught-exception capture (see
        // initUmeng) is turned on.
        if (!AppConfig.isDebug) {
            CrashHandler.getInstance().init();
        }

        initUmeng();

        MobSDK.init(this);

        //阿里百川
        initAliBcSdk();

        //七鱼初始化
        Unicorn.init(this, "YOUR_QIYU_APP_KEY", ysfOptions(), new UILImageLoader());

        //京东
        initJdSdk();
    }

    /**
     * Startup runs asynchronously; both outcomes are only logged, and a failure is not retried.
     */
    private void initJdSdk() { final String appKey = "YOUR_JD_APP_KEY";
        final String appSecret = "YOUR_JD_APP_SECRET";
        //初始化
        KeplerApiManager.asyncInitSdk(this, appKey, appSecret, new AsyncInitListener() {
            @Override
            public void onSuccess() {
                LogUtil.e("myapp", "Jd 初始化 onSuccess ");
            }

            @Override
            public void onFailure() {
                LogUtil.e("myapp", "Jd 初始化 授权失败，请检查 lib 工程资源引用；包名,签名证书是否和注册一致");
            }
        });
    }

    private YSFOptions ysfOptions() {
        YSFOptions options = new YSFOptions();
        // Options are defaults except for an empty SavePowerConfig attached to them.
        options.savePowerConfig = new SavePowerConfig();
        return options;
    }

    private void initAliBcSdk() {
        AlibcTradeSDK.asyncInit(this, new AlibcTradeInitCallback() {
            @Override
            public void onSuccess() {
                LogUtil.e("myapp","alibaichuan=初始化成功");
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                LogUtil.e("myapp","alibaichuan=初始化失败,错误码="+errCode+" / 错误消息="+errMsg);
            }
        });
    }

    private void initUmeng() {
        MobclickAgent.setDebugMode(AppConfig.isDebug);
        MobclickAgent.openActivityDurationTrack(true);
        MobclickAgent.updateOnlineConfig(this); //啓用實時參數更新的
        MobclickAgent.setCatchUncaughtExceptions(!AppConfig.isDebug);
    }

    /**
     * 配置图片加载组件
     *
     * @param context
     */
    public void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        // Loader threads run two levels below normal priority, and each image is kept in memory at
        // one size only. Disk cache file names are MD5 hashes.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 50 MiB, that is 52,428,800 bytes.
        config.diskCacheSize(50 * 1024 * 1024);
        // LIFO loads the newest requests first, which favours the images most recently scrolled
        // into view.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);

        ImageLoader.getInstance().init(config.build());
    }


    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * Finishes each activity added through addActivity, then System.exit(0) ends the process.
     */
    public void exit() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        System.exit(0);
    }

    /**
     * Returns null until setLoginOutDialog is called.
     */
    public CommonDialog getLoginOutDialog() {
        return mLoginOutDialog;
    }

    public void setLoginOutDialog(CommonDialog loginOutDialog) {
        mLoginOutDialog = loginOutDialog;
    }
}
