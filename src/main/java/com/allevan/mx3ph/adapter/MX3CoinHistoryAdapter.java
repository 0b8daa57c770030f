/*
 * Shows MX3 coin ledger entries, or a single empty-state row, in a grid whose span lookup makes
 * both row kinds full width. getItemViewType sends every item that is not an empty-state row to
 * the ledger layout. onBindViewHolder casts each ledger item to MX3CoinLedger and fills in a
 * source label, a date line and a signed amount. The label and amount are chosen from the entry's
 * module type and its IN or OUT trans type.
 */
package com.allevan.mx3ph.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allevan.mx3ph.R;
import com.allevan.mx3ph.model.ListType;
import com.allevan.mx3ph.model.MX3CoinLedger;
import com.allevan.mx3ph.model.NoRecordFound;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class MX3CoinHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private Context context;

    private View rootView;

    /**
     * Held by reference. Items are cast by position to MX3CoinLedger or NoRecordFound, so each
     * item's type value must match its class.
     */
    private List<ListType> listType;

    /**
     * Two decimals with thousands grouping, used for coin amounts.
     */
    final NumberFormat curFormat = new DecimalFormat("#,##0.00");
    final NumberFormat numFormat = new DecimalFormat("#,##0");

    public MX3CoinHistoryAdapter(Activity activity, Context context, View rootView, List<ListType> listType, GridLayoutManager layoutManager, int intSpanSize) {
        this.activity = activity;
        this.context = context;
        this.rootView = rootView;
        this.listType = listType;

        // No record found (1) and coin ledger (11) rows span the full width
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (listType.get(position).getType() == ListType.NO_RECORD_FOUND
                         || listType.get(position).getType() == ListType.MX3_COIN_LEDGER)? intSpanSize : 1;
            }
        });
    }

    public static class NoRecordFoundViewHolder extends RecyclerView.ViewHolder {
        TextView txtMessage;

        public NoRecordFoundViewHolder(View itemView) {
            super(itemView);

            txtMessage = (TextView) itemView.findViewById(R.id.txtMessage);
        }
    }

    /**
     * Ledger row: a source label, a signed amount and a date line inside a card.
     */
    public static class MX3CoinViewHolder extends RecyclerView.ViewHolder {
        CardView cView;

        TextView txtSourceTrans;
        TextView txtAmount;
        TextView txtDateTime;

        public MX3CoinViewHolder(View itemView) {
            super(itemView);

            cView = (CardView) itemView.findViewById(R.id.cView);

            txtSourceTrans = (TextView) itemView.findViewById(R.id.txtSourceTrans);
            txtAmount = (TextView) itemView.findViewById(R.id.txtAmount);
            txtDateTime = (TextView) itemView.findViewById(R.id.txtDateTime);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        if(viewType == ListType.MX3_COIN_LEDGER){
            //MX3 Coin History
            View coinHistory = LayoutInflater.from(parent.getContext()).inflate(R.layout.mx3_coin_history, parent, false);
            viewHolder = new MX3CoinViewHolder(coinHistory);
        }else if(viewType == ListType.NO_RECORD_FOUND){
            //MX3 Coin History NO RECORD FOUND
            View noRecordFoundView = LayoutInflater.from(parent.getContext()).inflate(R.layout.no_record_found, parent, false);
            viewHolder = new NoRecordFoundViewHolder(noRecordFoundView);
        }

        return viewHolder;
    }

    /**
     * Every type other than 1 maps to the ledger row, so onCreateViewHolder never returns null.
     */
    @Override
    public int getItemViewType(int position) {
        if (listType.get(position).getType() == ListType.NO_RECORD_FOUND) {
            return ListType.NO_RECORD_FOUND;
        } else {
            return ListType.MX3_COIN_LEDGER;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // An item whose type is neither ledger nor empty-state still gets a ledger holder from
        // getItemViewType, but it is left unbound here.
        if (listType.get(position).getType() == ListType.MX3_COIN_LEDGER) {
            //region MX3 COIN HISTORY
            final MX3CoinLedger data = (MX3CoinLedger) listType.get(position);

            MX3CoinViewHolder mx3CoinViewHolder = (MX3CoinViewHolder) holder;

            // Starts empty so that an entry matching none of the cases below shows no label
            // instead of a recycled row's old text.
            String strSourceTrans = "";
            // The module type sets a first label. Beginning Coins gives a fixed label, and Cancel
            // Order puts Cancel before the transaction type.
            if(data.getMX3Coin().getModuleType().equals("Beginning Coins")){
                strSourceTrans = "Beginning MX3 Coin";
            } else if(data.getMX3Coin().getModuleType().equals("Cancel Order")){
                strSourceTrans = "Cancel " + data.getMX3Coin().getTransactionType();
            }

            // An IN or OUT trans type overrides the module label. So a Cancel Order entry with
            // trans type OUT reads "Used for" plus its transaction type, not "Cancel". For
            // example, trans type IN with transaction type X gives "From X".
            if(data.getMX3Coin().getTransType().equals("IN")){
                strSourceTrans = "From " + data.getMX3Coin().getTransactionType();
            }else if(data.getMX3Coin().getTransType().equals("OUT")){
                strSourceTrans = "Used for " + data.getMX3Coin().getTransactionType();
            }

            mx3CoinViewHolder.txtSourceTrans.setText(strSourceTrans);
            // The transaction date is shown as the model gives it, behind a fixed prefix.
            mx3CoinViewHolder.txtDateTime.setText("Date/Time : " + data.getMX3Coin().getTransactionDate());

            // IN rows, and Beginning Coins rows with an empty trans type, show a plus sign with
            // coins in. OUT shows a minus sign with coins out. Example: 1500 coins out gives "-
            // 1,500.00". Any other row shows no amount, so a recycled row keeps none of another's.
            if (data.getMX3Coin().getModuleType().equals("Beginning Coins")
               && data.getMX3Coin().getTransType().equals("")){

                mx3CoinViewHolder.txtAmount.setText("+ " + curFormat.format(data.getMX3Coin().getCoinsIn()));
            }else if (data.getMX3Coin().getTransType().equals("IN")){
                mx3CoinViewHolder.txtAmount.setText("+ " + curFormat.format(data.getMX3Coin().getCoinsIn()));
            }else if (data.getMX3Coin().getTransType().equals("OUT")){
                mx3CoinViewHolder.txtAmount.setText("- " + curFormat.format(data.getMX3Coin().getCoinsOut()));
            }else{
                mx3CoinViewHolder.txtAmount.setText("");
            }

            //endregion
        } else if (listType.get(position).getType() == ListType.NO_RECORD_FOUND) {
            //region NO RECORD FOUND
            final NoRecordFound noRecordFound = (NoRecordFound) listType.get(position);

            NoRecordFoundViewHolder noRecordFoundViewHolder = (NoRecordFoundViewHolder) holder;
            // An empty message leaves the layout's current text in place.
            if (!noRecordFound.getMessage().equals("")) {
                noRecordFoundViewHolder.txtMessage.setText(noRecordFound.getMessage());
            }
            //endregion
        }
    }

    @Override
    public int getItemCount() {
        return listType.size();
    }

}
