/*
 * Shows an editable share screen for one widget. onCreate logs the opening, then asks ShareManager
 * for the widget's text; SharedTextCallback later writes that text into sharedText and the input
 * field. The share menu action builds an ACTION_SEND chooser from whatever the field holds when
 * tapped, so the user's edits are what gets shared. It then logs the click.
 */
package net.jalrenex.appwidget.activity;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;

import net.jalrenex.appwidget.R;
import net.jalrenex.appwidget.ShareManager;
import net.jalrenex.appwidget.activity.base.BaseActivity;

public class ShareActivity extends BaseActivity {

    private FirebaseAnalytics analytics;
    /**
     * Set by SharedTextCallback when the text arrives; the share action reads the input field, not
     * this value.
     */
    String sharedText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        Toolbar toolbar = findViewById(R.id.share_toolbar);
        // The toolbar becomes the action bar next, so the up button enabled below is drawn with
        // this close icon.
        toolbar.setNavigationIcon(R.drawable.ic_close);
        setSupportActionBar(toolbar);

        // Set up the action bar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Obtain widget id and the text input.
        int appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        EditText textInput = findViewById(R.id.share_verse_input);

        // Track screen open.
        analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putInt("appwidget_identifier", appWidgetId);
        analytics.logEvent("share_opened", bundle);

        // Get shared text.
        ShareManager.getInstance().loadShareText(this, appWidgetId, new SharedTextCallback(this, textInput));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        // Returning true makes the inflated share menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.share) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_subject));
            // Sends the input field's text as the user left it, then a blank line, then the footer.
            EditText textInput = findViewById(R.id.share_verse_input);
            sendIntent.putExtra(Intent.EXTRA_TEXT, textInput.getText() + "\n\n" + getString(R.string.share_subject_footer));
            // The chooser asks the user to pick the receiving app each time.
            startActivity(Intent.createChooser(sendIntent, getString(R.string.select)));

            // Analytics: Click share.
            analytics.logEvent("share_clicked", null);
            return true;
        } else {
            // Any other item, including the up button, goes to the superclass handling.
            return super.onOptionsItemSelected(item);
        }
    }

}
