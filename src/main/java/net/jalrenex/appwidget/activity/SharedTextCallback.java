/*
 * Receives the widget's share text and stores it on ShareActivity. It shows the text in the input
 * field and puts the cursor after the last character, so typing continues at the end.
 */
package net.jalrenex.appwidget.activity;

import android.widget.EditText;

import net.jalrenex.appwidget.db.ResultCallback;

class SharedTextCallback implements ResultCallback<String> {

    final ShareActivity activity;
    final EditText textInput;

    SharedTextCallback(ShareActivity activity, EditText textInput) {
        this.activity = activity;
        this.textInput = textInput;
    }

    @Override
    public void onResult(String text) {
        activity.sharedText = text;

        textInput.setText(activity.sharedText);
        textInput.setSelection(activity.sharedText.length());
    }
}
