package com.briteza;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.SearchView;

/**
 * The start: a toolbar with a search field and, below it, the category grid in containerView.
 * Submitted search text opens Find with that text as its "id".
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Only on first creation: after a rotation the fragment manager restores the shown
        // fragment, and replacing it would lose a search or subcategory screen.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.containerView, new Category()).commit();
        }
        SearchView search = findViewById(R.id.search);
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Fragment mFragment = new Find();
                Bundle data = new Bundle();
                data.putString("id", query);
                mFragment.setArguments(data);
                // No back stack entry, so Back leaves the activity rather than returning to the
                // previous grid.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.containerView, mFragment).commit();
                // False lets SearchView also run its own default submit action.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }
}
