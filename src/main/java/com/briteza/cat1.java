/*
 * Loads the photo frames for the category id passed in the "id" argument and shows them in a grid.
 * A background task sends the id to the "selectbyid" service, parses the "Data" array into
 * parallel lists, and onPostExecute binds the items to a GridViewAdapter. Tapping a frame starts
 * Cardmakeing1 with that frame's image URL and the current toolbar title.
 */
package com.briteza;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class cat1 extends Fragment {
    private GridView gridView;
    private GridViewAdapter gridAdapter;
    private String cat;
    private String idc;
    private ProgressDialog pd;
    private ProgressDialog p;
    /**
     * c_id, w_img and imageItems are appended once per entry, so a grid position indexes w_img for
     * the same frame.
     */
    ArrayList<String> c_id=new ArrayList<>();
    ArrayList<String> w_img= new ArrayList<>();
    ArrayList<ImageItem> imageItems = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         idc=getArguments().getString("id");
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        idc=getArguments().getString("id");
        View rootView = inflater.inflate(
                R.layout.gridlayout, container, false);
        gridView = rootView.findViewById(R.id.gridView);
        // The listener is attached right after the load starts; taps arrive only after
        // onPostExecute has set the adapter, when w_img is filled.
        new datload().execute();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                //Create intent

                Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
                  // The toolbar title is what Subcatdisplay set when a subcategory was tapped, or
                  // the title already shown if cat1 was reached directly.
                  Intent intent = new Intent(getActivity(), Cardmakeing1.class);
                intent.putExtra("w_img",w_img.get(position));
                intent.putExtra("cat",toolbar.getTitle());

                startActivity(intent);



            }
        });


        return rootView;
    }
    private ArrayList<ImageItem> getData() {
        Callservices cs=new Callservices();
        ArrayList<String> key=new ArrayList<>();
        ArrayList<String> value=new ArrayList<>();
        key.add("id");
        value.add(""+idc);
       // Sends id=idc for the "selectbyid" action; the reply is parsed as a JSON object with a
       // "Data" array of frames.
       String res=cs.CallServices(getActivity(),"http://cardhost.example/Android/jsn.php","selectbyid", key, value);
        try {
            JSONObject jo=new JSONObject(res);
            // If "Data" is missing, length() throws, the catch swallows it and the lists stay
            // empty.
            JSONArray ja=jo.optJSONArray("Data");
            int jsonlength=ja.length();
            if(jsonlength>0)
            {

                for(int i=0;i<jsonlength;i++)
                {
                    JSONObject jj=(JSONObject) ja.get(i);


                    String imgb=jj.getString("f_photo");


                    String f_title=jj.getString("f_title");
                    w_img.add("http://cardhost.example/upload/"+imgb);
                    c_id.add(jj.getString("f_id"));
                    // Spaces are encoded only in the grid URL, e.g. "gold frame.png" becomes
                    // "gold%20frame.png", while w_img, which is sent to Cardmakeing1, keeps the
                    // raw name.
                    String t=imgb.replaceAll(" ","%20");

                    imageItems.add(new ImageItem("http://cardhost.example/upload/"+t, f_title));

                }
            }

        }
        catch (Exception e){}
        return imageItems;
    }
    private class datload extends AsyncTask<Void,Void,Void>
    {
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // A fragment left while loading (a turn of the screen) has no activity to show it.
            if (getActivity() == null) return;
            p.dismiss();
            // The adapter is set even for an empty list, which leaves an empty grid.
            gridAdapter = new GridViewAdapter(getActivity(), R.layout.gridlayoutitem, imageItems);
            gridView.setAdapter(gridAdapter);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            p = new ProgressDialog(getActivity());
            p.setMessage("Loading Photo Frames Please Wait.....");
            p.setIndeterminate(true);
            // The dialog cannot be closed with back, so it stays until onPostExecute dismisses it.
            p.setCancelable(false);
            p.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the UI thread; onPostExecute reads the imageItems field instead of this
            // call's return value.
            getData();
            return null;
        }
    }

}
