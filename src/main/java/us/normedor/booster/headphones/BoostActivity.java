/*
 * Drives a two-panel screen and a timed volume boost. The show_ methods hide every panel through
 * hide_layouts, reveal one, and record its key in display_layout, which onBackPressed reads to
 * choose between returning to the title and offering the exit dialog. boost_volume disables its
 * button, opens a progress dialog and starts a worker thread that sleeps through a fixed schedule,
 * posting boost_state ten times to the UI thread to step the dialog's message. The worker then
 * posts increaseVolume, which raises seven audio streams to their maximum and shows a result
 * dialog whose buttons re-enable bt_app.
 */
package us.normedor.booster.headphones;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;

public class BoostActivity extends Activity {
	
	// advertising entities
		DodaPub doda;
		
		//Layers
		RelativeLayout layout_title;
		RelativeLayout layout_app;
		RelativeLayout layout_configuration;
		RelativeLayout layout_instructions;
		
		//objects
		TextView tv_title1;
		Button bt_start;
		TextView tv_app1;
		TextView tv_app2;
		Button bt_app;
		
		//String var
		String display_layout=TITLE_ID;
		/**
		 * Panel keys held in display_layout; onBackPressed compares them with equals, so they must
		 * stay distinct.
		 */
		public final static String TITLE_ID = "TITLE";
		public final static String APP_ID = "APP";
		public final static String CONFIGURATION_ID = "CONFIGURATION";
		public final static String INSTRUCTIONS_ID = "INSTRUCTIONS";
		
		/**
		 * Progress texts shown in order by boost_state, MESSAGE_n appearing when boost_state_cont
		 * is n.
		 */
		public final static String MESSAGE_0 = "Accesing system sound..";
		public final static String MESSAGE_1 = "Analyzing sound settings..";
		public final static String MESSAGE_2 = "Getting sound channels..";
		public final static String MESSAGE_3 = "Boost Voice Call volume..";
		public final static String MESSAGE_4 = "Boost Notification volume..";
		public final static String MESSAGE_5 = "Boost Multimedia volume..";
		public final static String MESSAGE_6 = "Boost Alarm volume..";
		public final static String MESSAGE_7 = "Boost System volume..";
		public final static String MESSAGE_8 = "Finalizing..";
		public final static String MESSAGE_9 = "Done!";
		
		/**
		 * Set by boost_volume and cleared by its worker thread; while true, onBackPressed leaves
		 * the app panel in place.
		 */
		boolean working = false;
		/**
		 * Next boost step to show; boost_state increments it, and the worker resets it to 0 after
		 * the last step so a later boost starts again at MESSAGE_0.
		 */
		int boost_state_cont = 0;
		int exit_cont = 0;
		
