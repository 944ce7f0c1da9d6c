/*
 * Shows a full-screen leaderboard read once from the Firebase "ranking" node, listing entries in
 * reverse of Firebase's ascending "sort" order and showing the current device's own position.
 * onCreate sets the fonts, binds ItemAdapter to the list view, initializes the shared Universal
 * Image Loader if needed and builds the avatar display options, and only then calls loadData.
 * loadData fills listObj and refreshes the adapter, and ItemAdapter reads listObj directly, so
 * that list is the single data source for the rows. Avatars load asynchronously, and
 * AnimateFirstDisplayListener fades an image in only the first time its URI loads in the process.
 */
package com.garvonor.kingdomdefense;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.garvonor.kingdomdefense.model.ShareObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class RankingActivity extends AppCompatActivity {
    /**
     * Backing list for ItemAdapter; because loadData inserts each child at the front, the entry
     * with the highest "sort" value ends up at position 0.
     */
    ArrayList<ShareObject> listObj = new ArrayList<>();
    ItemAdapter adapter;
    TextView txtLoading;
    /**
     * Bound to txtRank2 in onCreate; loadData writes the player's rank or "---" here once the
     * query finishes.
     */
    TextView txtRank;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ranking);
        txtLoading = findViewById(R.id.txtLoading);
        Typeface typeFace = Typeface.createFromAsset(getAssets(),  "fonts/Dimbo Regular.ttf");
        // This local shadows the txtRank field; it is the header view.
        TextView txtRank = findViewById(R.id.txtRank);
        // The same typeface goes to both rank text views.
        txtRank.setTypeface(typeFace);

        this.txtRank=findViewById(R.id.txtRank2);
        this.txtRank.setTypeface(typeFace);
        this.adapter = new ItemAdapter();
        ListView lv = this.findViewById(R.id.listItem);
        lv.setAdapter(this.adapter);
        // ImageLoader is a process-wide singleton that outlives this activity, so it is
        // initialized only when no earlier instance has done so.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        // icon_a is shown while loading, for an empty URI and on failure; memory and disk caching
        // avoid refetching avatars as rows are recycled.
        this.normalDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_a)
                .showImageForEmptyUri(R.drawable.icon_a)
                .showImageOnFail(R.drawable.icon_a)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        // Called last because the result callback uses the adapter and getView uses
        // normalDisplayImageOptions.
        loadData();

    }

    /**
     * Clears listObj, shows the loading label and queries the ranking children once, ordered by
     * their "sort" child; as a single-value listener it does not update the screen on later
     * database changes until loadData runs again.
     */
    public void loadData(){
        listObj.clear();
        DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference().child("ranking");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                txtLoading.setVisibility(View.VISIBLE);
            }
        });
        mDatabase.orderByChild("sort").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Iterable<DataSnapshot> d = dataSnapshot.getChildren();
                // Rank counts down from the child count: with 3 children in ascending order the
                // first gets 3 and the last gets 1, so the last child, shown at position 0, is
                // rank 1.
                long index = dataSnapshot.getChildrenCount() ;
                boolean hasRank = false;
                long rank = 0;
                // children arrive in ascending "sort" order, so the list is built reversed
                for (DataSnapshot data : d){
                    ShareObject share = data.getValue(ShareObject.class) ;
                    listObj.add(0, share);
                    // Only the first child whose android_id equals this device's id sets the rank;
                    // with a null DEVICE_ID no rank is found and "---" is shown.
                    if (hasRank == false && AndroidData.DEVICE_ID != null && AndroidData.DEVICE_ID.equals(share.android_id)){
                        hasRank = true;
                        rank = index;
                    }
                    index = index-1;
                }
                // Refreshed only after the whole list is built, so the adapter reports the final
                // count.
                adapter.notifyDataSetChanged();
                final long playerRank = rank;
                final boolean hasPlayerRank = hasRank;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        txtLoading.setVisibility(View.INVISIBLE);
                        if (hasPlayerRank){
                            // Concatenating with "" turns the long into decimal text, e.g. 2
                            // becomes "2".
                            txtRank.setText(""+playerRank);

                        }else{
                            txtRank.setText("---");
                        }
                    }
                });
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        txtLoading.setVisibility(View.INVISIBLE);
                    }
                });
            }
        });
    }
    /**
     * Adapter over listObj using the position as item id; each row keeps its ViewHolder in the
     * view tag so lookups happen once per inflated row.
     */
    public class ItemAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return listObj.size();
        }

        @Override
        public ShareObject getItem(int position) {
            return listObj.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null){
                // Inflating with a null parent means layout params on the row XML root are not
                // applied.
                view = LayoutInflater.from(RankingActivity.this).inflate(R.layout.item_rank, null);
                ViewHolder vh = new ViewHolder();
                vh.imgAvatar = view.findViewById(R.id.imgAvatar);
                vh.txtName = view.findViewById(R.id.txtName);
                vh.txtMedal = view.findViewById(R.id.txtMedal);
                vh.txtStage = view.findViewById(R.id.txtStage);
                vh.txtLv = view.findViewById(R.id.txtLv);

                view.setTag(vh);
            }
            ShareObject so = listObj.get(position);
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.txtName.setText(so.name);
            holder.txtMedal.setText(""+so.medal);
            holder.txtStage.setText(""+so.stage);
            holder.txtLv.setText("LV: "+so.level);
            // Blank or whitespace-only avatar strings fall back to icon_a; setting it explicitly
            // also clears any avatar left in a recycled row.
            if (so.avatar != null && so.avatar.trim().equals("") == false){
                ImageLoader.getInstance().displayImage(so.avatar, holder.imgAvatar, normalDisplayImageOptions, animateFirstListener);
            }else{
                holder.imgAvatar.setImageResource(R.drawable.icon_a);
            }
            return view;
        }
    }
    class ViewHolder{
        ImageView imgAvatar;
        TextView txtName, txtMedal, txtStage, txtLv;
    }
    /** For image loader */
    public DisplayImageOptions normalDisplayImageOptions;
    public DisplayImageOptions circleDisplayImageOptions2;
    public ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * Static nested, so it holds no reference to the activity.
     */
    static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Shared by all listener instances and only ever grows, so each URI fades in once per
         * process.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap gets no animation and its URI is not recorded, so a later successful
            // load still fades in.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // Fade duration is 500 ms.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
