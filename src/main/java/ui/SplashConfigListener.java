package ui;

import app.render.od0;

import geeks.appz.guestlist.splash.SplashActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the remote splash configuration once and always ends by calling onConfigLoaded, whether
 * the read succeeded, partly failed or was cancelled.
 */
public final class SplashConfigListener implements rc.n_2 {
    public final rc.d_2 reference;
    public final SplashActivity.ConfigCallback callback;

    public SplashConfigListener(rc.d_2 reference, SplashActivity.ConfigCallback callback) {
        this.reference = reference;
        this.callback = callback;
    }

    @Override
    public final void b(od0 dataHolder) {
        try{
            // Detaches itself first, so later changes to the data do not call this listener again.
            reference.b(this);
            // "config" is a comma separated list; the first value is only validated
            String configStr = ((HashMap<String, String>) dataHolder.e()).get("config");
            // Needs at least three numeric values; fewer values or a non-number jumps to the outer
            // catch and leaves the version codes untouched. Example: "3,10,16" sets the minimum
            // version code 10 and the latest 16.
            String [] configValues = configStr.split(",");
            int t_splash_duration = Integer.parseInt(configValues[0]);
            ExcelExporter.minVersionCode = Integer.parseInt(configValues[1]);
            ExcelExporter.latestVersionCode = Integer.parseInt(configValues[2]);


            // Problems in the app list are swallowed separately so the version codes already set are kept.
            try {
                HashMap<String, HashMap<String, String>> moreApps = (HashMap<String, HashMap<String, String>>) ((HashMap<String, Object>) dataHolder.e()).get("apps");
                if(moreApps != null && !moreApps.isEmpty()) {
                    if(MoreAppsHolder.moreApps == null)
                        MoreAppsHolder.moreApps = new ArrayList<>();
                    AppInfo appInfo;
                    for (Map.Entry<String, HashMap<String, String>> more : moreApps.entrySet()){
                        appInfo = new AppInfo();
                        appInfo.key = more.getKey();
                        if(more.getValue() != null) {
                            appInfo.description = more.getValue().get("d");
                            appInfo.imageUrl = more.getValue().get("t");
                            appInfo.id = more.getValue().get("id");
                        }
                        // Entries are appended to the shared list, so repeated loads add
                        // duplicates.
                        MoreAppsHolder.moreApps.add(appInfo);

                    }
                }
            }catch(Exception ignore){
            }

            callback.onConfigLoaded();
        }catch(Exception e){
            e.getMessage();
            callback.onConfigLoaded();
        }
    }

    @Override
    public final void a(rc.a_2 error) {
        callback.onConfigLoaded();
        error.b().toString();
    }
}
