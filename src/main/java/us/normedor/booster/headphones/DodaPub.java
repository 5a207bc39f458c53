/*
 * Puts ads and notices into an activity's screen: the constructor takes the root layout by id and
 * starts loading an interstitial, so it must run after the activity's content view is set.
 * ads_banner loads a banner into a given container. ads_interstitial counts its calls and records
 * whether closing the next ad should finish the activity; the ad listener reads that flag and then
 * loads a fresh ad. showCookies and showExitDialog both work on the root layout, one adding a
 * dismissable notice and the other posting a delayed confirm dialog.
 */
package us.normedor.booster.headphones;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Advertising of the activity: an AdMob banner, an interstitial, the cookie notice shown on the
 * root layout until it is accepted, and the exit dialog.
 */
public class DodaPub {
	
	public final static String BANNER_ID = "ca-app-pub-3940256099942544/6300978111";
	public final static String INTERSTITIAL_ID = "ca-app-pub-3940256099942544/1033173712";
	public final static String PREFERENCES = "doda_pub";
	public final static String COOKIES_ACCEPTED = "cookies_accepted";
	public final static String COOKIES_MESSAGE = "This app uses cookies to show ads. Tap here to ACCEPT.";
	
	Activity activity;
	RelativeLayout layout_root;
	InterstitialAd interstitial;
	
	// finish the activity once the interstitial is closed
	boolean exit = false;
	/**
	 * Counts every ads_interstitial call and is never reset: with n of 3 the ad can show on calls
	 * 3, 6, 9 and so on, and only if one is loaded then.
	 */
	int interstitial_cont = 0;
	
	public DodaPub(Activity activity, int root_id)
	{
		this.activity = activity;
		// findViewById gives null before the content view is set, and showCookies and
		// showExitDialog both use this layout.
		layout_root = activity.findViewById(root_id);
		
		interstitial = new InterstitialAd(activity);
		interstitial.setAdUnitId(INTERSTITIAL_ID);
		interstitial.setAdListener(new AdListener()
		{
			@Override
			public void onAdClosed()
			{
				if(exit)
				{
					// Reads the flag from the latest ads_interstitial call, even if that call
					// showed nothing.
					DodaPub.this.activity.finish();
				}
				// prepare the next one
				interstitial.loadAd(new AdRequest.Builder().build());
			}
		});
		interstitial.loadAd(new AdRequest.Builder().build());
	}
	
	public void ads_banner(int banner_id)
	{
		AdView banner = new AdView(activity);
		banner.setAdSize(AdSize.BANNER);
		banner.setAdUnitId(BANNER_ID);
		((ViewGroup) activity.findViewById(banner_id)).addView(banner);
		banner.loadAd(new AdRequest.Builder().build());
	}
	
	/**
	 * Shows the interstitial on every n-th call, when one is loaded.
	 */
	public void ads_interstitial(boolean exit, int n)
	{
		// Stored before the show check, so a call that shows no ad still decides what a later
		// close does.
		this.exit = exit;
		interstitial_cont++;
		// n must not be zero, because the modulo by zero throws ArithmeticException; an n of 1
		// asks for the ad on each call.
		if((interstitial_cont % n == 0)&&(interstitial.isLoaded()))
		{
			interstitial.show();
		}
	}
	
	public void showCookies()
	{
		final SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		// Defaults to false, so the notice appears on first run and on every launch until it is
		// tapped.
		if(preferences.getBoolean(COOKIES_ACCEPTED, false))
		{
			return;
		}
		
		final Button notice = new Button(activity);
		notice.setText(COOKIES_MESSAGE);
		notice.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The flag persists across launches, so later showCookies calls return at once;
				// the button is removed from the same layout it was added to.
				preferences.edit().putBoolean(COOKIES_ACCEPTED, true).apply();
				layout_root.removeView(notice);
			}
		});
		// With no layout rules, RelativeLayout places it at the top, full width, above the
		// children already there.
		layout_root.addView(notice, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
	}
	
	/**
	 * Asks after delay milliseconds whether to exit; YES finishes the activity, NO leaves it as it was.
	 */
	public void showExitDialog(int delay)
	{
		// The dialog is built only when the post runs on the main thread, delay milliseconds
		// later.
		layout_root.postDelayed(new Runnable()
		{
			public void run()
			{
				new AlertDialog.Builder(activity)
					.setMessage("Do you want to exit?")
					.setPositiveButton("YES", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							activity.finish();
						}
					})
					.setNegativeButton("NO", null)
					.show();
			}
		}, delay);
	}
}
