/*
 * Shows an in-call screen for the number passed in the intent's "number" extra, with the contact
 * name from a PhoneLookup query and buttons for mute, speaker, contacts and ending the call. A
 * PhoneStateListener registered in onCreate drives the rest. On OFFHOOK it starts a Handler-posted
 * timer that writes the elapsed mm:ss into durationView and attaches the end-call action to the
 * decline button. On IDLE it resets the audio settings, stops listening and the timer, and
 * finishes the activity. The timer fields live on the activity, and the inner CallTimerTask reads
 * and writes them. onCreate also tries to show an interstitial ad when a network is connected.
 */
package com.talrezo.fullscreencallerid;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.internal.telephony.ITelephony;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.talrezo.fullscreencallerid.Commonclasses.AdManager;
import com.talrezo.icallscreenchanger.R;

import java.lang.reflect.Method;

public class CallOutgoing extends Activity {

	/**
	 * Dialled number from the launching intent's "number" extra; it is null when the extra is
	 * absent.
	 */
	String number = "";
	CallStateListener phoneListener;
	TelephonyManager telephonyManager;
	RelativeLayout callLayout;
	
	ImageView muteButton,speakerButton,contactButton,addCallButton, declineButton;

	TextView nameView;
	TextView numberView;
	TextView durationView;

	/**
	 * Created on the main thread, so timer runs posted here execute on the UI thread and may touch
	 * the views.
	 */
	private Handler handler = new Handler();
	/**
	 * Uptime in ms at the latest OFFHOOK report; CallTimerTask measures the elapsed time from it.
	 */
	private long startTime = 0L;
	/**
	 * One shared instance, so removeCallbacks(timerTask) cancels whichever run is pending.
	 */
	private Runnable timerTask = new CallTimerTask(this);
	private long elapsed = 0L;
	/**
	 * baseTime is never changed in this class, so totalTime always equals elapsed.
	 */
	private long baseTime = 0L;
	private long totalTime = 0L;

	/**
	 * Queries the PhoneLookup filter URI with the URI-encoded number and returns the display name
	 * of the first matching row. It returns null when the provider gives no cursor or no row
	 * matches, and the cursor is closed in both of the non-null cases.
	 */
	public static String getContactName(Context context, String phoneNumber) {

		ContentResolver cr = context.getContentResolver();
		Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(phoneNumber));
		Cursor cursor = cr.query(uri,
				new String[] { PhoneLookup.DISPLAY_NAME }, null, null, null);
		if (cursor == null) {
			return null;
		}
		String contactName = null;
		if (cursor.moveToFirst()) {
			// The projection holds only DISPLAY_NAME, so this looks up its one column.
			contactName = cursor.getString(cursor
					.getColumnIndex(PhoneLookup.DISPLAY_NAME));
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return contactName;
	}
	
