package com.brinelin.imageeditlibrary.editimage.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.EditPhotoCamActivity;

/**
 * A page of the editor's bottom pager: the menu or one tool, with a row of items.
 */
public abstract class BaseEditFragment extends Fragment {
    public EditPhotoCamActivity activity;
    private LinearLayout items;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This page only works inside EditPhotoCamActivity; any other host makes this cast throw.
        activity = (EditPhotoCamActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_tool, container, false);
        items = (LinearLayout) view.findViewById(R.id.tool_items);
        // Runs after items is set and again each time the view is made, since the row is inflated
        // anew.
        addItems();
        return view;
    }

    /**
     * Fills the page's row of items.
     */
    protected void addItems() {
    }

    protected TextView addItem(CharSequence label, View.OnClickListener listener) {
        // Inflated without attaching so the item takes the row's layout params; it is added to the
        // row on the next lines.
        TextView item = (TextView) getLayoutInflater().inflate(R.layout.item_edit_tool, items, false);
        item.setText(label);
        item.setOnClickListener(listener);
        items.addView(item);
        return item;
    }

    /**
     * A text field in the row, hidden until shown.
     */
    protected EditText addInput(int hint) {
        EditText input = (EditText) getLayoutInflater().inflate(R.layout.item_edit_input, items, false);
        input.setHint(hint);
        items.addView(input);
        return input;
    }

    /**
     * Puts the soft keyboard of input away.
     */
    protected void hideKeyboard(View input) {
        // Does nothing for a null view.
        if (input != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
    }

    /**
     * Opens the tool over the picture; the menu calls it once the tool's page shows.
     */
    public void onShow() {
    }

    /**
     * Closes the tool and shows the menu again.
     */
    public void backToMain() {
        // Mode 0 and page 0 are the menu; the pager turns without animation.
        activity.currentMode = 0;
        activity.bottomGallery.setCurrentItem(0, false);
        activity.bottomBtnLayout.setVisibility(View.GONE);
        // Clears the tool's name from the title bar.
        activity.currentEditName.setText("");
    }
}