		//proces dialog
		ProgressDialog boost_dialog;
		
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boost);
        
        // link all the entities to the objects
        tv_title1 = findViewById(R.id.title_tv);
        bt_start = findViewById(R.id.title_bt);
        tv_app1 = findViewById(R.id.app_tv1);
        tv_app2 = findViewById(R.id.app_tv2);
        bt_app = findViewById(R.id.app_bt);
        
        // Only the title and app panels are looked up here; the configuration and instructions
        // fields stay null, so hide_layouts and their show_ methods skip them.
        layout_title = findViewById(R.id.rl_title);
        layout_app = findViewById(R.id.rl_app);
        
        // set the main font
		Typeface tface = Typeface.createFromAsset(getAssets(), "app_font/font.ttf");  
		tv_title1.setTypeface(tface);
		bt_start.setTypeface(tface);
		tv_app1.setTypeface(tface);
		tv_app2.setTypeface(tface);
		bt_app.setTypeface(tface);
		
		// The three text views get the same top-to-bottom white-to-gray gradient through
		// setGradient.
		setGradient(tv_title1, Color.WHITE, Color.GRAY);
		setGradient(tv_app1, Color.WHITE, Color.GRAY);
		setGradient(tv_app2, Color.WHITE, Color.GRAY);
        
  	// initialize ads
  	doda = new DodaPub(this, R.id.rl_root);
  	// set banner
  	doda.ads_banner(R.id.banner_admob);
  	
  	// show cookies message
 		doda.showCookies();
        
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.boost, menu);
        // Returning true lets the inflated menu be displayed.
        return true;
    }
    
    
    //The Activity's back key is pressed 
    @Override
    public void onBackPressed() 
    {	  
	// Three outcomes: the app panel with no boost running returns to the title; the title panel
	// shows an interstitial and then the exit dialog; any other case, including the app panel
	// during a boost, ignores the key.
	if((display_layout.equals(APP_ID))&&(!working))
	{
		show_title(null);
	}
	else
	{
		if(display_layout.equals(TITLE_ID))
		{
			//show exit_dialog
			doda.ads_interstitial(false, 1);
			doda.showExitDialog(450);
		}
	}
    }
    
    @Override
    protected void onPause() 
    {
        super.onPause();
        // Paired with activateApp in onResume, so every resume is matched by a deactivate on the
        // next pause.
        AppEventsLogger.deactivateApp(this);
    }
    
    @Override
    protected void onResume() 
    {
        super.onResume();
        AppEventsLogger.activateApp(this);
    }
    
    @Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop() 
	{
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		// A boost still running outlives this activity; its progress dialog must not leak.
		if(boost_dialog != null)
		{
			boost_dialog.dismiss();
		}
		super.onDestroy();
	}
    
    public void start_click(View v)
    {
    	//Ads
    	doda.ads_interstitial(false, 1);
    	
    	// The view is passed through unchanged; show_app does not read it.
    	show_app(v);
    }
    
    public void show_app(View v)
    {
    	// Like every show_ method, does nothing when its panel field is null, leaving the current
    	// panel and display_layout as they were.
    	if(layout_app != null)
    	{
        	// Hiding all panels first leaves exactly one visible afterwards.
        	hide_layouts();
    		layout_app.setVisibility(View.VISIBLE);
    		display_layout = APP_ID;
    	}
    }
    
    public void show_title(View v)
	{
		if(layout_title != null)
		{
	    	hide_layouts();
			layout_title.setVisibility(View.VISIBLE);
			display_layout = TITLE_ID;
		}
	}
    
    public void show_configuration(View v)
	{
		if(layout_configuration != null)
		{
	    	hide_layouts();
	    	layout_configuration.setVisibility(View.VISIBLE);
			display_layout = CONFIGURATION_ID;
		}
	}
    
    public void show_instructions(View v)
	{
		if(layout_instructions != null)
		{
	    	hide_layouts();
	    	layout_instructions.setVisibility(View.VISIBLE);
	    	display_layout = INSTRUCTIONS_ID;
		}
	}
    
    /**
     * Each panel is null-checked on its own, so a missing one does not stop the others from being
     * hidden.
     */
    private void hide_layouts()
	{
		if(layout_title != null)
		{
			layout_title.setVisibility(View.GONE);
		}
		if(layout_app != null)
		{
			layout_app.setVisibility(View.GONE);
		}
		if(layout_configuration != null)
		{
			layout_configuration.setVisibility(View.GONE);
		}
		if(layout_instructions != null)
		{
			layout_instructions.setVisibility(View.GONE);
		}
	}
    
    public void boost_volume(View v)
    {
    	working = true;
    	// Disabling the clicked view stops a second tap from starting another worker that would
    	// advance boost_state_cont alongside the first.
    	v.setEnabled(false);
    	
    	// The final true makes the dialog's progress indeterminate, so only its message changes
    	// between steps.
    	boost_dialog= ProgressDialog.show(BoostActivity.this, "Boosting..", "Starting Volume Booster..", true);
		// Not cancelable, so the dialog stays up for the whole schedule.
		boost_dialog.setCancelable(false);
		boost_dialog.setIcon(R.drawable.volume_icon50);
		
		// Sleeping happens on this worker thread so the UI thread stays free; each view change is
		// posted back with runOnUiThread.
		new Thread(new Runnable()
		{
			public void run()
			{
				//animate process dialog
				try
				{
					// Ten steps spaced 1860, 2000, 2540, 2200, five times 1450, and 1800 ms, plus
					// a closing 500 ms: about 18.15 s in all before the dialog closes.
					Thread.sleep(1860);
					runOnUiThread(boost_state);
					
					Thread.sleep(2000);
					runOnUiThread(boost_state);
				
					Thread.sleep(2540);
					runOnUiThread(boost_state);
				
					Thread.sleep(2200);
					runOnUiThread(boost_state);
					
					Thread.sleep(1450);
					runOnUiThread(boost_state);
					
					Thread.sleep(1450);
					runOnUiThread(boost_state);
					
					Thread.sleep(1450);
					runOnUiThread(boost_state);
					
					Thread.sleep(1450);
					runOnUiThread(boost_state);
					
					Thread.sleep(1450);
					runOnUiThread(boost_state);
					
					Thread.sleep(1800);
					runOnUiThread(boost_state);
					// Keeps the Done! message on screen briefly before the dialog goes away.
					Thread.sleep(500);
				}
				catch (Exception e)
				{
				}
				
				// Any exception during the schedule, such as an interrupt, skips the remaining
				// steps but still reaches these lines, so the dialog closes and the volumes are
				// raised; the counter and working flag are reset only after increaseVolume has
				// been posted.
				boost_dialog.dismiss();
				runOnUiThread(increaseVolume);
				boost_state_cont = 0;
				working = false;
			}
		}).start();
    }
    
    //show the next boost step message in the progress dialog
  	private Runnable boost_state = new Runnable() {

  		@Override
  		public void run() 
  		{
  			// Stays empty for a count outside 0 to 9.
  			String message = "";
  	
  				// Example: on the third post the counter is 2, so MESSAGE_2 is shown and the
  				// counter becomes 3; the tenth post shows MESSAGE_9 and leaves it at 10 until the
  				// worker resets it.
  				if(boost_state_cont == 0)
  				{
  					message = MESSAGE_0;
  				}
  				else
  				{
  					if(boost_state_cont == 1)
  					{
  						message = MESSAGE_1;
  					}
  					else
  					{
  						if(boost_state_cont == 2)
  						{
  							message = MESSAGE_2;
  						}
  						else
  						{
  							if(boost_state_cont == 3)
  							{
  								message = MESSAGE_3;
  							}
  							else
  							{
  								if(boost_state_cont == 4)
  								{
  									message = MESSAGE_4;
  								} 
  								else
  								{
  									if(boost_state_cont == 5)
  									{
  										message = MESSAGE_5;
  									}
  									else
  									{
  										if(boost_state_cont == 6)
  										{
  											message = MESSAGE_6;
  										}
  										else
  										{
  											if(boost_state_cont == 7)
  											{
  												message = MESSAGE_7;
  											}
  											else
  											{
  												if(boost_state_cont == 8)
  												{
  													message = MESSAGE_8;
  												}
  												else
  												{	
  													if(boost_state_cont == 9)
  													{
  														message = MESSAGE_9;
  													}
  												}
  											}
  										}
  									}
  								}
  							}
  						}
  					}
  				}
  			boost_dialog.setMessage(message);
  			boost_state_cont++;
  		}
  	};
  	
  	//increase volume of the device
  	private Runnable increaseVolume = new Runnable() {

  		@Override
  		public void run() 
  		{
  			// Runs on the UI thread, posted by the boost worker once its schedule ends.
  			AudioManager am =
  			        (AudioManager)getSystemService(Context.AUDIO_SERVICE);
  			
  			//increase current music_volume
  			int cur_volume_music = am.getStreamVolume(AudioManager.STREAM_MUSIC);
  			//get the max volume
  			int max_volume_music = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
  			
  			// Logs the music stream's current and maximum levels before the change; the current
  			// level is used only here.
  			Log.d("VOL2","OOOO "+cur_volume_music+" "+max_volume_music);
  			// Each stream is set straight to its own maximum, read just before, with flags 0 so
  			// neither FLAG_SHOW_UI nor FLAG_PLAY_SOUND is requested.
  			am.setStreamVolume(
  					AudioManager.STREAM_MUSIC,
  					max_volume_music,
  					0);
  			
  			// Ring, alarm, notification, DTMF, system and voice-call streams follow the same
  			// read-max-then-set pattern, each with its own maximum.
  			int max_volume_ring = am.getStreamMaxVolume(AudioManager.STREAM_RING);
  			
  			am.setStreamVolume(
  					AudioManager.STREAM_RING,
  					max_volume_ring,
  					0);
  			
  			int max_volume_alarm = am.getStreamMaxVolume(AudioManager.STREAM_ALARM);
  			
  			am.setStreamVolume(
  					AudioManager.STREAM_ALARM,
  					max_volume_alarm,
  					0);
  			
  			int max_volume_notification = am.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
  			
  			am.setStreamVolume(
  					AudioManager.STREAM_NOTIFICATION,
  					max_volume_notification,
  					0);
  			
  			int max_volume_dtmf = am.getStreamMaxVolume(AudioManager.STREAM_DTMF);
  			
  			am.setStreamVolume(
  					AudioManager.STREAM_DTMF,
  					max_volume_dtmf,
  					0);
  			
  			int max_volume_system = am.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
  			
  			am.setStreamVolume(
  					AudioManager.STREAM_SYSTEM,
  					max_volume_system,
  					0);
  			
  			int max_volume_voice_call = am.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
  			
  			am.setStreamVolume(
  					AudioManager.STREAM_VOICE_CALL,
  					max_volume_voice_call,
  					0);

  		    // A destroyed activity (rotated or left during the boost) has no window for the dialog.
  		    if(isDestroyed())
  		    {
  		    	return;
  		    }
  		    
  		    AlertDialog.Builder builder = new AlertDialog.Builder(BoostActivity.this);
  		    
  		    // Not cancelable, so the user must pick one of the two buttons, and both re-enable
  		    // bt_app.
  		    builder.setMessage("Volume increased about 21%. All sound channels set to MAXIMUM volume.\n\nPlease RATE with 5 stars!")
  		       .setCancelable(false)
  		       .setTitle("SUCCESS!")
  		       .setPositiveButton("YES", new DialogInterface.OnClickListener() {
  		           // Opens the store listing for this package, then re-enables bt_app whether or
  		           // not a handler was found.
  		           public void onClick(DialogInterface dialog, int id) {
  		        	 //rate App
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// The market: scheme opens this package's store listing in whatever app
						// handles it; with no such app nothing opens.
						intent.setData(Uri
								.parse("market://details?id=" + getApplicationContext().getPackageName()));
						try
						{
							startActivity(intent);
						}
						catch (ActivityNotFoundException e)
						{
						}
						//enable button again
						bt_app.setEnabled(true);
  		           }
  		       })
  		       .setNegativeButton("no", new DialogInterface.OnClickListener() {
  		           // Declining shows an interstitial before re-enabling bt_app.
  		           public void onClick(DialogInterface dialog, int id) {
  		        	 //Ads
  		    		doda.ads_interstitial(false, 1);
  		    		//enable button again
  		    		bt_app.setEnabled(true);
  		           }
  		       })
  		       .setIcon(R.drawable.success);
  		    
  		    AlertDialog alert = builder.create();
  		    alert.show();
  		  // getButton is read after show(), since the button views exist only once the dialog is
  		  // shown; before that it returns null.
  		  Button no_button = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
  		    no_button.setTextColor(Color.parseColor("#444444"));
  		    no_button.setBackgroundColor(Color.parseColor("#646464"));

  			
  		}
  	};
  	
  	/**
  	 * Fills the text with a vertical gradient from color_ini at y 0 to color_end at y 50 px in the
  	 * paint's coordinates; CLAMP keeps color_end below 50, so text at y 25 is an even blend of the
  	 * two.
  	 */
  	private void setGradient(TextView textView, int color_ini, int color_end)
    {
        Shader textShader=new LinearGradient(0, 0, 0, 50,
                new int[]{color_ini,color_end},
                new float[]{0, 1}, Shader.TileMode.CLAMP);
      
        textView.getPaint().setShader(textShader);
    }
}
