/*
 * Shows a dialog with no window title, built from the "title" and "message" extras of the
 * launching intent, with one confirm button. Dismissing the dialog in any way finishes the
 * activity.
 */
package ralnetro.broadcastschedule.alarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

public class AlarmActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before any content is added, so it comes before
		// the dialog is built.
		super.onCreate(savedInstanceState);
		//no title
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Intent intent = getIntent();

		String title = intent.getStringExtra("title");
		String contentText = intent.getStringExtra("message");


		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setMessage(contentText)
				.setTitle(title)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton("확인", null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Closing the dialog also closes this activity.
						finish();
					}
				});

		builder.create().show();
	}
}
