/*
 * Binds each map in a list to a voucher row through SimpleAdapter, copying "max_money" and
 * "over_time" into two row views, and tracks one selected position. Position 0 becomes selected
 * the first time it is drawn. onItemClick moves the highlight, getView reapplies it to recycled
 * rows, and getVoucherID reads the "id" entry of the selected map.
 */
package com.dordatro.DordatroWashCar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dordatro.DordatroWashCar.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VouchersAdapter extends SimpleAdapter implements AdapterView.OnItemClickListener {
    private static String TAG=VouchersAdapter.class.getSimpleName();
    private static String [] keyName ={"max_money","over_time"};
    private static  int [] keyValue={R.id.vouchers_money,R.id.vouchers_over_time};
    private  Context context;
    private  List<? extends Map<String,?>> listData;
    private  View lastItem;
    private  boolean firt=false;
    private int posi;
    /**
     * Index 0 is the selected background and index 1 the unselected one, as chosen in setSelector.
     */
    int [] selectorState={R.drawable.vouchers_no_shape,R.drawable.vouchers_normal_shape};
    public VouchersAdapter(Context context, List<? extends Map<String, ?>> data) {
        super(context, data, R.layout.vouchers_view, keyName, keyValue);
        this.listData=data;
    }
    public static void createVouchersList(Context cont,ListView layoutList, ArrayList<HashMap<String , Object>> arrayList)
    {
        VouchersAdapter listItemAdapter = new VouchersAdapter(cont, arrayList);
        layoutList.setAdapter(listItemAdapter);
        layoutList.setOnItemClickListener(listItemAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(lastItem!=view){
            setSelector(view,true);
            // lastItem may be null before any row was tracked; setSelector then does nothing.
            setSelector(lastItem,false);
            lastItem=view;
        }
        posi=position;
    }
    private void setSelector(View view,boolean status){
        if(view!=null){
            LinearLayout layout=(LinearLayout) view.findViewById(R.id.vouchers_item);
            layout.setBackgroundResource(status?selectorState[0]:selectorState[1]);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
     View view;
      // firt makes the default selection of position 0 happen only once, so drawing position 0
      // again does not undo a later click.
      if(position == 0 && !firt){
          posi=0;
          view= super.getView(position, convertView, parent);
        firt=true;
        lastItem=view;
        setSelector(view,true);
    }else{
        view= super.getView(position, convertView, parent);
        setSelector(view,position==posi);
        if(position==posi){
            lastItem=view;
        }else if(lastItem==view){
            lastItem=null;
        }
    }
      return view;
    }

    public String getVoucherID(){
        // The list must not be empty, and the "id" value must be a String or the cast fails. With
        // no click, posi is 0, so the first voucher's id is returned.
        return (String)listData.get(posi).get("id");
    }
}
