/*
 * Binds a list of CommonAllApp entries to cards in a RecyclerView. Each card shows an icon that
 * Picasso loads from Common.PreviewURL plus the entry's icon name, along with the entry's app
 * name. Heights come from the screen width read once in the constructor. Tapping either the icon
 * or the name passes that entry's package name to Common.getApp.
 */
package com.jaltenor.sharevideos.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.jaltenor.sharevideos.R;
import com.jaltenor.sharevideos.exit.services.Common;
import com.jaltenor.sharevideos.exit.services.CommonAllApp;

import java.util.ArrayList;

public class MoreAppAdapter extends RecyclerView.Adapter<MoreAppAdapter.MyviewHolder> {


    ArrayList<CommonAllApp> doubleDataList;
    Context context;
    Activity activity;
    /**
     * Screen width in pixels. It stays 0 when the context is not an Activity, which makes the
     * image and card heights 0.
     */
    int DisplayWidth;

    public class MyviewHolder extends RecyclerView.ViewHolder {

        CardView card_view_image;
        ImageView imageView;
        TextView textView;
        CardView cardView;

        public MyviewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.image);
            textView =  (TextView) itemView.findViewById(R.id.text_horizontal_image);
            cardView=(CardView)itemView.findViewById(R.id.cardView);


        }
    }


    public MoreAppAdapter(ArrayList<CommonAllApp> doubleDataList, Context context) {
        this.doubleDataList = doubleDataList;
        this.context = context;
        try {
            // The cast fails for a non-Activity context, and the empty catch then leaves
            // DisplayWidth at 0.
            activity = (Activity) this.context;
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayWidth = display.getWidth();
        }catch (Exception e){}
    }

    @Override
    public MyviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_app_adapter, parent, false);
        return new MyviewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyviewHolder holder, final int position) {
        try {

            // Multiplying before dividing keeps precision in integer math. At width 1080 the image
            // is 1080*33/100 = 356 px tall, while (1080/100)*33 would give 330.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ( (DisplayWidth*33)/100) );
            params.setMargins(5, 5, 5, 5);
            holder.imageView.setLayoutParams(params);
            // The card is slightly taller (1080*35/100 = 378 px at width 1080), is pinned to the
            // parent's bottom, and is pushed down by a 13% top margin (140 px).
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ( (DisplayWidth*35)/100) );
            params1.setMargins(0, (DisplayWidth*13)/100, 0, 0);
            params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            holder.cardView.setLayoutParams(params1);

            // The icon URL is the base preview URL with the icon name appended directly.
            Picasso.with(context).load(Common.PreviewURL + doubleDataList.get(position).getIcon()).into(holder.imageView);
            holder.textView.setText(doubleDataList.get(position).getAppName());


            // Both listeners capture the position passed to this bind call.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Common.getApp(context, doubleDataList.get(position).getPackageName());
                }
            });

            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Common.getApp(context, doubleDataList.get(position).getPackageName());
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must not be null.
        return doubleDataList.size();
    }

}
