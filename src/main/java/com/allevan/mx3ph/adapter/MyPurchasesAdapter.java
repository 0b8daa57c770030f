/*
 * Lists the user's orders as cards, or one empty-state row, in a grid whose span lookup makes both
 * kinds full width. Binding fills each card's order number, date, total and status. It wires both
 * the card and its details icon to GoToOrderInfo. GoToOrderInfo stores the order id in
 * GlobalResources and swaps FragmentOrderInfo into the activity's fragment container, with a
 * back-stack entry.
 */
package com.allevan.mx3ph.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allevan.mx3ph.R;
import com.allevan.mx3ph.fragment.FragmentOrderInfo;
import com.allevan.mx3ph.misc.GlobalResources;
import com.allevan.mx3ph.model.ListType;
import com.allevan.mx3ph.model.MyPurchases;
import com.allevan.mx3ph.model.NoRecordFound;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class MyPurchasesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Must be an AppCompatActivity, since GoToOrderInfo casts it to reach the support fragment
     * manager.
     */
    private Activity activity;
    private Context context;

    private View rootView;

    /**
     * Held by reference. Items are cast by position to MyPurchases or NoRecordFound, so each
     * item's type value must match its class.
     */
    private List<ListType> listType;

    final NumberFormat curFormat = new DecimalFormat("#,##0.00");
    final NumberFormat numFormat = new DecimalFormat("#,##0");

    public MyPurchasesAdapter(Activity activity, Context context, View rootView, List<ListType> listType, GridLayoutManager layoutManager, int intSpanSize) {
        this.activity = activity;
        this.context = context;
        this.rootView = rootView;
        this.listType = listType;

        // No record found (1) and purchase (10) rows span the full width
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (listType.get(position).getType() == ListType.NO_RECORD_FOUND
                || listType.get(position).getType() == ListType.MY_PURCHASES)? intSpanSize : 1;
            }
        });
    }

    /**
     * Order card. Both the card itself and the details icon open this order's info.
     */
    public static class PurchaseViewHolder extends RecyclerView.ViewHolder{
        CardView cView;

        TextView txtOrderNo;
        ImageView imgViewDetails;
        TextView txtOrderDateTime;
        TextView txtTotal;
        TextView txtStatus;

        public PurchaseViewHolder(View itemView) {
            super(itemView);

            cView = (CardView) itemView.findViewById(R.id.cView);

            txtOrderNo = (TextView) itemView.findViewById(R.id.txtOrderNo);
            imgViewDetails = (ImageView) itemView.findViewById(R.id.imgViewDetails);
            txtOrderDateTime = (TextView) itemView.findViewById(R.id.txtOrderDateTime);
            txtTotal = (TextView) itemView.findViewById(R.id.txtTotal);
            txtStatus = (TextView) itemView.findViewById(R.id.txtStatus);
        }
    }

    public static class NoRecordFoundViewHolder extends RecyclerView.ViewHolder{
        TextView txtMessage;

        public NoRecordFoundViewHolder(View itemView) {
            super(itemView);

            txtMessage = (TextView) itemView.findViewById(R.id.txtMessage);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stays null only for a view type not handled below, which getItemViewType never returns.
        RecyclerView.ViewHolder viewHolder = null;

        if(viewType == ListType.MY_PURCHASES){
            //MY PURCHASES
            View historyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_purchases, parent, false);
            viewHolder = new PurchaseViewHolder(historyView);
        }else if(viewType == ListType.NO_RECORD_FOUND){
            //MY PURCHASES NO RECORD FOUND
            View noRecordFoundView = LayoutInflater.from(parent.getContext()).inflate(R.layout.no_record_found, parent, false);
            viewHolder = new NoRecordFoundViewHolder(noRecordFoundView);
        }

        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Every type except the empty-state one gets the purchase layout. onBindViewHolder fills
        // it only for items whose type is the purchases type.
        if (listType.get(position).getType() == ListType.NO_RECORD_FOUND) {
            return ListType.NO_RECORD_FOUND;
        } else {
            return ListType.MY_PURCHASES;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (listType.get(position).getType() == ListType.MY_PURCHASES) {
            //region MY PURCHASES
            final MyPurchases data = (MyPurchases) listType.get(position);
            PurchaseViewHolder purchaseViewHolder = (PurchaseViewHolder) holder;
            purchaseViewHolder.txtOrderNo.setText("Order No. " + data.getOrder().getOrderNo());
            purchaseViewHolder.txtOrderDateTime.setText("Date/Time : " + data.getOrder().getOrderDateTime());
            // Prefixed with PHP and formatted with grouping and two decimals; a total of 2499.5
            // shows as PHP 2,499.50.
            purchaseViewHolder.txtTotal.setText("PHP " + curFormat.format(data.getOrder().getTotal()));
            purchaseViewHolder.txtStatus.setText("Status : " + data.getOrder().getStatus());

            // Listeners are set again on every bind and capture this position's order, so a
            // recycled card opens the order it now shows.
            purchaseViewHolder.imgViewDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A failure while opening the order, such as a ClassCastException when the
                    // activity is not an AppCompatActivity, is printed, and the click then does
                    // nothing more.
                    try{
                        GoToOrderInfo(data);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            // The whole card opens the same order info as the icon.
            purchaseViewHolder.cView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        GoToOrderInfo(data);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            //endregion
        }else if (listType.get(position).getType() == ListType.NO_RECORD_FOUND) {
            //region NO RECORD FOUND
            final NoRecordFound noRecordFound = (NoRecordFound) listType.get(position);

            NoRecordFoundViewHolder noRecordFoundViewHolder = (NoRecordFoundViewHolder) holder;
            // An empty message leaves the layout's current text in place.
            if (!noRecordFound.getMessage().equals("")){
                noRecordFoundViewHolder.txtMessage.setText(noRecordFound.getMessage());
            }
            //endregion
        }
    }

    @Override
    public int getItemCount() {
        return listType.size();
    }

    /**
     * Opens the order info screen for one order, replacing whatever fragment the container holds.
     */
    private void GoToOrderInfo(MyPurchases data){
        // The order id is written to a shared static field before the fragment is created. The new
        // fragment gets no arguments of its own.
        GlobalResources.CURRENT_RECORD_ID = String.valueOf(data.getOrder().getOrderID());

        //Redirect to Fragment Order Info
        FragmentManager fragmentManager = ((AppCompatActivity) activity).getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        FragmentOrderInfo fragmentOrderInfo = new FragmentOrderInfo();
        fragmentTransaction.replace(R.id.fragmentContainer, fragmentOrderInfo);
        // With a back-stack entry, Back undoes the replace and shows the previous fragment again.
        fragmentTransaction.addToBackStack(null);
        // commit is asynchronous, so the swap runs on a later pass of the main thread, not before
        // this method returns.
        fragmentTransaction.commit();
    }
}
