/*
 * Speaks alarm texts aloud and stops the service after about 20 seconds with no new speech. Each
 * start command queues a "title message" string. The TextToSpeech engine is created on the first
 * start, and queued texts are spoken once onInit reports success, or right away on later starts.
 * Each speaking pass restarts IdleThread's 20 s wait. When a wait runs out, the thread posts
 * stopSelf to the handler, and onDestroy then shuts the engine down.
 */
package ralnetro.broadcastschedule.alarm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.NotificationCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import ralnetro.broadcastschedule.common.AppLog;

public class AlarmTTSService extends Service implements TextToSpeech.OnInitListener {
	private IdleThread speakThread;

	/**
	 * Set only after the engine reports success in onInit. Until then, messages wait in
	 * pendingMessages. When the engine fails to start, the service stops.
	 */
	private AtomicBoolean ready = new AtomicBoolean(false);

	/**
	 * Protected by lock, because onStartCommand adds to it while speakPending empties it.
	 */
	private List<String> pendingMessages = new ArrayList<>();

	public static final String TAG = AppLog.simpleNameOf(AlarmTTSService.class);

	private TextToSpeech tts;

	/**
	 * It is created with no Looper argument, so it posts to the thread that built the service,
	 * which is the main thread.
	 */
	private Handler handler = new Handler();

	private final Object lock = new Object();

	public AlarmTTSService() {
		AppLog.debug(TAG, "Constructor has benn called=" + this.hashCode());
	}

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager nManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationChannel channel = new NotificationChannel("tts", "tts_receiver", NotificationManager.IMPORTANCE_DEFAULT);
			channel.setSound(null, null);
			nManager.createNotificationChannel(channel);

			Notification n = new NotificationCompat.Builder(this, "tts")
					.build();
			// This is needed when the service is started with startForegroundService, which
			// AlarmReceiver uses from Android O on.
			startForeground(1, n);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppLog.debug(TAG, "HashCode=" + hashCode());
		String title = intent.getStringExtra("title");
		String message = intent.getStringExtra("message");
		synchronized (this.lock) {
			pendingMessages.add(title + " " + message);
		}

		if (tts == null) {
			tts = new TextToSpeech(this, this);
		}
		else {
			// Until the engine is ready the message stays queued, and onInit speaks it.
			if (ready.get()) {
				speakPending();
			}
		}


		return START_NOT_STICKY;
	}

	@Override
	public void onInit(int status) {
		AppLog.debug(TAG, "HashCode=" + hashCode());
		if (status == TextToSpeech.SUCCESS) {
			ready.set(true);
			speakPending();
		}
		else {
			stopSelf();
		}
	}

	@Override
	public void onDestroy() {
		AppLog.debug(TAG, "HashCode=" + hashCode());
		if (tts != null) {
			tts.shutdown();
		}
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	void speakPending() {
		AppLog.debug(TAG, "HashCode=" + hashCode());
		synchronized (lock) {
			for (String message : pendingMessages) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					// Each text is queued after any speech still playing and is followed by one
					// second of silence.
					tts.speak(message, TextToSpeech.QUEUE_ADD, null, null);
					tts.playSilentUtterance(1000, TextToSpeech.QUEUE_ADD, null);
				} else {
					tts.speak(message, TextToSpeech.QUEUE_ADD, null);
					tts.playSilence(1000, TextToSpeech.QUEUE_ADD, null);
				}
			}
			pendingMessages.clear();
		}

		if (speakThread == null) {
			speakThread = new IdleThread();
			speakThread.start();
		}
		else {
			speakThread.resetIdleTimer();
		}
	}

	//자동 종료를 위한 타이머
	class IdleThread extends Thread {
		private final Object lock = new Object();
		private volatile boolean running = true;

		/**
		 * Wakes the waiting run loop and clears running, which makes the loop wait another full 20
		 * s.
		 */
		public void resetIdleTimer() {
			synchronized (this.lock) {
				this.lock.notifyAll();
				running = false;
			}
		}

		@Override
		public void run() {
			do {
				AppLog.debug(TAG, "Sleep");
				running = true;
				synchronized (this.lock) {
					try {
						// If resetIdleTimer runs during this wait, running is false when the wait
						// returns and the loop waits again. A timeout leaves running true and ends
						// the loop.
						this.lock.wait(20000);
					}
					catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			while(!running);

			AppLog.debug(TAG, "destroying");

			/**
			 * 서비스 종료는 핸들러를 통해 서비스의 스레드에서 수행함.
			 */
			handler.post(new Runnable() {
				@Override
				public void run() {
					AppLog.debug("TAG", "stopSelf");
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						stopForeground(true);
					}
					stopSelf();
				}
			});
		}
	}
}
