/*
 * The constructor does all the work. It inflates the layout and adds one radio button per size
 * option. It preselects the default size and format, then builds the AlertDialog into the public
 * dialog field, which the caller must show. Only the Save button reports a choice; Cancel just
 * closes the dialog.
 */
package com.base.common.save;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.base.common.R;

import java.util.List;

/**
 * Asks the size and format to save the edited picture at, and whether to ask again next time;
 * the choice goes to the callback. With no size to offer it builds no dialog.
 */
public class SaveDialog {
    public AlertDialog dialog;
    public SaveCallback callback;

    public SaveDialog(Activity activity, String defaultSize, String defaultFormat, String outputPath,
                      final List<SizeOption> sizeOptions, SaveCallback callback) {
        this.callback = callback;
        // Returning here leaves dialog null, so callers must check it before showing.
        if (sizeOptions == null || sizeOptions.isEmpty()) {
            return;
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_save, null);
        ((TextView) view.findViewById(R.id.save_path)).setText(outputPath);
        final RadioGroup sizeGroup = (RadioGroup) view.findViewById(R.id.save_size_group);
        for (int i = 0; i < sizeOptions.size(); i++) {
            SizeOption option = sizeOptions.get(i);
            RadioButton button = new RadioButton(activity);
            // Ids are the option index plus one, so id 1 is the first option; the Save handler
            // subtracts one to get the index back.
            button.setId(i + 1);
            // Original shows both sides, as "Original 4000 x 3000"; the others show only the
            // width, as "Middle 1080".
            button.setText("Original".equals(option.name) ? option.name + " " + option.width + " x " + option.height
                    : option.name + " " + option.width);
            sizeGroup.addView(button);
            // defaultSize is matched by name; if no name matches, no size starts checked.
            if (option.name.equals(defaultSize)) {
                sizeGroup.check(button.getId());
            }
        }
        final RadioGroup formatGroup = (RadioGroup) view.findViewById(R.id.save_format_group);
        // Any format but ".png", null included, preselects JPG.
        formatGroup.check(".png".equals(defaultFormat) ? R.id.save_format_png : R.id.save_format_jpg);
        final CheckBox showNextTime = (CheckBox) view.findViewById(R.id.save_show_next_time);
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.save_dialog_title)
                .setView(view)
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        SaveOptions options = new SaveOptions();
                        // With nothing checked the id is -1, and max(-2, 0) falls back to the
                        // first option; the second button (id 2) gives index 1.
                        options.sizeOption = sizeOptions.get(Math.max(sizeGroup.getCheckedRadioButtonId() - 1, 0));
                        options.format = formatGroup.getCheckedRadioButtonId() == R.id.save_format_png ? ".png" : ".jpg";
                        // The callback field is read at click time, so a callback set after
                        // construction still gets the choice.
                        SaveDialog.this.callback.onSaveOptionSelected(options, showNextTime.isChecked());
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
