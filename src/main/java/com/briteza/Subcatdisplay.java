/*
 * Loads the subcategories of the category whose id arrives in the "id" argument and shows them as
 * a grid of images with names. A background task sends the id to the "subcat" service, parses the
 * JSON "Data" array into parallel lists and, back on the UI thread, hands the items to a
 * GridViewAdapter. Tapping a cell sets the toolbar title and replaces the container with cat1 for
 * that subcategory's id. When the reply holds no entries, the load goes straight to cat1 with the
 * same id. A progress dialog is shown before the load and dismissed after it or when the fragment
 * is destroyed.
 */
package com.briteza;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Subcatdisplay extends Fragment {
    private GridView gridView;
    private GridViewAdapter gridAdapter;
    private String cat;
    private String idc;
    private ProgressDialog pd;
    private ProgressDialog p;
    /**
     * f_catid, f_title, w_img and imageItems are appended in the same loop pass, so index i in
     * each refers to the same JSON entry; the click handler relies on this to map a grid position
     * to an id and a title.
     */
    ArrayList<String> f_catid=new ArrayList<>();
    ArrayList<String> f_title=new ArrayList<>();
    ArrayList<String> w_img=new ArrayList<>();
    ArrayList<ImageItem> imageItems =new ArrayList<>();
    private FragmentManager mFragmentManager;
    private int jsonlength;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id is read again in onCreateView, so a recreated view still uses the current
        // arguments.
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
        // The listener can only fire once onPostExecute has set an adapter, which happens after
        // the lists are filled, so the positions it receives are valid indexes into f_title and
        // f_catid.
        new datload().execute();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {


                Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
                // This title is later read by cat1 and passed on as the "cat" extra.
                toolbar.setTitle(f_title.get(position));

                cat1 rFragment = new cat1();
                Bundle data = new Bundle();//create bundle instance
                data.putString("id", f_catid.get(position));
                rFragment.setArguments(data);

                mFragmentManager =getFragmentManager();
                // The transaction replaces what is in containerView and adds no back-stack entry.
                mFragmentManager.beginTransaction().replace(R.id.containerView, rFragment).commit();



            }
        });


        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving (or handing over to cat1) before the load ends takes the dialog with it.
        if (p != null) p.dismiss();
    }

    private ArrayList<ImageItem> getData() {

        String c_category="";
        Callservices cs=new Callservices();
        ArrayList<String> key=new ArrayList<>();
        ArrayList<String> value=new ArrayList<>();
        key.add("id");
        value.add(""+idc);
        // The request carries one key/value pair, id=idc, for the "subcat" action; the reply is
        // parsed as a JSON object holding a "Data" array.
        String res=cs.CallServices(getActivity(),"http://cardhost.example/Android/jsn.php","subcat", key, value);
        try {
            JSONObject jo=new JSONObject(res);
            JSONArray ja=jo.optJSONArray("Data");
            // If "Data" is absent, optJSONArray returns null and length() throws; the catch then
            // leaves every list empty and no navigation happens.
            jsonlength=ja.length();
            if(jsonlength>0)
            {

                for(int i=0;i<jsonlength;i++)
                {
                    JSONObject jj=(JSONObject) ja.get(i);


                    String imgb=jj.getString("f_photo");


                    c_category=jj.getString("c_name");
                    w_img.add("http://cardhost.example/upload/"+imgb);
                    f_catid.add(jj.getString("f_catid"));
                    f_title.add(jj.getString("c_name"));

                    // Only the grid URL gets spaces encoded, so "red rose.png" becomes
                    // "red%20rose.png" in imageItems while w_img keeps the space.
                    String t=imgb.replaceAll(" ","%20");

                    imageItems.add(new ImageItem("http://cardhost.example/upload/"+t, c_category));

                }
            }
            else
            {
                // no subcategories: show the frames of this category directly
                cat1 rFragment = new cat1();
                Bundle data = new Bundle();//create bundle instance
                data.putString("id", idc);
                rFragment.setArguments(data);

                mFragmentManager =getFragmentManager();
                FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
                // commitAllowingStateLoss lets the transaction go through even if the activity
                // state was saved while the load ran, where commit() would throw.
                fragmentTransaction.replace(R.id.containerView,rFragment).commitAllowingStateLoss();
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
            // The dialog is dismissed whatever the outcome of the load, here or in onDestroy.
            p.dismiss();
            // An empty list means either the else branch already moved on to cat1 or the reply
            // could not be parsed, so the grid keeps no adapter.
            if(imageItems.size()>0) {
                gridAdapter = new GridViewAdapter(getActivity(), R.layout.gridlayoutitemsubcat, imageItems);
                gridView.setAdapter(gridAdapter);
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread before doInBackground, so p exists by the time
            // onPostExecute or onDestroy dismisses it.
            p = new ProgressDialog(getActivity());
            p.setMessage("Loading Photo Frames Please Wait.....");
            p.setIndeterminate(true);
            // A cancelable dialog can be closed with back, but that does not stop the background
            // load.
            p.setCancelable(true);
            p.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the UI thread; the network call and the JSON parsing happen here, and
            // results reach onPostExecute only through the fields.
            getData();
            return null;
        }
    }

}
