/*
 * Starts the Flurry agent when Android creates this application, before any of its activities.
 */
package us.normedor.booster.headphones;

import android.app.Application;

import com.flurry.android.FlurryAgent;

public class App extends Application
{
	@Override
    public void onCreate() 
	{
       super.onCreate();
       // Initialize Flurry monitor service
       FlurryAgent.init(this, "FLURRY_API_KEY");
	}
}
