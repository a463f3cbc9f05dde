package com.bralebex.rpsc1st2ndgradeoldpaper;

import android.app.*;
import android.content.*;
import android.widget.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import stubs.Backend;

/**
 * Starts the app under Robolectric, its host here (README: mvn test -Dtest=StartApp): the backend
 * stand-in of stubs/ comes up and the launcher's intent starts the app; prints what Home shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity shown = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        ListView sections = shown.findViewById(R.id.section_list);
        System.out.println(shown.getLocalClassName() + " is up on its Home tab; backend at " + System.getProperty("api.base.url"));
        for (int i = 0; i < sections.getCount(); i++) System.out.println("  " + sections.getItemAtPosition(i));
    }
}
