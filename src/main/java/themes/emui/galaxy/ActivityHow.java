/*
 * Shows a fixed help layout with an up arrow in the action bar. Tapping the arrow finishes the
 * activity, which returns to the screen that opened it.
 */
package themes.emui.galaxy;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Objects;

/** Shows the steps to install and apply the theme. */
public class ActivityHow extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how);

        // requireNonNull throws here if the activity's theme supplies no action bar. The arrow's
        // tap later arrives in onOptionsItemSelected as android.R.id.home.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
    }

    // ActionBar Back Btn OnClick

    public boolean onOptionsItemSelected(MenuItem item){
        if (item.getItemId() == android.R.id.home){
            finish();
        }
        // The home case still falls through to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
