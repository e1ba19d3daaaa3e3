package com.solvelin.fxbk;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start (see README): starts the API stand-in server on stubs/apidata (or -Ddata=folder), runs the
 * app from its launcher (or opens -Dscreen=class with -Dextras=key=value,... as the app's web bridge
 * can), lets it run -Dseconds=N (default 5), prints what is on screen and writes target/start.png.
 * Its name is outside surefire's default test patterns, so only -Dtest=StartApp runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost(new File(System.getProperty("data", "stubs/apidata")));
        try {
            String screen = System.getProperty("screen", "");
            if (screen.isEmpty()) {
                host.launch();
            } else {
                Intent intent = new Intent(host.app, Class.forName(screen));
                for (String extra : System.getProperty("extras", "").split(",")) {
                    if (extra.contains("=")) {
                        intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
                    }
                }
                host.open(intent);
            }
            host.run(Double.parseDouble(System.getProperty("seconds", "5")));
            System.out.print(host.describe());
            for (apistub.ApiStubServer.Request request : host.server.getRequests()) {
                System.out.println("request: " + request);
            }
            if (host.current() != null) {
                System.out.println("picture: " + host.screenshot(new File("target/start.png")).getAbsolutePath());
            }
        } finally {
            host.stop();
        }
    }
}
