/*
 * Builds the settings screen in code: one clickable row per SETTINGS entry, then two buttons for
 * backup and restore. A row opens a list dialog whose labels come from one of three arrays, chosen
 * by the row's index. The picked position goes to save, which maps it through the matching values
 * array and writes the value through BroadcastSchedulePresenter at once, with no confirm step. The
 * column count goes through setChannelCount. Every other setting goes through setSettings, with
 * each untouched slot given a value meaning no change. The buttons pass a storage permission check
 * before ChannelPresenter backs up or restores.
 */
package ralnetro.broadcastschedule.ui.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ralnetro.broadcastschedule.R;
import ralnetro.broadcastschedule.binding.ActivitySettingBaseBinding;
import ralnetro.broadcastschedule.common.PermissionHelper;
import ralnetro.broadcastschedule.ui.callback.ScheduleViewContract;
import ralnetro.broadcastschedule.ui.presenter.BroadcastSchedulePresenter;
import ralnetro.broadcastschedule.ui.presenter.ChannelPresenter;

/**
 * The number of channel columns, text sizes and colours, and the backup and restore of the channel
 * choice. A chosen value is saved at once.
 */
public class SettingActivity extends AppCompatActivity implements ScheduleViewContract {

    /**
     * Setting 0 is the column count; 1 and 2 are text sizes and 3 to 6 colours, in the order of
     * BroadcastSchedulePresenter.setSettings.
     */
    private static final String[] SETTINGS = {"채널 수", "채널/시간 글자 크기", "프로그램 글자 크기", "프로그램 글자 색",
            "일반 방송 색", "생방송 색", "재방송 색"};

    private BroadcastSchedulePresenter presenter;
    private ChannelPresenter channelPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitySettingBaseBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_setting);
        setSupportActionBar(binding.toolbar);

        presenter = new BroadcastSchedulePresenter();
        channelPresenter = new ChannelPresenter();
        channelPresenter.setView(this);

        // Converts 16 dp to pixels: at a density of 2.0 the padding is 32 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < SETTINGS.length; i++) {
            // A final copy of the loop index lets each listener keep its own row's index; i itself
            // changes and cannot be captured.
            final int setting = i;
            TextView row = new TextView(this);
            row.setText(SETTINGS[i]);
            row.setTextSize(16);
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showChoices(setting);
                }
            });
            binding.settingLayout.addView(row);
        }
        // The first label backs up and the second restores, since the listener compares the
        // captured label with the first one.
        for (final String action : new String[]{"백업", "복원"}) {
            Button button = new Button(this);
            button.setText(action);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    backupOrRestore(action.equals("백업"));
                }
            });
            // Buttons span the full width and are as tall as their content.
            binding.settingLayout.addView(button, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    private void showChoices(final int setting) {
        // Index 0 takes the channel count labels, 1 and 2 the text size labels, and 3 to 6 the
        // colour labels; setting 4, for example, lists colours.
        int labels = setting == 0 ? R.array.channel_count_labels
                : setting <= 2 ? R.array.text_size_labels : R.array.color_labels;
        new AlertDialog.Builder(this)
                .setTitle(SETTINGS[setting])
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the position of the picked label, and save uses that same
                        // position in the values array, so each labels array must line up entry
                        // for entry with its values array.
                        save(setting, which);
                    }
                })
                .show();
    }

    private void save(int setting, int which) {
        if (setting == 0) {
            // Returns early so setSettings is not called for the column count.
            presenter.setChannelCount(this, getResources().getIntArray(R.array.channel_count_values)[which]);
            return;
        }
        // A size of 0 and a colour of -2 leave the other values as stored
        int[] slots = {0, 0, -2, -2, -2, -2};
        if (setting <= 2) {
            // Setting n fills slot n - 1: setting 1 fills slot 0 and setting 2 fills slot 1.
            slots[setting - 1] = getResources().getIntArray(R.array.text_size_values)[which];
        } else {
            TypedArray colors = getResources().obtainTypedArray(R.array.color_values);
            // Setting 5 with which 2, for example, gives {0, 0, -2, -2, colour, -2}. If the entry
            // holds no colour, getColor returns the default -2, which counts as no change.
            slots[setting - 1] = colors.getColor(which, -2);
            // The TypedArray is recycled after its single read.
            colors.recycle();
        }
        presenter.setSettings(this, slots[0], slots[1], slots[2], slots[3], slots[4], slots[5]);
    }

    /**
     * Backs up or restores the channel choice, order, column count and numbers in the Documents
     * folder, once writing external storage is allowed.
     */
    private void backupOrRestore(boolean backup) {
        // Without the permission the method only asks for it and returns. This class has no
        // permission result handler, so the user must tap again once it is granted.
        if (!PermissionHelper.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            return;
        }
        if (backup) {
            channelPresenter.backupChannelSettings(this);
        } else {
            channelPresenter.restoreChannelSettings(this);
        }
        // The toast appears only after the presenter call has returned.
        Toast.makeText(this, backup ? "백업했습니다" : "복원했습니다", Toast.LENGTH_SHORT).show();
    }
}