	// Ends the current call through the hidden ITelephony interface.
	public final void endCall() {

		TelephonyManager telephony = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		Class<?> c = null;
		// Reflection reaches TelephonyManager's non-public getITelephony; any exception along the
		// way is printed and the call stays up.
		try {
			c = Class.forName(telephony.getClass().getName());
			Method m = c.getDeclaredMethod("getITelephony");
			m.setAccessible(true);
			ITelephony telephonyService = (ITelephony) m.invoke(telephony);
			telephonyService.endCall();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.whatsoutgoingcall);

		nameView = (TextView) findViewById(R.id.txtoutgoingname);
		numberView = (TextView) findViewById(R.id.txtoutgoingno);
		durationView = (TextView) findViewById(R.id.txtoutgoingduration);
		declineButton = (ImageView)findViewById(R.id.answered_call_btn_decline);
		speakerButton = (ImageView)findViewById(R.id.imgspeaker);
        muteButton = (ImageView)findViewById(R.id.imgmute);
        contactButton = (ImageView)findViewById(R.id.imgcontact);
        addCallButton = (ImageView)findViewById(R.id.imgaddcall);

		nameView.setSelected(true);

		phoneListener = new CallStateListener();
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Call-state updates drive the timer and the closing of this screen. The listener is
		// removed again on IDLE, or when the screen is destroyed before that.
		telephonyManager.listen(phoneListener,
				PhoneStateListener.LISTEN_CALL_STATE);

		number = getIntent().getStringExtra("number");
		numberView.setText(number);
		// A null result shows "Unknown"; a match costs a second, identical query to set the name.
		if (getContactName(getApplicationContext(), number) == null) {
			nameView.setText("Unknown");
		} else {
			nameView.setText(getContactName(getApplicationContext(), number));
		}

		// The decline button gets its end-call listener only later, once the call state is
		// OFFHOOK.
		muteButton.setOnClickListener(new MuteToggleListener());
        contactButton.setOnClickListener(new ContactOpenListener());
        speakerButton.setOnClickListener(new SpeakerToggleListener());
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// Ads are attempted only when the active network reports connected.
		boolean isConnected = networkInfo != null && networkInfo.isConnected();
		if (isConnected) {
			// A shared interstitial from AdManager is shown at once if it is already loaded.
			// Otherwise, or when none exists, a new one is loaded with the inter_ad unit and shown
			// from onAdLoaded, whenever loading finishes.
			if (AdManager.interstitial != null) {
				if(AdManager.interstitial.isLoaded())
				{
					AdManager.interstitial.show();
				}
        		else{
        			final InterstitialAd interstitial = new InterstitialAd(this);
    				interstitial.setAdUnitId(getResources().getString(R.string.inter_ad));
    				interstitial.loadAd(new AdRequest.Builder().build());
    				interstitial.setAdListener(new AdListener(){
    					@Override
    					public void onAdLoaded()
    					{
    						interstitial.show();
    					
    					}	
    				});
        		}
			}
			else
			{
				final InterstitialAd interstitial = new InterstitialAd(this);
				interstitial.setAdUnitId(getResources().getString(R.string.inter_ad));
				interstitial.loadAd(new AdRequest.Builder().build());
				interstitial.setAdListener(new AdListener(){
					@Override
					public void onAdLoaded()
					{
						interstitial.show();
					
					}
				
				});
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Stops call-state callbacks and cancels any pending timer run, so neither touches this
		// activity after it is destroyed.
		telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		handler.removeCallbacks(timerTask);
		super.onDestroy();
	}

	final class ContactOpenListener implements OnClickListener {

		public ContactOpenListener() {
		}

		@Override
		public void onClick(View v) {
			// Opens the contact list with no transition animation, since both resource ids are 0.
			Intent i = new Intent(CallOutgoing.this, Contact.class);
			startActivity(i);
			overridePendingTransition(0, 0);
		}
	}
	
    final class SpeakerToggleListener implements OnClickListener {

        public SpeakerToggleListener() {
        }

        @Override
        public void onClick(View v) {
            // Sleeps 0.5 s on the UI thread before toggling; an interrupt only cuts the wait
            // short.
            try {
                Thread.sleep(500); // 0.5sec
            } catch (InterruptedException ie) {
            }
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            Bitmap icon;

            // Toggles from the current speakerphone state. Turning it on switches to MODE_IN_CALL
            // first, turning it off returns to MODE_NORMAL afterwards, and the icon is set to
            // match the new state.
            if (audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(false);
                audioManager.setMode(AudioManager.MODE_NORMAL);
                 icon = ((BitmapDrawable) getResources().getDrawable(R.drawable.speskeroff))
                        .getBitmap();
                speakerButton.setImageBitmap(icon);
            } else {
                audioManager.setMode(AudioManager.MODE_IN_CALL);
                audioManager.setSpeakerphoneOn(true);
                icon = ((BitmapDrawable) getResources().getDrawable(R.drawable.speskeron))
                            .getBitmap();
                speakerButton.setImageBitmap(icon);
            }
        }
    }
	
    final class MuteToggleListener implements OnClickListener {

        public MuteToggleListener() {
        }

        @Override
        public void onClick(View v) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException ie) {
            }

            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            Bitmap icon;

            // Same pattern for the microphone: unmuting also returns the audio mode to
            // MODE_NORMAL, and muting sets MODE_IN_CALL before muting.
            if (audioManager.isMicrophoneMute()) {
                audioManager.setMicrophoneMute(false);
                audioManager.setMode(AudioManager.MODE_NORMAL);
                 icon = ((BitmapDrawable) getResources().getDrawable(R.drawable.muteoff))
                    .getBitmap();
                 muteButton.setImageBitmap(icon);
            } else {
                audioManager.setMode(AudioManager.MODE_IN_CALL);
                audioManager.setMicrophoneMute(true);
                icon = ((BitmapDrawable) getResources().getDrawable(R.drawable.muteon))
                            .getBitmap();
                muteButton.setImageBitmap(icon);
            }
        }
    }

