/*
 * Gives every screen that extends it one shared behavior: the action bar's home item finishes the
 * activity, and all other items fall through to AppCompatActivity.
 */
package net.jalrenex.appwidget.activity.base;

import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the widget's screens. Each one enables the up/close button of its action bar, which
 * closes the screen.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
