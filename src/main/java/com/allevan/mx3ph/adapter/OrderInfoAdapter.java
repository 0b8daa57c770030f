/*
 * Renders one order's detail in a RecyclerView as a header row with order and customer fields, one
 * row per purchased item, and a footer with money totals. Each ListType entry's type picks the
 * layout, the holder and the model class the entry is cast to when bound. Amounts are shown with a
 * PHP prefix in a grouped two-decimal format, and each item's subtotal is computed here from
 * quantity and price. The footer's Close button returns to the purchases list by replacing the
 * fragment container.
 */
package com.allevan.mx3ph.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.allevan.mx3ph.R;
import com.allevan.mx3ph.fragment.FragmentMyPurchases;
import com.allevan.mx3ph.model.ListType;
import com.allevan.mx3ph.model.OrderDetailFooter;
import com.allevan.mx3ph.model.OrderDetailHeader;
import com.allevan.mx3ph.model.OrderDetailItem;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class OrderInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Grouped two-decimal format, so 1234.5 prints as 1,234.50; it is used for quantities as well
     * as amounts, so a quantity of 3 prints as 3.00.
     */
    final NumberFormat curFormat = new DecimalFormat("#,##0.00");
    final NumberFormat numFormat = new DecimalFormat("#,##0");
    /**
     * Rows are shown in list order with no sorting, so the caller places the header first, then
     * the items, then the footer.
     */
    private List<ListType> listType;
    private Activity activity;
    private View rootView;
    private Context context;

    public OrderInfoAdapter(Activity activity, Context context, View rootView, List<ListType> listType){
        this.activity = activity;
        this.listType = listType;
        this.context = context;
        this.rootView=rootView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The else branch covers every remaining type, so a holder is always created and null is
        // never returned.
        RecyclerView.ViewHolder viewHolder = null;

        // 12: order header, 14: order footer, anything else: order item
        if(viewType == ListType.ORDER_DETAIL_HEADER){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_info_detail, parent, false);
            viewHolder = new OrderInfoAdapter.OrderDetailHeaderViewHolder(v);
        }
        else if(viewType == ListType.ORDER_DETAIL_FOOTER){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_info_footer, parent, false);
            viewHolder = new OrderInfoAdapter.OrderDetailFooterViewHolder(v);
        }
        else{
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_info_item, parent, false);
            viewHolder = new OrderInfoAdapter.OrderDetailItemViewHolder(v);
        }

        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Every type other than header and footer maps to the item view type, which is why
        // onCreateViewHolder's else branch is enough for item rows.
        if(listType.get(position).getType()==ListType.ORDER_DETAIL_HEADER){
            return ListType.ORDER_DETAIL_HEADER;
        }
        else if(listType.get(position).getType()==ListType.ORDER_DETAIL_FOOTER){
            return ListType.ORDER_DETAIL_FOOTER;
        }
        else{
            return ListType.ORDER_DETAIL_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each branch casts the entry to the model class of its type; an entry whose getType
        // disagrees with its class throws ClassCastException here.
        if(listType.get(position).getType()==ListType.ORDER_DETAIL_HEADER){
            OrderInfoAdapter.OrderDetailHeaderViewHolder orderDetailHeaderViewHolder = (OrderInfoAdapter.OrderDetailHeaderViewHolder) holder;
            OrderDetailHeader data = (OrderDetailHeader) listType.get(position);

            // The raw order id is shown without a label, unlike the labelled fields below.
            orderDetailHeaderViewHolder.txtOrderID.setText(String.valueOf(data.getOrder().getOrderID()));
            orderDetailHeaderViewHolder.txtOrderNo.setText("Order No. : " + data.getOrder().getOrderNo());
            orderDetailHeaderViewHolder.txtOrderDateTime.setText("Date/Time : " +  data.getOrder().getOrderDateTime());
            orderDetailHeaderViewHolder.txtModeOfPayment.setText("Mode Of Payment : " +  data.getOrder().getModeOfPayment());
            orderDetailHeaderViewHolder.txtStatus.setText("Status : " +  data.getOrder().getStatus());
            orderDetailHeaderViewHolder.txtCustomerName.setText("Customer Name : " +  data.getOrder().getCustomerName());
            // The Address label is filled from the order's delivery address.
            orderDetailHeaderViewHolder.txtCustomerAddress.setText("Address : " +  data.getOrder().getDeliveryAddress());
            orderDetailHeaderViewHolder.txtMobileNo.setText("Mobile No. : " +  data.getOrder().getMobileNo());
            orderDetailHeaderViewHolder.txtEmailAddress.setText("Email Address : " +  data.getOrder().getEmailAddress());
            orderDetailHeaderViewHolder.txtShipper.setText("Shipper : " +  data.getOrder().getShipperName());
            orderDetailHeaderViewHolder.txtTrackingNo.setText("Tracking No. : "+ data.getOrder().getShipmentTrackingNo());
        }
        else if(listType.get(position).getType()==ListType.ORDER_DETAIL_FOOTER){
            OrderInfoAdapter.OrderDetailFooterViewHolder orderDetailFooterViewHolder = (OrderInfoAdapter.OrderDetailFooterViewHolder) holder;
            OrderDetailFooter data = (OrderDetailFooter) listType.get(position);

            // These five values are read as stored on the order; the footer does not add them up,
            // so Total shows whatever getTotal returns.
            orderDetailFooterViewHolder.txtTotalAmountDue.setText("PHP " + curFormat.format(data.getOrder().getTotalAmountDue()));
            orderDetailFooterViewHolder.txtShipingCharges.setText("PHP " + curFormat.format(data.getOrder().getShippingCharges()));
            orderDetailFooterViewHolder.txtMX3CoinsPayment.setText("PHP " + curFormat.format(data.getOrder().getCoinsPayment()));
            orderDetailFooterViewHolder.txtVoucherAmount.setText("PHP " + curFormat.format(data.getOrder().getVoucherAmount()));
            orderDetailFooterViewHolder.txtTotal.setText("PHP " + curFormat.format(data.getOrder().getTotal()));


            // Close replaces the container with a new purchases list and still pushes this detail
            // onto the back stack, so Back returns here. The cast needs an AppCompatActivity, and
            // no try/catch surrounds it in this listener.
            orderDetailFooterViewHolder.btnClose.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    Fragment selFragment;

                    selFragment = new FragmentMyPurchases();

                    FragmentTransaction fragmentTransaction = ((AppCompatActivity)activity).getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.fragmentContainer, selFragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            });

        }
        else if(listType.get(position).getType()==ListType.ORDER_DETAIL_ITEM){
            OrderInfoAdapter.OrderDetailItemViewHolder orderDetailItemViewHolder = (OrderInfoAdapter.OrderDetailItemViewHolder) holder;
            OrderDetailItem data = (OrderDetailItem) listType.get(position);

            // Same Glide setup as the news list: the request follows the activity lifecycle and
            // both source and resized images are cached on disk.
            Glide.with(activity)
                    .load(data.getInventory().getImageURL())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(orderDetailItemViewHolder.imgProduct);
            orderDetailItemViewHolder.txtOrderItemID.setText(String.valueOf(data.getOrderItemID()));
            orderDetailItemViewHolder.txtProductName.setText(data.getInventory().getProductName());
            orderDetailItemViewHolder.txtProductCode.setText("Code : " +  data.getInventory().getProductCode());
            orderDetailItemViewHolder.txtBrand.setText("Brand :  " + data.getInventory().getBrand());
            // Quantity and unit price both use the two-decimal format: quantity 3 at price 149.5
            // reads "3.00", then the measurement, then "@ PHP 149.50".
            orderDetailItemViewHolder.txtQtyPrice.setText(curFormat.format(data.getQty()) + " " + data.getInventory().getMeasurement() + " @ PHP " + curFormat.format(data.getPrice()));

            // The subtotal is computed here, not read from the model: 3 × 149.5 = 448.5, displayed
            // as PHP 448.50.
            Double dblSubTotal = data.getQty() * data.getPrice();

            orderDetailItemViewHolder.txtSubTotal.setText("PHP " + curFormat.format(dblSubTotal));
        }
    }

    @Override
    public int getItemCount() {
        return listType.size();
    }

    /**
     * Views are looked up once per inflated order_info_item layout and reused on every rebind; an
     * id missing from the layout leaves its field null and the bind throws.
     */
    public static class OrderDetailItemViewHolder extends RecyclerView.ViewHolder {

        ImageView imgProduct;
        TextView txtOrderItemID;
        TextView txtProductName;
        TextView txtProductCode;
        TextView txtBrand;
        TextView txtQtyPrice;
        TextView txtSubTotal;

        public OrderDetailItemViewHolder(View v) {
            super(v);
            imgProduct = v.findViewById(R.id.imgProduct);
            txtOrderItemID = v.findViewById(R.id.txtOrderItemID);
            txtProductName = v.findViewById(R.id.txtProductName);
            txtProductCode = v.findViewById(R.id.txtProductCode);
            txtBrand = v.findViewById(R.id.txtBrand);
            txtQtyPrice = v.findViewById(R.id.txtQtyPrice);
            txtSubTotal = v.findViewById(R.id.txtSubTotal);
        }
    }

    /**
     * Holds the header fields looked up once from order_info_detail.
     */
    public static class OrderDetailHeaderViewHolder extends RecyclerView.ViewHolder {

        TextView txtOrderID;
        TextView txtOrderNo;
        TextView txtOrderDateTime;
        TextView txtModeOfPayment;
        TextView txtStatus;
        TextView txtCustomerName;
        TextView txtMobileNo;
        TextView txtEmailAddress;
        TextView txtCustomerAddress;
        TextView txtShipper;
        TextView txtTrackingNo;

        public OrderDetailHeaderViewHolder(View v) {
            super(v);
            txtOrderID = v.findViewById(R.id.txtOrderID);
            txtOrderNo = v.findViewById(R.id.txtOrderNo);
            txtOrderDateTime = v.findViewById(R.id.txtOrderDateTime);
            txtModeOfPayment = v.findViewById(R.id.txtModeOfPayment);
            txtStatus = v.findViewById(R.id.txtStatus);
            txtCustomerName = v.findViewById(R.id.txtCustomerName);
            txtMobileNo = v.findViewById(R.id.txtMobileNo);
            txtEmailAddress = v.findViewById(R.id.txtEmailAddress);
            txtCustomerAddress = v.findViewById(R.id.txtCustomerAddress);
            txtShipper = v.findViewById(R.id.txtShipper);
            txtTrackingNo = v.findViewById(R.id.txtTrackingNo);
        }
    }

    /**
     * Holds the footer amounts and the Close button from order_info_footer; the click listener
     * itself is set again on each bind.
     */
    public static class OrderDetailFooterViewHolder extends RecyclerView.ViewHolder {

        TextView txtTotalAmountDue;
        TextView txtShipingCharges;
        TextView txtMX3CoinsPayment;
        TextView txtVoucherAmount;
        TextView txtTotal;
        Button btnClose;

        public OrderDetailFooterViewHolder(View v) {
            super(v);
            txtTotalAmountDue = v.findViewById(R.id.txtTotalAmountDue);
            txtShipingCharges = v.findViewById(R.id.txtShipingCharges);
            txtMX3CoinsPayment = v.findViewById(R.id.txtMX3CoinsPayment);
            txtVoucherAmount = v.findViewById(R.id.txtVoucherAmount);
            txtTotal = v.findViewById(R.id.txtTotal);
            btnClose = v.findViewById(R.id.btnClose);
        }
    }

}
