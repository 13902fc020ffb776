package themes.emui.galaxy;

import android.os.Bundle;

/**
 * The EMUI 9.1 screen. It keeps ActivityTheme's ads, permission check, dialogs and back arrow, and
 * its one card copies the bundled EMUI 9.1 theme the same way.
 */
public class ActivityTheme2 extends ActivityTheme {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme2);

        findViewById(R.id.theme91_install).setOnClickListener(view -> copyAsset("black_emui91.hwt"));
    }
}