	// Updates the call duration display as mm:ss.
	final class CallTimerTask implements Runnable {

		/**
		 * Outer activity whose timer fields and views this task reads and writes.
		 */
		final CallOutgoing activity;

		CallTimerTask(CallOutgoing parent) {
			this.activity = parent;
		}

		@Override
		public void run() {
			// Example: startTime 10000 and uptime 135500 give elapsed 125500 ms, which is 125 s,
			// or 2 minutes 5 seconds, and shows "02:05".
			activity.elapsed = SystemClock.uptimeMillis() - activity.startTime;
			activity.totalTime = activity.baseTime + activity.elapsed;
			int seconds = (int) (activity.totalTime / 1000);
			int minutes = seconds / 60;
			seconds = seconds % 60;
			// Pads to two digits by prefixing "00" and keeping the last two characters, so 2
			// becomes "002" and then "02". From 100 minutes on only the last two digits show, so
			// 125 shows as "25".
			String minute = "00" + String.valueOf(minutes);
			minute = minute.substring(minute.length() - 2, minute.length());
			activity.durationView.setText(minute + ":"
					+ String.format("%02d", seconds));
			// The task reschedules itself 1 ms later, so the text is refreshed far more often than
			// once a second, until the call goes idle or the screen is destroyed.
			activity.handler.postDelayed(this, 1);
		}
	}

	private final class CallStateListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int phoneState, String number) {

			if (TelephonyManager.CALL_STATE_RINGING == phoneState) {
				// On RINGING the views are refilled from the reported number, showing "Unknown"
				// when no contact matches.
				numberView.setText(number);
				if (getContactName(getApplicationContext(), number) == null) {
					nameView.setText("Unknown");
				} else {
					nameView.setText(getContactName(getApplicationContext(),
							number));
				}
				// Any exception while attaching the layout listener is swallowed.
				try {
                    callLayout.setOnClickListener(new LayoutEndCallListener());
                } catch (Exception e) {
                }
				
			} else if (TelephonyManager.CALL_STATE_OFFHOOK == phoneState) {
				// On OFFHOOK the timer counts from now. Each OFFHOOK report restarts the one timer
				// task.
				startTime = SystemClock.uptimeMillis();
				handler.removeCallbacks(timerTask);
				handler.postDelayed(timerTask, 0);
				
        	// A new decline listener is attached on each OFFHOOK report and replaces the previous
        	// one.
        	declineButton.setOnClickListener(new DeclineEndCallListener());

			} else if (phoneState == TelephonyManager.CALL_STATE_IDLE) {
				
                // On IDLE, mute, speaker and audio mode are reset, then listening and the timer stop
                // and the screen closes, so the toggles do not outlive the call.
                AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                audioManager.setMicrophoneMute(false);
                audioManager.setSpeakerphoneOn(false);
                audioManager.setMode(AudioManager.MODE_NORMAL);
				telephonyManager.listen(phoneListener,
						PhoneStateListener.LISTEN_NONE);
				handler.removeCallbacks(timerTask);
				finish();
			}
		}
		 /**
		  * Tapping the layout ends the call through endCall, the same way as the decline button.
		  */
		 final class LayoutEndCallListener implements OnClickListener {

		        public LayoutEndCallListener() {
		        }

		        @Override
		        public void onClick(View v) {
		        	endCall();
		        	
		        }
		    }
		 
		 final class DeclineEndCallListener implements OnClickListener {

		        public DeclineEndCallListener() {
		        }

		        @Override
		        public void onClick(View v) {
		        	
		        	endCall();  
		        }
		    }
	}

}
