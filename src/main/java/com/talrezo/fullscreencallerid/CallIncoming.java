/*
 * Shows a full-screen call screen for an incoming or ongoing call, driven by telephony call-state
 * callbacks. onCreate binds the views, saves the ringer mode, fills the caller's number and
 * contact name from the "number" extra and registers CallStateListener. On off-hook the listener
 * swaps the accept row for the in-call controls. On idle it restores audio, re-enables the
 * keyguard and finishes. Accept sends a headset-hook key event and starts a Handler-driven
 * duration timer, while decline, the quick replies and the reminder options all end the call
 * through endCall, and back presses close whichever option panel is open.
 */
package com.talrezo.fullscreencallerid;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.telephony.ITelephony;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.talrezo.fullscreencallerid.Commonclasses.AdManager;
import com.talrezo.icallscreenchanger.R;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class CallIncoming extends Activity {
	TextView durationView;
	ImageView declineButton, acceptButton, answeredDeclineButton;
	ImageView messageIcon,reminderIcon;
	LinearLayout inCallLayout, acceptLayout,msg1Layout,msg2Layout,msg3Layout,min5Layout,min10Layout,min30Layout,min45Layout;
	CallStateListener callStateListener;
	TelephonyManager telephonyManager;
	ImageView speakerButton, muteButton, addCallButton, contactButton;
    FrameLayout remindMeFrame,messageFrame;
    TextEffect incomingName,incomingNumber;
    TextView msg1Text,msg2Text,msg3Text,messageText,cancelButton,reminderCancelButton;
    /**
     * Caller number from the "number" extra in onCreate, and it stays null if that extra is
     * absent. The ringing callback shows a newer number but does not store it here, so the
     * reminder rows and the SMS replies use this value.
     */
    String number = "";
    /**
     * Panel flags kept as the strings "1" (shown) and "0" (hidden). onBackPressed reads them to
     * pick which panel to close, and only onBackPressed resets them to "0".
     */
    String messagePanelShown="0";
    String reminderPanelShown="0";
    /**
     * Ringer mode read in onCreate, before any toggle here touches audio, and written back when
     * the call goes idle.
     */
    int ringerMode;
	/**
	 * Queries the contacts PhoneLookup filter URI for phoneNumber and takes the display name of
	 * the first row. It returns null when the query gives no cursor or no row. Callers here call
	 * it twice on a match, once to test for null and once to read the name, so each lookup runs
	 * two queries.
	 */
	public static String findContactName(Context context, String phoneNumber) {
	    ContentResolver cr = context.getContentResolver();
	    Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
	    Cursor cursor = cr.query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
	    if (cursor == null) return null;
	    String contactName = null;
	    if(cursor.moveToFirst()) contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
	    if(cursor != null && !cursor.isClosed()) cursor.close();
	    return contactName;
	}
	
	/**
	 * Created while the activity is built on the main thread, so timerTask runs on that thread and
	 * may write to durationView.
	 */
	private Handler handler = new Handler();
	/**
	 * startTime is the uptime when Accept was pressed, and elapsed and totalTime are recomputed
	 * from it on each timer run, with totalTime being pausedTime plus elapsed.
	 */
	private long startTime = 0L;
	private long elapsed = 0L;
	private long pausedTime = 0L;
	private long totalTime = 0L;

	/**
	 * Derives the duration from uptime on each run instead of counting ticks, so a late run never
	 * makes the display drift. It then reposts itself and keeps running until removeCallbacks on
	 * idle, on destroy or on a failed answer.
	 */
	private Runnable timerTask = new Runnable() {
		@Override
		public void run() {
			//Update the UI
			elapsed = SystemClock.uptimeMillis() - startTime;
			totalTime = pausedTime + elapsed;
			// Example: a totalTime of 125400 ms gives 125 seconds, so 2 minutes and 5 seconds,
			// shown as "02:05".
			int overallSeconds = (int)(totalTime/1000);
			int minutes = overallSeconds / 60;
			int seconds = overallSeconds % 60;
			String ZERO="00";
			// Minutes are padded by prefixing "00" and keeping the last two characters: 2 becomes
			// "002" and then "02", while 125 becomes "00125" and then "25", so past 99 minutes
			// only the last two digits show.
			String paddedMinutes = ZERO + String.valueOf(minutes);
			String minute = paddedMinutes.substring(paddedMinutes.length()-2, paddedMinutes.length());
			
			String sec= String.format("%02d",seconds);
			
			durationView.setText(minute + ":" + sec);
			
			// A 1 ms delay means the text is rewritten many times within each displayed second.
			handler.postDelayed(this, 1);
		}
	};
	
	final class CallStateListener extends PhoneStateListener {
		
		public CallStateListener() {
		}
        @Override
		public final void onCallStateChanged(int state, String incomingNumber) {
	        if (TelephonyManager.CALL_STATE_RINGING == state) {
	        	// CallIncoming.this is needed because the parameter incomingNumber hides the field
	        	// of the same name. The accept and decline clicks are wired only in this ringing
	        	// branch, so those buttons do nothing until a ringing callback arrives.
	        	CallIncoming.this.incomingNumber.setText(incomingNumber);
                if(findContactName(getApplicationContext(),incomingNumber)==null){
                    incomingName.setText("Unknown");
                }
                else {
                    incomingName.setText(findContactName(getApplicationContext(), incomingNumber));
                }
	        	try {
					
	        	    declineButton.setOnClickListener(new EndCallListener());

					acceptButton.setOnClickListener(new MediaButtonListener());

				} catch (Exception e) {
					e.printStackTrace();
				}
	           }
	        else if (TelephonyManager.CALL_STATE_OFFHOOK == state) {
	        	//receiver is busy 
                acceptLayout.setVisibility(View.GONE);
                // Off-hook means the call was answered or placed: the in-call controls replace the
                // accept and decline row, and the in-call decline button is wired to endCall.
                inCallLayout.setVisibility(View.VISIBLE);
                answeredDeclineButton.setOnClickListener(new DeclineButtonListener());
	        	
	        }	        
	        else if (state == TelephonyManager.CALL_STATE_IDLE) {
	        	
	            //when all the procedure ends
	        	AudioManager audioManager = (AudioManager) getBaseContext().getSystemService(Context.AUDIO_SERVICE);
	        	// When the call goes idle, the ringer goes back to the mode it had when this screen
	        	// opened, and the audio mode to normal, because the speaker and mute toggles may
	        	// have left the mode at MODE_IN_CALL.
	        	audioManager.setRingerMode(ringerMode);
	        	audioManager.setMode(AudioManager.MODE_NORMAL);
	           
	        	KeyguardManager myKM = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
				KeyguardManager.KeyguardLock lock = myKM.newKeyguardLock("IN");
				lock.reenableKeyguard();
				// Stops call-state callbacks and the duration timer before finishing, so neither
				// reaches this finished activity.
				telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);      
				// The duration timer is removed here too, since it reposts itself and would
				// otherwise keep running after the call ends.
				handler.removeCallbacks(timerTask);
	            finish();
	        }
	    }
	}

    /**
     * Click handler for the in-call decline button, wired on the off-hook callback.
     */
    final class DeclineButtonListener implements View.OnClickListener {
        DeclineButtonListener() {
            // do nothing
        }
        @Override
        public final void onClick(View view) {
            endCall();
        }
    }

	/**
	 * Click handler for the ringing decline button. Ending the call moves the state to idle, and
	 * the idle callback then restores audio and finishes this screen.
	 */
	final class EndCallListener implements View.OnClickListener {
		EndCallListener() {
			// do nothing
		}
		@Override
		public final void onClick(View view) {
			endCall();
		}
	}
	
	/**
	 * Accept click: starts the duration timer, then answers the call with a headset-hook key event
	 * whose dispatch path depends on the API level.
	 */
	final class MediaButtonListener implements View.OnClickListener {
		
		
		@Override
		public final void onClick(View view) {
			// The timer starts before the answer attempt, so the duration keeps counting even if
			// the key event below never reaches the phone app; it is stopped again when the
			// telecom session can't be reached at all.
			startTime = SystemClock.uptimeMillis();
			handler.postDelayed(timerTask, 0);
			// Answers the call by sending a headset hook key event
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

		            MediaSessionManager msm = (MediaSessionManager)getApplicationContext().getSystemService(Context.MEDIA_SESSION_SERVICE);


		            List<MediaController> mcl = null;
		            try {
		                // getActiveSessions throws SecurityException unless
		                // NotificationReceiverService is an enabled notification listener; in that
		                // case the call is left unanswered and the timer stopped.
		                mcl = msm.getActiveSessions(new ComponentName(getApplicationContext(), NotificationReceiverService.class));
		            } catch (SecurityException se) {
		            	 handler.removeCallbacks(timerTask);
		            	 return;
		            }
		            // Only a session whose package is the telecom server gets the event. If none
		            // is active, the loop sends nothing, the call keeps ringing and the timer
		            // keeps running.
		            for (MediaController mc : mcl) {
		                if ("com.android.server.telecom".equals(mc.getPackageName())) {
		                    mc.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK ));
		                    break;
		                }

		            }

		        } else {

		            int keyCode = KeyEvent.KEYCODE_HEADSETHOOK ;

		            // Below M the key event is injected by running the shell input command. An
		            // IOException from exec is caught and ignored, which leaves the timer running.
		            Runtime.getRuntime().exec("input keyevent " +
		                    Integer.toString(keyCode));
		        }
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Closes the reminder panel if its flag is set, otherwise the message panel.
	 * super.onBackPressed is never called, so back never leaves this screen.
	 */
	@Override
	public void onBackPressed() {
		if(reminderPanelShown.equalsIgnoreCase("1")){
			remindMeFrame.setVisibility(View.GONE);
			reminderPanelShown="0";
		}
		else if(messagePanelShown.equalsIgnoreCase("1")){
			messageFrame.setVisibility(View.GONE);
			messagePanelShown="0";
		}
		
	}
	// Ends the active call through the hidden ITelephony interface
	public final void endCall() {

		// Gets the telephony binder by reflection: getITelephony is found on the concrete
		// TelephonyManager class, made accessible and invoked, and endCall is called on the
		// ITelephony it returns. Any failure in these steps, from a missing method to a rejected
		// call, is printed and swallowed, so callers get no signal that the call stayed up.
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		Class c;
		try {
			// getDeclaredMethod searches only the class it is given, so the runtime class name is
			// resolved to reach the implementation class that declares getITelephony.
			c = Class.forName(tm.getClass().getName());
			Method m = c.getDeclaredMethod("getITelephony");
			m.setAccessible(true);
			ITelephony telephonyService = (ITelephony) m.invoke(tm);
			telephonyService.endCall();
		} catch (Exception e) {
			System.out.println("error on end call : " + e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.whatsincomingcall);
		// The ringer mode is read before any toggle can change audio, so the idle callback
		// restores the mode the phone had when this screen opened.
		ringerMode = ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
	    incomingName=(TextEffect)findViewById(R.id.txtincomingname);
	    incomingNumber=(TextEffect)findViewById(R.id.txtincomingno);
	    durationView = (TextView) findViewById(R.id.txtincomingduration);
        messageText=(TextView)findViewById(R.id.txtmessage);
        msg1Text=(TextView)findViewById(R.id.txtmsg1);
        msg2Text=(TextView)findViewById(R.id.txtmsg2);
        msg3Text=(TextView)findViewById(R.id.txtmsg3);
	    declineButton = (ImageView) findViewById(R.id.incalldecline);
	    acceptButton = (ImageView) findViewById(R.id.incallaccept);
        answeredDeclineButton=(ImageView)findViewById(R.id.answered_call_btn_decline);
	    inCallLayout = (LinearLayout) findViewById(R.id.inrlout);
	    acceptLayout = (LinearLayout) findViewById(R.id.incoming_lout_accept);
        messageFrame=(FrameLayout)findViewById(R.id.lout_message);
        remindMeFrame=(FrameLayout)findViewById(R.id.lout_remindme);
        cancelButton = (TextView) findViewById(R.id.lout_cancel);
        msg1Layout=(LinearLayout)findViewById(R.id.lymsg1);
        msg2Layout=(LinearLayout)findViewById(R.id.lymsg2);
        msg3Layout=(LinearLayout)findViewById(R.id.lymsg3);
        reminderCancelButton=(TextView)findViewById(R.id.lout_remindercancel);
        min5Layout=(LinearLayout)findViewById(R.id.lout_5min);
        min10Layout=(LinearLayout)findViewById(R.id.lout_10min);
        min30Layout=(LinearLayout)findViewById(R.id.lout_30min);
        min45Layout=(LinearLayout)findViewById(R.id.lout_45min);
	    speakerButton = (ImageView) findViewById(R.id.imgspeaker);
	    muteButton = (ImageView) findViewById(R.id.imgmute);
        addCallButton=(ImageView)findViewById(R.id.imgaddcall);
	    contactButton = (ImageView) findViewById(R.id.imgcontact);
        reminderIcon=(ImageView)findViewById(R.id.reminde_icon);
        messageIcon=(ImageView)findViewById(R.id.message_icon);
        incomingName.setSelected(true);

	    callStateListener = new CallStateListener();
	    telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
	    // Registration comes after all views are bound, because the callbacks write to them.
	    telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	    // Only the presence of the "CallType" key is checked, whatever its value, and it makes the
	    // screen open straight into the in-call layout.
	    if (getIntent().hasExtra("CallType")) {
            acceptLayout.setVisibility(View.GONE);
            inCallLayout.setVisibility(View.VISIBLE);
        }

	    number = getIntent().getStringExtra("number");

        incomingNumber.setText(number);
        if(findContactName(getApplicationContext(),number)==null){
            incomingName.setText("Unknown");
        }
        else {
            incomingName.setText(findContactName(getApplicationContext(), number));
        }
        // Mute, speaker, contact and the two option icons are wired here, while accept and decline
        // wait for the ringing callback.
        reminderIcon.setOnClickListener(new ReminderOptionsListener());
        messageIcon.setOnClickListener(new MessageOptionsListener());
        muteButton.setOnClickListener(new MuteToggleListener());
        contactButton.setOnClickListener(new ContactClickListener());
	    speakerButton.setOnClickListener(new SpeakerToggleListener());

        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        boolean isConnected = networkInfo != null && networkInfo.isConnected();
        // When a connected network is active, about one launch in three (nextInt(3) returning 0)
        // shows an interstitial ad. The shared AdManager.interstitial is shown if it exists and is
        // loaded. Otherwise a new ad is requested here and shown from onAdLoaded.
        if (isConnected) {
            Random random = new Random();
            int adid = random.nextInt(3);
            if (adid == 0) {
                if (AdManager.interstitial != null) {
                    if (AdManager.interstitial.isLoaded()) {
                        AdManager.interstitial.show();
                    } else {
                        final InterstitialAd interstitialAd = new InterstitialAd(this);
                        interstitialAd.setAdUnitId(getResources().getString(R.string.inter_ad));
                        interstitialAd.loadAd(new AdRequest.Builder().build());
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                interstitialAd.show();

                                super.onAdLoaded();
                            }
                        });
                    }
                } else {
                    final InterstitialAd interstitialAd = new InterstitialAd(this);
                    interstitialAd.setAdUnitId(getResources().getString(R.string.inter_ad));
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            interstitialAd.show();

                            super.onAdLoaded();
                        }
                    });
                }
            }
        }

	}

	// Stops the call-state callbacks and the duration timer also when the screen is destroyed
	// before the call goes idle.
	@Override
	protected void onDestroy() {
		telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
		handler.removeCallbacks(timerTask);
		super.onDestroy();
	}

    /**
     * Opens the reminder panel, marks reminderPanelShown as "1" so back closes it, and wires the
     * 5, 10, 30 and 45 minute options; the chosen option ends the call.
     */
    final class ReminderOptionsListener implements View.OnClickListener
    {
        ReminderOptionsListener()
        {
            // do nothing

        }

        @Override
        public final void onClick(final View view) {
            // The toast appears as soon as the panel opens, before any option is chosen.
            Toast.makeText(getApplicationContext(),"We will notify after some time",Toast.LENGTH_LONG).show();
            remindMeFrame.setVisibility(View.VISIBLE);
            reminderPanelShown = "1";

            // New handlers are set each time the panel opens, replacing the earlier ones. Each
            // time option saves a row and ends the call, while cancel only hides the panel.
            reminderCancelButton.setOnClickListener(new HideReminderListener());
            min5Layout.setOnClickListener(new Remind5Listener());
            min10Layout.setOnClickListener(new Remind10Listener());
            min30Layout.setOnClickListener(new Remind30Listener());
            min45Layout.setOnClickListener(new Remind45Listener());


        }
        final class HideReminderListener implements View.OnClickListener
        {
            HideReminderListener()
            {
                //do nothing

            }


            @Override
            public final void onClick(final View view) {
                // Only hides the frame: reminderPanelShown stays "1", so the next back press hides
                // the already hidden panel and resets the flag.
                remindMeFrame.setVisibility(View.GONE);
            }

        }

        /**
         * Stores the caller's name and number, with the time five minutes from now, in the
         * "callerid" table and shows that time in a toast.
         */
        final class Remind5Listener implements  View.OnClickListener
        {
            Remind5Listener()
            {
                // DO NOTHING

            }

            @Override
            public final void onClick(final View view) {
            
        
        	String name = "";
            // The name falls back to "Unknown" when no contact matches, as on the main screen.
            if(findContactName(getApplicationContext(), number) == null){
            	
            	name = "Unknown";
            }
            else {
				name = findContactName(getApplicationContext(), number);
			}
            
            // The toast's hour and minute: min is bumped by 5 only to choose the branch, then both
            // branches add 5 minutes to rightNow and reread its minute, so min comes out wrapped.
            // hr24 is the hour plus one once the bump reaches 60, with 24 wrapping to 0. Example:
            // at 23:58, min becomes 63, hr24 becomes 0, rightNow moves to 00:03 on the next day,
            // and the toast reads "0:3". At 14:20 it reads "14:25".
            Calendar rightNow=Calendar.getInstance();
            int hr=rightNow.get(rightNow.HOUR_OF_DAY);
            int min=rightNow.get(rightNow.MINUTE);
            
            int hr24 = 0;

			min += 5;
            
            // With offsets of at most 45 and a minute of at most 59, the bumped min stays below
            // 120, so at most one hour is carried.
            if(min >= 60 ) {
            	hr24 = hr + 1;
            	if(hr24 >= 24 ){
            		
            		hr24 = 0;
            		
            	}else{
            	
            		hr24 = hr + 1;
            	}
            	rightNow.add(Calendar.MINUTE,5 );
            	min = rightNow.get(Calendar.MINUTE);
            }
            else {
            	
            	hr24 = hr;
            	rightNow.add(Calendar.MINUTE, 5);
            	min = rightNow.get(Calendar.MINUTE);
			}
            // The toast shows the computed time; the stored row holds the name, the number and
            // that time in milliseconds.
            String time = hr24+":"+min;
            Toast.makeText(getApplicationContext(),time, Toast.LENGTH_LONG).show();
            ContentValues values = new ContentValues();
            values.put("customername",name);
            values.put("customerno",number);
            // rightNow already carries the offset and any change of date, so the stored
            // milliseconds are exact even when the toast text, which has no date, wraps to 0.
            values.put("time",rightNow.getTimeInMillis());
            // A new helper is opened for each click, and its database is closed right after the
            // single insert.
            CallerDatabase mDbHelper = new CallerDatabase(getApplicationContext());
            mDbHelper.open();
            mDbHelper.insert("callerid", values);
            mDbHelper.database.close();
            // endCall runs after the insert, so the idle callback that finishes this screen can't
            // cut the save short.
            endCall();
        }
    }

        /**
         * Same steps as Remind5Listener with a 10 minute offset. Example: at 9:55, min becomes 65,
         * hr24 becomes 10, rightNow moves to 10:05, and the toast reads "10:5".
         */
        final class Remind10Listener implements  View.OnClickListener
        {
            Remind10Listener()
            {
                // DO NOTHING

            }

            @Override
            public final void onClick(final View view) {
                
            
        	
        	String name = "";
            if(findContactName(getApplicationContext(), number) == null){
            	
            	name = "Unknown";
            }
            else {
				name = findContactName(getApplicationContext(), number);
			}
            
            Calendar rightNow=Calendar.getInstance();
            int hr=rightNow.get(rightNow.HOUR_OF_DAY);
            int min=rightNow.get(rightNow.MINUTE);
            
            int hr24 = 0;

			min += 10;
            
            if(min >= 60 ) {
            	hr24 = hr + 1;
            	if(hr24 >= 24 ){
            		
            		hr24 = 0;
            		
            	}else{
            	
            		hr24 = hr + 1;
            	}
            	rightNow.add(Calendar.MINUTE,10 );
            	min = rightNow.get(Calendar.MINUTE);
            }
            else {
            	
            	hr24 = hr;
            	rightNow.add(Calendar.MINUTE, 10);
            	min = rightNow.get(Calendar.MINUTE);
			}
            String time = hr24+":"+min;
            Toast.makeText(getApplicationContext(),time, Toast.LENGTH_LONG).show();
            ContentValues values = new ContentValues();
            values.put("customername",name);
            values.put("customerno",number);
            values.put("time",rightNow.getTimeInMillis());
            CallerDatabase mDbHelper = new CallerDatabase(getApplicationContext());
            mDbHelper.open();
            mDbHelper.insert("callerid", values);
            mDbHelper.database.close();
            endCall();
        }
    }

        /**
         * Same steps as Remind5Listener with a 30 minute offset. Example: at 22:40, min becomes
         * 70, hr24 becomes 23, and the toast reads "23:10".
         */
        final class Remind30Listener implements  View.OnClickListener
        {
            Remind30Listener()
            {
                // DO NOTHING

            }

            @Override
            public final void onClick(final View view) {
                
            
        	
        	String name = "";
            if(findContactName(getApplicationContext(), number) == null){
            	
            	name = "Unknown";
            }
            else {
				name = findContactName(getApplicationContext(), number);
			}
            
            Calendar rightNow=Calendar.getInstance();
            int hr=rightNow.get(rightNow.HOUR_OF_DAY);
            int min=rightNow.get(rightNow.MINUTE);
            
            int hr24 = 0;

			min += 30;
            
            if(min >= 60 ) {
            	hr24 = hr + 1;
            	if(hr24 >= 24 ){
            		
            		hr24 = 0;
            		
            	}else{
            	
            		hr24 = hr + 1;
            	}
            	rightNow.add(Calendar.MINUTE,30 );
            	min = rightNow.get(Calendar.MINUTE);
            }
            else {
            	
            	hr24 = hr;
            	rightNow.add(Calendar.MINUTE, 30);
            	min = rightNow.get(Calendar.MINUTE);
			}
            String time = hr24+":"+min;
            Toast.makeText(getApplicationContext(),time, Toast.LENGTH_LONG).show();
            ContentValues values = new ContentValues();
            values.put("customername",name);
            values.put("customerno",number);
            values.put("time",rightNow.getTimeInMillis());
            CallerDatabase mDbHelper = new CallerDatabase(getApplicationContext());
            mDbHelper.open();
            mDbHelper.insert("callerid", values);
            mDbHelper.database.close();
            endCall();
        }
    }

        /**
         * Same steps as Remind5Listener with a 45 minute offset. Example: at 23:30, min becomes
         * 75, hr24 wraps from 24 to 0, rightNow moves into the next day, and the toast reads
         * "0:15".
         */
        final class Remind45Listener implements  View.OnClickListener
        {
            Remind45Listener()
            {
                // DO NOTHING

            }

            @Override
            public final void onClick(final View view) {
                
			
			
			String name = "";
			if(findContactName(getApplicationContext(), number) == null){
				
				name = "Unknown";
			}
			else {
				name = findContactName(getApplicationContext(), number);
			}
			
			Calendar rightNow=Calendar.getInstance();
			int hr=rightNow.get(rightNow.HOUR_OF_DAY);
			int min=rightNow.get(rightNow.MINUTE);
			
			int hr24 = 0;
			
			min += 45;
			
			if(min >= 60 ) {
				hr24 = hr + 1;
				if(hr24 >= 24 ){
					
					hr24 = 0;
					
				}else{
					
					hr24 = hr + 1;
				}
				rightNow.add(Calendar.MINUTE,45 );
				min = rightNow.get(Calendar.MINUTE);
			}
			else {
				
				hr24 = hr;
				rightNow.add(Calendar.MINUTE, 45);
				min = rightNow.get(Calendar.MINUTE);
			}
			String time = hr24+":"+min;
			Toast.makeText(getApplicationContext(),time, Toast.LENGTH_LONG).show();
			ContentValues values = new ContentValues();
			values.put("customername",name);
			values.put("customerno",number);
			values.put("time",rightNow.getTimeInMillis());

            CallerDatabase mDbHelper = new CallerDatabase(getApplicationContext());
            mDbHelper.open();
            mDbHelper.insert("callerid", values);
            mDbHelper.database.close();
			endCall();
        }
    }

    }

    /**
     * Opens the quick-reply panel, filling its three rows from the stored "Msg1" to "Msg3" texts
     * read with an empty default, and wires the rows. The constructor already wires row 1, so that
     * row responds even before the panel is first opened.
     */
    final class MessageOptionsListener implements View.OnClickListener
    {
        MessageOptionsListener()
        {
            msg1Layout.setOnClickListener(new CloseMessageListener());
        }


        @Override
        public final void onClick(final View view) {

            Toast.makeText(getApplicationContext(),"Sendimg msg...",Toast.LENGTH_LONG).show();

            msg1Text.setText(MessagePrefs.getValue(getApplicationContext(), "Msg1", ""));
            msg2Text.setText(MessagePrefs.getValue(getApplicationContext(), "Msg2", ""));
            msg3Text.setText(MessagePrefs.getValue(getApplicationContext(), "Msg3", ""));

            messageFrame.setVisibility(View.VISIBLE);
            messagePanelShown="1";
            cancelButton.setOnClickListener(new HideMessageListener());
            // Row 1 ends the call through CloseMessageListener without sending any text, while
            // rows 2 and 3 send their shown text by SMS first.
            msg1Layout.setOnClickListener(new CloseMessageListener());
            msg2Layout.setOnClickListener(new SendMessage2Listener());
            msg3Layout.setOnClickListener(new SendMessage3Listener());


        }
        final class CloseMessageListener implements  View.OnClickListener
        {
            CloseMessageListener()
            {
                //Do nothing
            }

            @Override
            public final void onClick(final View view) {
                endCall();
            }
        }
        final class HideMessageListener implements View.OnClickListener
        {
            HideMessageListener()
            {
                //do nothing

            }


            @Override
            public final void onClick(final View view) {
                // Only hides the frame: messagePanelShown stays "1" until a back press resets it.
                messageFrame.setVisibility(View.GONE);
            }
        }

        final class SendMessage2Listener implements View.OnClickListener
        {
            SendMessage2Listener()
            {
                //do nothing

            }
            @Override
            public final void onClick(final View view) {
                // Sends row 2's text as one SMS to the caller's number, with no sent or delivery
                // intents. The message is handed to SmsManager before endCall runs.
                SmsManager.getDefault().sendTextMessage(number, null, msg2Text.getText().toString(), null, null);
                endCall();
            }
        }

        final class SendMessage3Listener implements View.OnClickListener
        {
            SendMessage3Listener()
            {
                //do nothing

            }
            @Override
            public final void onClick(final View view) {
                // Same as row 2, using row 3's text.
                SmsManager.getDefault().sendTextMessage(number, null, msg3Text.getText().toString(), null, null);
                endCall();
            }
        }
    }

	/**
	 * Toggles the speakerphone from the live AudioManager state rather than a stored flag, so the
	 * icon follows the real state on each click. The audio mode set here is also changed by the
	 * mute toggle, so either toggle can replace the mode the other one set.
	 */
	final class SpeakerToggleListener implements View.OnClickListener {
		SpeakerToggleListener() {
			// do nothing
		}
		@Override
		public final void onClick(View view) {
			try{
	        	// Sleeps 500 ms on the UI thread before reading the audio state, and an
	        	// interruption only cuts the wait short.
	        	Thread.sleep(500);
	        } catch(InterruptedException interruptedexception){
	        }
	        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	        if (audioManager.isSpeakerphoneOn()) {
	        	audioManager.setSpeakerphoneOn(false);
	        	audioManager.setMode(AudioManager.MODE_NORMAL);
	        	
	        	BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(R.drawable.speskeroff);
	            Bitmap bitmap = drawable.getBitmap();
	            speakerButton.setImageBitmap(bitmap);
	        
	        }else {
	        	
	        	// MODE_IN_CALL is set before the speaker is turned on, and turning it off goes
	        	// back to MODE_NORMAL.
	        	audioManager.setMode(AudioManager.MODE_IN_CALL);
	        	audioManager.setSpeakerphoneOn(true);
	        	BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(R.drawable.speskeron);
	            Bitmap bitmap = drawable.getBitmap();
	            speakerButton.setImageBitmap(bitmap);
			} 
		}
	}
	
	/**
	 * Toggles microphone mute from the live AudioManager state, with the same 500 ms wait and mode
	 * switching as the speaker toggle, and swaps the icon to match.
	 */
	final class MuteToggleListener implements View.OnClickListener {
		MuteToggleListener() {
			// do nothing
		}
		@Override
		public final void onClick(View view) {
	        try{
	        	Thread.sleep(500);
	        } catch(InterruptedException interruptedexception){
	        }
	        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	        if (audioManager.isMicrophoneMute()) {
	                   audioManager.setMicrophoneMute(false);
	                   audioManager.setMode(AudioManager.MODE_NORMAL);
	                   
	                   BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(R.drawable.muteoff);
			           Bitmap bitmap = drawable.getBitmap();
			           muteButton.setImageBitmap(bitmap);
			           
	        }else {
	                   audioManager.setMode(AudioManager.MODE_IN_CALL);
	                   audioManager.setMicrophoneMute(true);
	                   
	                   BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(R.drawable.muteon);
			           Bitmap bitmap = drawable.getBitmap();
			           muteButton.setImageBitmap(bitmap);
	        } 
		}
	}
	
	final class ContactClickListener implements View.OnClickListener {

		@Override
		public final void onClick(View view) {
			// Opens the Contact screen over this one without finishing it, so back returns to the
			// call screen. overridePendingTransition(0, 0) turns off the transition animation.
			startActivity(new Intent(CallIncoming.this, Contact.class));
			overridePendingTransition(0, 0);
		}
	}
}
