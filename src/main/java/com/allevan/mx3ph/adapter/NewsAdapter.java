/*
 * Feeds a grid RecyclerView with news cards or a single no-record message, choosing the row kind
 * from each ListType entry's type. The constructor also installs a span lookup on the given
 * GridLayoutManager so these rows stretch across all intSpanSize columns. Binding loads the news
 * image through Glide and fills the text fields. Tapping the image or the card stores the news id
 * in GlobalResources and swaps the fragment container to the news detail screen, keeping the list
 * on the back stack.
 */
package com.allevan.mx3ph.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.allevan.mx3ph.R;
import com.allevan.mx3ph.fragment.FragmentNewsInfo;
import com.allevan.mx3ph.misc.GlobalResources;
import com.allevan.mx3ph.model.ListType;
import com.allevan.mx3ph.model.NewsList;
import com.allevan.mx3ph.model.NoRecordFound;

import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private View rootView;
    private Context context;
    /**
     * Mixed list of entries; each element's getType decides both its view type and the subclass it
     * is cast to during binding.
     */
    private List<ListType> listType;

    public NewsAdapter(Activity activity, Context context, View rootView, List<ListType> listType, GridLayoutManager gLayoutManager, int intSpanSize){
        this.activity=activity;
        this.context=context;
        this.rootView=rootView;
        this.listType=listType;

        // The lookup reads listType at call time, so it follows changes made to the same list
        // object. Any other type would take one column, so with intSpanSize 2 two such entries
        // would share a row.
        gLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup(){

            @Override
            public int getSpanSize(int position){
                // Type 15 is a news item, type 1 is "no record found"; both take the full row
                if(listType.get(position).getType()==ListType.NEWS || listType.get(position).getType()==ListType.NO_RECORD_FOUND){
                    return intSpanSize;
                }
                else{
                    return 1;
                }
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        // getItemViewType only ever returns these two values, so the null holder is never handed
        // back.
        if(viewType == ListType.NEWS){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.news, parent, false);
            viewHolder = new NewsViewHolder(v);
        }
        else if(viewType == ListType.NO_RECORD_FOUND){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.no_record_found, parent, false);
            viewHolder = new NoRecordFoundViewHolder(v);
        }

        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Any type other than no-record is treated as news here, so the card layout is inflated
        // for it.
        if(listType.get(position).getType()==ListType.NO_RECORD_FOUND){
            return ListType.NO_RECORD_FOUND;
        }
        else{
            return ListType.NEWS;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is checked again before casting: a NEWS entry must be a NewsList and a
        // NO_RECORD_FOUND entry a NoRecordFound, or the cast throws.
        if(listType.get(position).getType()==ListType.NEWS){
            final NewsList data = (NewsList) listType.get(position);
            NewsViewHolder newsViewHolder = (NewsViewHolder) holder;

            // Glide ties the request to the activity's lifecycle, and DiskCacheStrategy.ALL keeps
            // both the source and the resized image on disk, so scrolling back reuses them without
            // refetching.
            Glide.with(activity)
                    .load(data.getNews().getImageURL())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(newsViewHolder.imgNews);
            newsViewHolder.txtNewsTitle.setText(data.getNews().getTitle());
            newsViewHolder.txtPostedBy.setText("Posted By : " + data.getNews().getPostedBy());
            newsViewHolder.txtPostedDateTime.setText("Posted Date/Time : " +  data.getNews().getPostedDateTime());
            newsViewHolder.txtShortContent.setText(data.getNews().getContent());
            // Listeners are attached on every bind and replace those a recycled holder had, so a
            // tap always opens the item now shown; data is this position's entry, captured as
            // final.
            newsViewHolder.imgNews.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    try{
                        GoToNewsInfo(data);
                    }
                    catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            });

            // The whole card opens the same detail screen; failures such as a wrong activity type
            // are only printed, not shown to the user.
            newsViewHolder.cView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    try{
                        GoToNewsInfo(data);
                    }
                    catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            });
        }
        else if(listType.get(position).getType()==ListType.NO_RECORD_FOUND){
            NoRecordFound data = (NoRecordFound) listType.get(position);
            NoRecordFoundViewHolder noRecordFoundViewHolder = (NoRecordFoundViewHolder) holder;

            // An empty message leaves whatever text the no_record_found layout already shows.
            if(!data.getMessage().equals("")){
                noRecordFoundViewHolder.txtMessage.setText(data.getMessage());
            }

        }
    }

    @Override
    public int getItemCount() {
        return listType.size();
    }

    /**
     * Finds the card's views once per inflated news layout and reuses them on every rebind.
     */
    public static class NewsViewHolder extends RecyclerView.ViewHolder {

        CardView cView;
        ImageView imgNews;
        TextView txtNewsTitle;
        TextView txtPostedBy;
        TextView txtPostedDateTime;
        TextView txtShortContent;

        public NewsViewHolder(View v) {
            super(v);
            cView = v.findViewById(R.id.cView);
            imgNews = v.findViewById(R.id.imgNews);
            txtNewsTitle = v.findViewById(R.id.txtNewsTitle);
            txtPostedBy = v.findViewById(R.id.txtPostedBy);
            txtPostedDateTime = v.findViewById(R.id.txtPostedDateTime);
            txtShortContent = v.findViewById(R.id.txtShortContent);
        }
    }

    /**
     * Holds only the message view of the no-record layout.
     */
    public static class NoRecordFoundViewHolder extends RecyclerView.ViewHolder {

        TextView txtMessage;

        public NoRecordFoundViewHolder(View v) {
            super(v);
            txtMessage = v.findViewById(R.id.txtMessage);
        }
    }
    //***************************************************
    //Functions/Methods
    //***************************************************
    //Function/method: Open the detail screen of the selected news item
    private void GoToNewsInfo(NewsList data){
        // The id is handed over through a shared static field rather than fragment arguments, and
        // it is written before the transaction is committed.
        GlobalResources.CURRENT_RECORD_ID = String.valueOf(data.getNews().getNewsID());

        Fragment selFragment;

        selFragment = new FragmentNewsInfo();

        // activity must be an AppCompatActivity; otherwise this cast throws, which the click
        // handlers catch.
        FragmentTransaction fragmentTransaction = ((AppCompatActivity)activity).getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragmentContainer, selFragment);
        // Adding to the back stack lets Back return to the news list instead of leaving the
        // screen.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

}
