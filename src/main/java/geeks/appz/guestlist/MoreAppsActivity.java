package geeks.appz.guestlist;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ui.CharacterAdapter;

/**
 * Lists the other apps from the remote config; tapping one offers its store page.
 */
public class MoreAppsActivity extends BaseAppCompatActivity {
    public RecyclerView recyclerView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_apps);
        recyclerView = findViewById(R.id.recyclerView);
        // LinearLayoutManager lists the apps vertically, one per row.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is given this activity.
        recyclerView.setAdapter(new CharacterAdapter(this));
    }
}
