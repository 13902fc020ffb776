/*
 * Shows the splash layout with the action bar hidden. After 1500 ms it opens ActivityMain and
 * finishes itself, so pressing back does not return here.
 */
package themes.emui.galaxy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Objects;

public class ActivitySplash extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Hiding ActionBar

        Objects.requireNonNull(getSupportActionBar()).hide();

        // Changing Activity In X Seconds

        new Handler().postDelayed(() -> {
            startActivity(new Intent(ActivitySplash.this, ActivityMain.class));
            finish();
        }, 1500L);
    }
}
