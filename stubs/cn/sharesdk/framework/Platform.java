// Stand-in for ShareSDK's Platform: no share or sign-in client can be reached from here, so
// share() and authorize() end in onError ("client not installed") on the main thread.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public class Platform {

    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_WXMINIPROGRAM = 11;

    private static final int ACTION_AUTHORIZING = 1;
    private static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The flag is ignored here; in ShareSDK it turns off sign-in through the installed client app.
     */
    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        reportError(ACTION_SHARE);
    }

    public void authorize() {
        reportError(ACTION_AUTHORIZING);
    }

    public void removeAccount(boolean removeCookie) {
    }

    public PlatformDb getDb() {
        return new PlatformDb();
    }

    private void reportError(final int action) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onError(Platform.this, action, new Throwable(name + " client is not installed"));
            }
        });
    }

    /**
     * Each setter drops its value in this stub, whereas ShareSDK's ShareParams keep them for the
     * share call.
     */
    public static class ShareParams {
        public void setTitle(String title) {
        }

        public void setText(String text) {
        }

        public void setUrl(String url) {
        }

        public void setTitleUrl(String titleUrl) {
        }

        public void setImageUrl(String imageUrl) {
        }

        public void setSite(String site) {
        }

        public void setSiteUrl(String siteUrl) {
        }

        public void setShareType(int shareType) {
        }

        public void setWxUserName(String wxUserName) {
        }

        public void setWxPath(String wxPath) {
        }

        public void setWxWithShareTicket(boolean wxWithShareTicket) {
        }

        public void setWxMiniProgramType(int wxMiniProgramType) {
        }
    }
}
