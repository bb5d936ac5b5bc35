package com.base.common.save;

/**
 * Told what the user chose in the save dialog.
 */
public interface SaveCallback {

    void onError();

    /**
     * showNextTime is false once the user asked not to see the dialog again.
     */
    void onSaveOptionSelected(SaveOptions saveOptions, boolean showNextTime);
}
