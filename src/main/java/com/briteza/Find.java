/*
 * Searches the frame catalogue for the text passed as the "id" argument and shows the matches as a
 * grid. onCreateView reads the query and starts datload. Its background step calls getData, which
 * posts the text to the "serch" service and fills the parallel lists cat, w_img, c_id and
 * imageItems. onPostExecute then sets the adapter from imageItems. Tapping a cell passes the image
 * URL and category name at that position to Cardmakeing1, and an empty result shows a "Not found"
 * toast instead of rows.
 */
package com.briteza;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment showing the frames that match the search text, which arrives as the "id" argument.
 * Tapping a frame opens Cardmakeing1.
 */
public class Find extends Fragment {
    private String query;
    private GridView gridView;
    private GridViewAdapter gridAdapter;
    /**
     * The four lists gain one entry each per JSON record in the same loop, so a grid position
     * indexes all of them alike.
     */
    ArrayList<String> c_id = new ArrayList<String >();
    ArrayList<String> cat = new ArrayList<String >();
    ArrayList<String> w_img = new ArrayList<String>();
    ArrayList<ImageItem> imageItems = new ArrayList<>();
    private ProgressDialog p;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments must be non-null with an "id" entry, because it holds the search text.
        query=getArguments().getString("id");
        View rootView = inflater.inflate(R.layout.gridlayout, container, false);
        gridView = rootView.findViewById(R.id.gridView);
        // The search starts after gridView is assigned, because onPostExecute sets the adapter on
        // it.
        new datload().execute();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {


                Intent in = new Intent(getActivity(), Cardmakeing1.class);

                // Cardmakeing1 downloads this already-encoded full URL and shows cat as its title.
                in.putExtra("w_img", w_img.get(position));
                in.putExtra("cat", cat.get(position));


                startActivity(in);

            }

        });
        return rootView;
    }

    private class datload extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {

            // getData's return value is ignored; onPostExecute reads the imageItems field it
            // filled.
            getData();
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
            p = new ProgressDialog(getActivity());
            p.setMessage("Search Photo Frames Please Wait.....");
            p.setIndeterminate(true);
            p.setCancelable(false);
            p.show();
        }


    }
    /**
     * getData runs on the datload background thread and returns the imageItems field itself rather
     * than a new list.
     */
    private ArrayList<ImageItem> getData() {



        Callservices cs = new Callservices();
        ArrayList<String> key = new ArrayList<String>();
        ArrayList<String> value = new ArrayList<String>();
        key.add("id");
        // The ""+ prefix turns a null query into the string "null" rather than passing null.
        value.add(""+query);
        String res = cs.CallServices(getActivity(), "http://cards.example/Android/jsn.php", "serch", key,
                value);

        try {
            // A reply with no "Data" array makes optJSONArray return null, so length() throws into
            // the empty catch and the grid stays empty without the toast.
            JSONArray ja = new JSONObject(res).optJSONArray("Data");
            int jsonlength = ja.length();

            if (jsonlength > 0) {

                for (int i = 0; i < jsonlength; i++) {
                    JSONObject jj = (JSONObject) ja.get(i);

                    String imgb = jj.getString("f_photo");
                    String f_title = jj.getString("f_title");
                    cat.add(jj.getString("c_name"));


                    // Spaces are percent-encoded, so "gold frame.png" becomes "gold%20frame.png"
                    // in both w_img and the ImageItem URL.
                    String t = imgb.replaceAll(" ", "%20");
                   w_img.add("http://cards.example/upload/" + t);
                    c_id.add(jj.getString("f_id"));
                    // The grid caption is the frame's own f_title, while cat keeps c_name for the
                    // next screen's title.
                    imageItems.add(new ImageItem("http://cards.example/upload/" + t, f_title));
                }
            }else {
                // getData runs in doInBackground, so the toast is posted to the main thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity()," Not found ",Toast.LENGTH_LONG).show();
                    }
                });
            }

        } catch (Exception e) {

        }
        return imageItems;
    }
}
