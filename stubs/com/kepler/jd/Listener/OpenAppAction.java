// Stand-in for JD Kepler's OpenAppAction: progress of opening a URL in the JD app.
package com.kepler.jd.Listener;

public interface OpenAppAction {

    void onStatus(int status, String url);
}
