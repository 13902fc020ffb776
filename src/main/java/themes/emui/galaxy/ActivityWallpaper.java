/*
 * Shows a black wallpaper preview and sets it as the phone's wallpaper when tapped, with a toast
 * for either outcome. An up arrow in the action bar finishes the screen.
 */
package themes.emui.galaxy;

import android.app.WallpaperManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.util.Objects;

/** The Black Wallpapers section: shows the bundled black wallpaper and sets it on the phone. */
public class ActivityWallpaper extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);

        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        // Each tap sets the same drawable again, so repeated taps are harmless.
        findViewById(R.id.set_wallpaper).setOnClickListener(view -> {
            try {
                // setResource declares IOException, for example when the wallpaper cannot be
                // stored. It is the only failure caught, so the user sees a failure toast instead
                // of a crash.
                WallpaperManager.getInstance(this).setResource(R.drawable.black_wallpaper);
                Toast.makeText(this, "Wallpaper Applied Successfully !", Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Failed to Apply Wallpaper !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // ActionBar Back Btn OnClick

    public boolean onOptionsItemSelected(MenuItem item){
        if (item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
