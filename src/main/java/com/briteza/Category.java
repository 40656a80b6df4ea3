/*
 * Loads the full category list from the remote service and shows it as a grid. The datload task is
 * started in onCreate: onPreExecute shows a blocking progress dialog, and doInBackground calls the
 * "allcat" service and fills the parallel lists. onPostExecute then builds a GridViewAdapter from
 * imageItems. The lists share indexes with grid positions, so a click reads the title and category
 * id at the same position.
 */
package com.briteza;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment showing the category grid. Tapping a cell opens Subcatdisplay for that category's id.
 */
public class Category extends Fragment {

    private GridView gridView;
    private GridViewAdapter gridAdapter;
    /**
     * imageItems, w_img, f_catid and f_title are filled one entry per JSON record in the same
     * loop, so index i in each refers to the same category.
     */
    ArrayList<ImageItem> imageItems = new ArrayList<>();
    ArrayList<String> w_img = new ArrayList<String>();
    ArrayList<String> f_catid = new ArrayList<String>();
    ArrayList<String> f_title = new ArrayList<String>();
    private ProgressDialog p;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The load starts before onCreateView runs. onPostExecute runs later on the main thread,
        // by which time gridView has been assigned.
        new datload().execute();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.gridlayout, container, false);
        gridView = rootView.findViewById(R.id.gridView);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
                // The toolbar belongs to the hosting activity, and its title is set to the tapped
                // category's name.
                toolbar.setTitle(f_title.get(position));
                Fragment mFragment = new Subcatdisplay();
                Bundle data = new Bundle();
                data.putString("id", f_catid.get(position));
                mFragment.setArguments(data);
                FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();
                // The replace is committed without addToBackStack, so Subcatdisplay replaces this
                // fragment in containerView.
                mFragmentManager.beginTransaction()
                        .replace(R.id.containerView, mFragment).commit();
            }

        });
        return rootView;
    }

    private class datload extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {


            Callservices cs = new Callservices();
            ArrayList<String> key = new ArrayList<String>();
            ArrayList<String> value = new ArrayList<String>();
            key.add("id");
            value.add("");
            // The "allcat" call sends a single "id" key with an empty value.
            String res = cs.CallServices(getActivity(), "http://cards.example/Android/jsn.php", "allcat", key,
                    value);

            try {
                // Any failure here lands in the empty catch, including a reply with no "Data"
                // array, where optJSONArray returns null and length() throws. The lists then keep
                // whatever rows were added before the failure.
                JSONArray ja = new JSONObject(res).optJSONArray("Data");
                int jsonlength = ja.length();

                if (jsonlength > 0) {

                    for (int i = 0; i < jsonlength; i++) {
                        JSONObject jj = (JSONObject) ja.get(i);

                        String imgb = jj.getString("f_photo");
                        String f_titlet = jj.getString("c_name");
                        f_title.add(f_titlet);


                        // Spaces in the file name are percent-encoded before it is joined to the
                        // upload path, so "rose frame.jpg" becomes "rose%20frame.jpg".
                        String t = imgb.replaceAll(" ", "%20");
                        w_img.add("http://cards.example/upload/" + t);
                        f_catid.add(jj.getString("f_catid"));
                        imageItems.add(new ImageItem(w_img.get(i), f_title.get(i)));
                    }
                }

            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A fragment left while loading (a turn of the screen) has no activity to show it.
            if (getActivity() == null) return;
            p.dismiss();
            gridAdapter = new GridViewAdapter(getActivity(), R.layout.gridlayoutitem, imageItems);
            gridView.setAdapter(gridAdapter);
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
            p = new ProgressDialog(getActivity());
            p.setMessage("Loading Photo Frames Please Wait.....");
            p.setIndeterminate(true);
            p.setCancelable(false);
            p.show();
        }

    }
}
